/*
 * Keeps mime types in insertion order; iterating yields the mime types, and mimeTypeCount gives
 * how many there are.
 */
package builders;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

// The Data mime types that a request reads, each with the field it fills.
public final class DataRequest implements Iterable<String> {
    public final Map<String, String> byMimeType = new LinkedHashMap<>();

    public int mimeTypeCount() {
        return byMimeType.size();
    }

    @Override
    public Iterator<String> iterator() {
        return byMimeType.keySet().iterator();
    }
}
