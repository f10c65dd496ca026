package collections;

import java.util.AbstractList;
import java.util.RandomAccess;

// The one shared empty list; it cannot be modified.
public final class EmptyItems extends AbstractList<Object> implements RandomAccess {
    public static final EmptyItems INSTANCE = new EmptyItems();

    private EmptyItems() {
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list has no index " + index);
    }

    @Override
    public int size() {
        return 0;
    }
}
