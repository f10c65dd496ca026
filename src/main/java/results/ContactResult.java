/*
 * Two final fields set once by the constructor; the values map is stored as passed, not copied.
 */
package results;

import java.util.Map;

// What find and lookup hand back: the contact id and each requested field's value, keyed by field name.
public final class ContactResult {
    public final String id;
    public final Map<String, Object> values;

    public ContactResult(String id, Map<String, Object> values) {
        this.id = id;
        this.values = values;
    }
}
