/*
 * Ignores each item's value, so ids reach the query only as selection arguments.
 */
package app.contacts;

import java.util.function.Function;

// The join transform for an IN (...) list: each item becomes one "?" placeholder.
public final class InListFormatter implements Function<Object, String> {
    @Override
    public String apply(Object item) {
        return "?";
    }
}
