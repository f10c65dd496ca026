/*
 * Collects distinct ids from one content query; duplicates and nulls are dropped, and a null
 * cursor gives an empty list.
 */
package common;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import cursors.CursorColumns;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ContactQueries {
    // The distinct non-null values of idColumn, in row order.
    public static List<String> queryIds(ContentResolver resolver, Uri uri, String idColumn, String[] projection,
                                        String selection, String[] selectionArgs) {
        // Rows "3", "1", "3", null give ["3", "1"]. idColumn must be in the projection, or every
        // value reads as null.
        Set<String> ids = new LinkedHashSet<>();
        try (Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String id = CursorColumns.getString(cursor, idColumn);
                if (id != null) ids.add(id);
            }
        }
        return new ArrayList<>(ids);
    }
}
