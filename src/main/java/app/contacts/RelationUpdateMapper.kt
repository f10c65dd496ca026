/*
 * Builds an update for one existing relation row in the contacts Data table, chosen by the numeric
 * dataId in its metadata. It writes the entry's name into DATA1 and attaches the account-derived
 * type info through addAccount. A missing or non-numeric dataId yields null with a logged warning,
 * so callers must cope with null.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import types.RelationTypeResolver
import logging.Logger
import util.addAccount
import model.RelationData

object RelationUpdateMapper : (RelationData) -> ContentProviderOperation? {
    override fun invoke(data: RelationData): ContentProviderOperation? {
        val relationInfo = RelationTypeResolver.resolve(data.account.accountName, data.account.accountType)
        val metadata = data.metadata
        val operation = metadata?.dataId?.toLongOrNull()?.let { id ->
            ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection("${ContactsContract.Data._ID} = ?", arrayOf(id.toString()))
                .apply {
                    withValue(ContactsContract.Data.DATA1, data.name)
                    addAccount(this, relationInfo)
                }.build()
        }
        if (operation == null) {
            Logger.warn("Cannot update relation without dataId in metadata")
        }
        return operation
    }
}
