/*
 * Builds an update for one existing event row in the contacts Data table, chosen by the numeric
 * dataId in its metadata. It writes the result of startDate() into START_DATE and attaches the
 * account-derived type info through addAccount. When dataId is absent or is not a valid Long, it
 * returns null after logging a warning.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import types.EventTypeResolver
import logging.Logger
import util.addAccount
import model.EventData

object EventUpdateMapper : (EventData) -> ContentProviderOperation? {
    override fun invoke(data: EventData): ContentProviderOperation? {
        val eventInfo = EventTypeResolver.resolve(data.account.accountName, data.account.accountType)
        val metadata = data.metadata
        val operation = metadata?.dataId?.toLongOrNull()?.let { id ->
            ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection("${ContactsContract.Data._ID} = ?", arrayOf(id.toString())).apply {
                    withValue(ContactsContract.CommonDataKinds.Event.START_DATE, data.startDate())
                    addAccount(this, eventInfo)
                }.build()
        }
        if (operation == null) {
            Logger.warn("Cannot update event without dataId in metadata")
        }
        return operation
    }
}
