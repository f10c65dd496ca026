/*
 * Wraps one list of contact ids so a filter outcome passes as a single value.
 */
package app.contacts;

import java.util.List;

// The ids that a find filter selects; null means no id restriction.
public final class IdHolder {
    public final List<String> ids;

    public IdHolder(List<String> ids) {
        this.ids = ids;
    }
}
