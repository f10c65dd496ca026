/*
 * Immutable value types for the Data row kinds a contact can carry; each gets equals and copy from
 * being a data class. Most pair their values with a DataAccount label and the Metadata of their
 * source row.
 */
package model

import util.Blanks

// The Data row that an item was read from.
data class Metadata(val dataId: String?)

// An item's label as a pair: accountType is its type word (home, work, custom, ...; for social media
// the service), accountName the custom label's text.
data class DataAccount(val accountName: String?, val accountType: String?)

data class AddressData(
    val street: String?,
    val city: String?,
    val state: String?,
    val postalCode: String?,
    val country: String?,
    val neighborhood: String?,
    val poBox: String?,
    val formattedAddress: String?,
    val account: DataAccount,
    val metadata: Metadata?,
)

data class EmailData(val address: String?, val type: String?, val account: DataAccount, val metadata: Metadata?)

/**
 * In startDate, a year under 1000 is zero-padded, so year 990, month 5, day 7 gives 0990-05-07; a
 * null year gives "-" followed by "-05-07".
 */
data class EventData(val year: Int?, val month: Int, val day: Int, val account: DataAccount, val metadata: Metadata?) {
    // The stored START_DATE form: 1990-05-17, or --05-17 without a year.
    fun startDate(): String = (year?.let { "%04d".format(it) } ?: "-") + "-%02d-%02d".format(month, day)
}

data class NoteData(val note: String?, val metadata: Metadata?)

data class OrganizationData(
    val company: String?,
    val department: String?,
    val jobDescription: String?,
    val symbol: String?,
    val title: String?,
    val phoneticName: String?,
    val officeLocation: String?,
    val metadata: Metadata?,
) {
    companion object {
        /**
         * Delegates to Blanks.isPresent and reads no instance state.
         */
        fun isPresent(value: String?): Boolean = Blanks.isPresent(value)
    }
}

/**
 * type and account.accountType are separate values; the example changes only the latter through
 * copy.
 */
data class PhoneData(val phoneNumber: String?, val type: String?, val account: DataAccount, val metadata: Metadata?)

data class RelationData(val name: String?, val account: DataAccount, val metadata: Metadata?)

data class SocialMediaData(val handle: String?, val account: DataAccount, val metadata: Metadata?)

data class WebsiteData(val url: String?, val account: DataAccount, val metadata: Metadata?)
