/*
 * listOf gives a fixed one-item list that rejects changes; copyOf gives a new, changeable
 * ArrayList.
 */
package common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class Lists {
    public static <T> List<T> listOf(T item) {
        return Collections.singletonList(item);
    }

    public static <T> List<T> copyOf(Collection<T> items) {
        return new ArrayList<>(items);
    }
}
