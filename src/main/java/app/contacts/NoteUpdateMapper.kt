/*
 * Builds an update that overwrites the NOTE column of one existing note row, chosen by the numeric
 * dataId in its metadata; no account or type info is attached. A missing or non-numeric dataId
 * logs a warning and gives null.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import logging.Logger
import model.NoteData

object NoteUpdateMapper : (NoteData) -> ContentProviderOperation? {
    override fun invoke(data: NoteData): ContentProviderOperation? {
        val metadata = data.metadata
        return metadata?.dataId?.toLongOrNull()?.let { id ->
            ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection("${ContactsContract.Data._ID} = ?", arrayOf(id.toString()))
                .withValue(ContactsContract.CommonDataKinds.Note.NOTE, data.note)
                .build()
        } ?: run {
            Logger.warn("Cannot update note without dataId in metadata")
            null
        }
    }
}
