/*
 * Gives a capacity hint: exact for collections, ten for other iterables whose size is unknown.
 */
package collections;

import java.util.Collection;

public final class CollectionSizes {
    // A collection's size, else 10: a starting capacity for a list built from the items.
    public static int sizeOrDefault(Iterable<?> items) {
        return items instanceof Collection ? ((Collection<?>) items).size() : 10;
    }
}
