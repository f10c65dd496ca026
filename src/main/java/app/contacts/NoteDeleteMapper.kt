/*
 * Turns a note entry into a delete operation by passing its metadata, tagged "note", to
 * DeleteOps.selection and building that selection with DeleteOps.build.
 */
package app.contacts

import android.content.ContentProviderOperation
import util.DeleteOps
import model.NoteData

object NoteDeleteMapper : (NoteData) -> ContentProviderOperation {
    override fun invoke(data: NoteData): ContentProviderOperation {
        val selection = DeleteOps.selection("note", data.metadata)
        return DeleteOps.build(selection)
    }
}
