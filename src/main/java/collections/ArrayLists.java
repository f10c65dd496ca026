/*
 * Copies the varargs into a new ArrayList, so the result can grow or shrink.
 */
package collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ArrayLists {
    // A mutable list of the items.
    @SafeVarargs
    public static <T> List<T> of(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
