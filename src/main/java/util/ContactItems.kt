/*
 * Reads one Data row into the model item of its kind. The mime type picks a branch that reads the
 * kind's columns by their ContactsContract names. Kinds with a type use the local account helper,
 * which parses the stored TYPE, turns it into its word with the kind's resolver and pairs it with
 * the stored LABEL, so an absent or non-numeric TYPE gives "custom".
 */
package util

import android.provider.ContactsContract.Data
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Event
import android.provider.ContactsContract.CommonDataKinds.Im
import android.provider.ContactsContract.CommonDataKinds.Note
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.Relation
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import android.provider.ContactsContract.CommonDataKinds.Website
import model.AddressData
import model.DataAccount
import model.EmailData
import model.EventData
import model.Metadata
import model.NoteData
import model.OrganizationData
import model.PhoneData
import model.RelationData
import model.SocialMediaData
import model.WebsiteData
import source.RawItem
import types.AddressTypeResolver
import types.EmailTypeResolver
import types.EventTypeResolver
import types.PhoneTypeResolver
import types.RelationTypeResolver
import types.SocialMediaTypeResolver
import types.TypeResolver
import types.WebsiteTypeResolver

object ContactItems {
    // The model item of the row's kind, carrying the row's _ID as its dataId; null for a kind without one.
    fun fromRawItem(rawItem: RawItem): Any? {
        val metadata = Metadata(rawItem.id)
        // TYPE is data2 and LABEL data3 in every kind that has them.
        fun account(resolver: TypeResolver) = DataAccount(rawItem[Data.DATA3], resolver.word(rawItem[Data.DATA2]?.toIntOrNull()))
        // Dispatch is by exact mime type; StructuredName, Photo, GroupMembership and every other
        // kind not listed give null.
        return when (rawItem.mimeType) {
            StructuredPostal.CONTENT_ITEM_TYPE -> AddressData(
                street = rawItem[StructuredPostal.STREET],
                city = rawItem[StructuredPostal.CITY],
                state = rawItem[StructuredPostal.REGION],
                postalCode = rawItem[StructuredPostal.POSTCODE],
                country = rawItem[StructuredPostal.COUNTRY],
                neighborhood = rawItem[StructuredPostal.NEIGHBORHOOD],
                poBox = rawItem[StructuredPostal.POBOX],
                formattedAddress = rawItem[StructuredPostal.FORMATTED_ADDRESS],
                account = account(AddressTypeResolver),
                metadata = metadata,
            )
            // Email.LABEL is the same column, data3, that account reads, so the label appears both
            // as the item's own field and inside its DataAccount.
            Email.CONTENT_ITEM_TYPE -> EmailData(rawItem[Email.ADDRESS], rawItem[Email.LABEL], account(EmailTypeResolver), metadata)
            Event.CONTENT_ITEM_TYPE -> {
                // 1990-05-17, or --05-17 without a year.
                val parts = rawItem[Event.START_DATE].orEmpty().split("-")
                // Year, month and day come from the first, second-to-last and last parts:
                // "1990-05-17" gives 1990, 5, 17, and "--05-17" splits into "", "", "05", "17" and
                // gives null, 5, 17. Only the year may be missing; month and day go through toInt,
                // so the date must end in two numeric parts.
                EventData(parts.first().toIntOrNull(), parts[parts.size - 2].toInt(), parts.last().toInt(), account(EventTypeResolver), metadata)
            }
            Note.CONTENT_ITEM_TYPE -> NoteData(rawItem[Note.NOTE], metadata)
            Organization.CONTENT_ITEM_TYPE -> OrganizationData(
                company = rawItem[Organization.COMPANY],
                department = rawItem[Organization.DEPARTMENT],
                jobDescription = rawItem[Organization.JOB_DESCRIPTION],
                symbol = rawItem[Organization.SYMBOL],
                title = rawItem[Organization.TITLE],
                phoneticName = rawItem[Organization.PHONETIC_NAME],
                officeLocation = rawItem[Organization.OFFICE_LOCATION],
                metadata = metadata,
            )
            // As with email, LABEL fills both the item's label and the account's; a stored TYPE 2
            // reads as "mobile".
            Phone.CONTENT_ITEM_TYPE -> PhoneData(rawItem[Phone.NUMBER], rawItem[Phone.LABEL], account(PhoneTypeResolver), metadata)
            Relation.CONTENT_ITEM_TYPE -> RelationData(rawItem[Relation.NAME], account(RelationTypeResolver), metadata)
            // Im keeps its type pair in PROTOCOL and CUSTOM_PROTOCOL rather than TYPE and LABEL,
            // so the shared helper does not apply; a stored 3 reads as "skype" and -1,
            // PROTOCOL_CUSTOM, as "custom".
            Im.CONTENT_ITEM_TYPE -> SocialMediaData(
                rawItem[Im.DATA],
                DataAccount(rawItem[Im.CUSTOM_PROTOCOL], SocialMediaTypeResolver.word(rawItem[Im.PROTOCOL]?.toIntOrNull())),
                metadata,
            )
            Website.CONTENT_ITEM_TYPE -> WebsiteData(rawItem[Website.URL], account(WebsiteTypeResolver), metadata)
            else -> null
        }
    }
}
