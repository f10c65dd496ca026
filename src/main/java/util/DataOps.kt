/*
 * Puts a resolved type pair or a label onto a Data row operation, and builds deletes of single
 * Data rows chosen by _ID.
 */
package util

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import app.contacts.QuerySelection
import logging.Logger
import model.Metadata

// Writes a resolved type pair: TYPE (data2) is the first, LABEL (data3) the second.
fun addAccount(builder: ContentProviderOperation.Builder, pair: Pair<Int, String?>) {
    // The label is written even when null, which clears an earlier one; addLabel skips a blank
    // label instead.
    builder.withValue(ContactsContract.Data.DATA2, pair.first)
    builder.withValue(ContactsContract.Data.DATA3, pair.second)
}

// A present label is written to LABEL (data3).
fun addLabel(builder: ContentProviderOperation.Builder, label: String?) {
    if (Blanks.isPresent(label)) builder.withValue(ContactsContract.Data.DATA3, label)
}

object DeleteOps {
    // Selects the Data row whose _ID is the parsed dataId; without one, a selection that matches no row.
    fun selection(kind: String, metadata: Metadata?): QuerySelection {
        // A dataId such as "x7" parses to null and counts as missing.
        val id = metadata?.dataId?.toLongOrNull()
        if (id == null) {
            Logger.warn("Cannot delete $kind without dataId in metadata")
            // A stored row's _ID is never null, so this delete removes nothing and reports a count
            // of 0.
            return QuerySelection("${ContactsContract.Data._ID} IS NULL", null)
        }
        return QuerySelection("${ContactsContract.Data._ID} = ?", arrayOf(id.toString()))
    }

    fun build(selection: QuerySelection): ContentProviderOperation =
        ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
            .withSelection(selection.selection, selection.selectionArgs)
            .build()
}
