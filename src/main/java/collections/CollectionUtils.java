/*
 * Helpers that build new lists, sets or strings from their input and never change it.
 */
package collections;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public final class CollectionUtils {
    // Joins the items with separator between them; a null transform writes each item as String.valueOf does.
    public static String join(Iterable<?> items, CharSequence separator, Function<Object, ? extends CharSequence> transform) {
        // Empty items give an empty string.
        StringBuilder out = new StringBuilder();
        int count = 0;
        for (Object item : items) {
            if (count++ > 0) out.append(separator);
            out.append(transform != null ? transform.apply(item) : String.valueOf(item));
        }
        return out.toString();
    }

    public static <T> List<T> toList(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        for (T item : items) list.add(item);
        return list;
    }

    // Keeps the first-seen order.
    public static <T> Set<T> toSet(Iterable<T> items) {
        Set<T> set = new LinkedHashSet<>();
        for (T item : items) set.add(item);
        return set;
    }

    /**
     * Keeps the items' order; an all-null input gives an empty list.
     */
    public static <T> List<T> nonNull(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        for (T item : items) if (item != null) list.add(item);
        return list;
    }

    // Consecutive lists of size items; the last may be shorter.
    public static <T> ArrayList<List<T>> partition(List<T> items, int size) {
        // size must be above zero, since a zero step never advances start. Five items in parts of
        // 2 give [a, b], [c, d], [e], and each part is a copy.
        ArrayList<List<T>> parts = new ArrayList<>();
        for (int start = 0; start < items.size(); start += size) {
            parts.add(new ArrayList<>(items.subList(start, Math.min(start + size, items.size()))));
        }
        return parts;
    }

    // The first n items.
    public static <T> List<T> limit(int n, List<T> items) {
        // n must not be negative, or subList throws; n above the size returns all items, as a
        // copy.
        return new ArrayList<>(items.subList(0, Math.min(n, items.size())));
    }

    public static <T> T single(List<T> items) {
        // Throws on empty and on several items alike.
        if (items.size() != 1) throw new IllegalArgumentException("List has " + items.size() + " elements, not one.");
        return items.get(0);
    }
}
