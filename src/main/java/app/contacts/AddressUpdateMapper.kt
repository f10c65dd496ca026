/*
 * Builds an update operation on the contacts Data table for one existing address row, chosen by
 * the numeric dataId in the entry's metadata. Each address part is written trimmed, and only when
 * Blanks.isPresent accepts it, so parts judged absent leave their stored columns untouched. The
 * type info resolved from the entry's account is then attached through addAccount. If no dataId
 * can be read, it logs a warning and returns null, so callers must handle a missing operation.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import types.AddressTypeResolver
import logging.Logger
import util.Blanks
import util.addAccount
import model.AddressData

object AddressUpdateMapper : (AddressData) -> ContentProviderOperation? {
    override fun invoke(data: AddressData): ContentProviderOperation? {
        val street = data.street
        val city = data.city
        val state = data.state
        val postalCode = data.postalCode
        val country = data.country
        val neighborhood = data.neighborhood
        val poBox = data.poBox
        val formattedAddress = data.formattedAddress

        // The resolver runs before the dataId check, so it is called even when no operation is
        // built.
        val addressInfo = AddressTypeResolver.resolve(data.account.accountName, data.account.accountType)
        val metadata = data.metadata
        // toLongOrNull yields null for a null, empty or non-numeric id such as "12a" and for one
        // too large for a Long, so all of these take the warning branch.
        return metadata?.dataId?.toLongOrNull()?.let { dataId ->
            ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection("${ContactsContract.Data._ID} = ?", arrayOf(dataId.toString()))
                .apply {
                    // The trimmed value is what gets stored. For example, if Blanks.isPresent
                    // accepts " Paris " as a city, DATA7 receives "Paris".
                    if (Blanks.isPresent(formattedAddress)) withValue(ContactsContract.Data.DATA1, formattedAddress?.trim())
                    if (Blanks.isPresent(poBox)) withValue(ContactsContract.Data.DATA5, poBox?.trim())
                    if (Blanks.isPresent(street)) withValue(ContactsContract.Data.DATA4, street?.trim())
                    if (Blanks.isPresent(city)) withValue(ContactsContract.Data.DATA7, city?.trim())
                    if (Blanks.isPresent(state)) withValue(ContactsContract.Data.DATA8, state?.trim())
                    if (Blanks.isPresent(postalCode)) withValue(ContactsContract.Data.DATA9, postalCode?.trim())
                    if (Blanks.isPresent(country)) withValue(ContactsContract.Data.DATA10, country?.trim())
                    if (Blanks.isPresent(neighborhood)) withValue(ContactsContract.Data.DATA6, neighborhood?.trim())
                    addAccount(this, addressInfo)
                }.build()
        } ?: run {
            Logger.warn("Cannot update address without dataId in metadata")
            null
        }
    }
}
