/*
 * Reads columns by name, so asking for a column absent from the projection is not an error.
 */
package cursors;

import android.database.Cursor;

// Column values that are null when the cursor lacks the column or the row holds null.
public final class CursorColumns {
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Returns a boxed Long, so callers check for null before unboxing.
     */
    public static Long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getLong(index);
    }
}
