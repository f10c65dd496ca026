/*
 * Builds an update for one existing website row in the contacts Data table, chosen by the numeric
 * dataId in its metadata. It writes the URL into DATA1 as given and attaches the account-derived
 * type info through addAccount. A missing or non-numeric dataId yields null after a logged
 * warning.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import types.WebsiteTypeResolver
import logging.Logger
import util.addAccount
import model.WebsiteData

object WebsiteUpdateMapper : (WebsiteData) -> ContentProviderOperation? {
    override fun invoke(data: WebsiteData): ContentProviderOperation? {
        val websiteInfo = WebsiteTypeResolver.resolve(data.account.accountName, data.account.accountType)
        val metadata = data.metadata
        val operation = metadata?.dataId?.toLongOrNull()?.let { dataId ->
            ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection("${ContactsContract.Data._ID} = ?", arrayOf(dataId.toString())).apply {
                    withValue(ContactsContract.Data.DATA1, data.url)
                    addAccount(this, websiteInfo)
                }.build()
        }
        if (operation == null) {
            Logger.warn("Cannot update website without dataId in metadata")
        }
        return operation
    }
}
