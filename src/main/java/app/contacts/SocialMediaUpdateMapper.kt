/*
 * Builds an update for one existing social media row, chosen by the numeric dataId in its
 * metadata. The handle goes into DATA1. The pair resolved from the entry's account is written
 * directly, with first into DATA5 and second into DATA6, rather than through addAccount. When
 * dataId is absent or non-numeric, it returns null and logs a warning.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import types.SocialMediaTypeResolver
import logging.Logger
import model.SocialMediaData

object SocialMediaUpdateMapper : (SocialMediaData) -> ContentProviderOperation? {
    override fun invoke(data: SocialMediaData): ContentProviderOperation? {
        val socialMediaInfo = SocialMediaTypeResolver.resolve(data.account.accountName, data.account.accountType)
        val metadata = data.metadata
        val operation = metadata?.dataId?.toLongOrNull()?.let { id ->
            ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection("${ContactsContract.Data._ID} = ?", arrayOf(id.toString())).apply {
                    withValue(ContactsContract.Data.DATA1, data.handle)
                    withValue(ContactsContract.Data.DATA5, socialMediaInfo.first)
                    withValue(ContactsContract.Data.DATA6, socialMediaInfo.second)
                }.build()
        }
        if (operation == null) {
            Logger.warn("Cannot update social media without dataId in metadata")
        }
        return operation
    }
}
