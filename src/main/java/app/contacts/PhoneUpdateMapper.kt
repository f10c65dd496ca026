/*
 * Builds an update for one existing phone row in the contacts Data table, chosen by the numeric
 * dataId in its metadata. The number is written to DATA1 exactly as given. Then addAccount
 * attaches the type info resolved from the entry's account, and addLabel applies the entry's type.
 * A missing or non-numeric dataId yields null and a logged warning.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import types.PhoneTypeResolver
import logging.Logger
import util.addAccount
import util.addLabel
import model.PhoneData

object PhoneUpdateMapper : (PhoneData) -> ContentProviderOperation? {
    override fun invoke(data: PhoneData): ContentProviderOperation? {
        val phoneInfo = PhoneTypeResolver.resolve(data.account.accountName, data.account.accountType)
        val metadata = data.metadata
        val operation = metadata?.dataId?.toLongOrNull()?.let { id ->
            ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection("${ContactsContract.Data._ID} = ?", arrayOf(id.toString())).apply {
                    withValue(ContactsContract.Data.DATA1, data.phoneNumber)
                    addAccount(this, phoneInfo)
                    addLabel(this, data.type)
                }.build()
        }
        if (operation == null) {
            Logger.warn("Cannot update phone without dataId in metadata")
        }
        return operation
    }
}
