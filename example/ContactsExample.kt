/*
 * Fills a Robolectric-hosted Contacts provider with two contacts and reads them back through
 * ContactLoader with several field sets and filters, printing each result. It then changes one
 * phone and deletes one email in a single batch, and reads that contact again. Every read returns
 * values keyed by the requested field names, so each cast here depends on which fields were asked
 * for.
 */
package example

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.GroupMembership
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.Photo
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import app.contacts.ContactLoader
import app.contacts.EmailDeleteMapper
import app.contacts.PhoneUpdateMapper
import fields.NameFields
import fields.PhotoData
import model.EmailData
import model.PhoneData
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import provider.ContactsProviderStub
import results.ContactResult
import results.ContactSource

// The library's start: Robolectric hosts it, the stand-in plays the device's Contacts provider, and
// this class uses the library as an app would. Run it with the README's start command.
@RunWith(RobolectricTestRunner::class)
class ContactsExample {
    @Test
    fun run() {
        // Registers the provider class under the Contacts authority, so queries made through the
        // application's resolver below reach it.
        val provider = Robolectric.setupContentProvider(ContactsProviderStub::class.java, ContactsContract.AUTHORITY)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // Each call names a table, then alternates column names with values; only the first
        // contact is starred and has a thumbnail URI.
        provider.add("contacts", "_id", 1, "lookup", "ada-key", "display_name", "Ada Byron", "display_name_alt", "Byron, Ada",
            "starred", 1, "photo_thumb_uri", "content://com.android.contacts/contacts/1/photo")
        provider.add("contacts", "_id", 2, "lookup", "alan-key", "display_name", "Alan Turing", "display_name_alt", "Turing, Alan")
        // Contact 1 owns raw contacts 10 and 11 in two accounts, and contact 2 owns raw contact
        // 20; only 10 has a sourceid.
        provider.add("raw_contacts", "_id", 10, "contact_id", 1, "sourceid", "g-10", "account_type", "com.google", "account_name", "ada@gmail.com")
        provider.add("raw_contacts", "_id", 11, "contact_id", 1, "account_type", "com.work", "account_name", "ada@work.org")
        provider.add("raw_contacts", "_id", 20, "contact_id", 2, "account_type", "com.google", "account_name", "alan@gmail.com")
        // Data rows point at raw contacts through raw_contact_id; data1 and data2 hold each kind's
        // values, such as a phone's number and type.
        provider.add("data", "_id", 100, "raw_contact_id", 10, "mimetype", StructuredName.CONTENT_ITEM_TYPE,
            "data1", "Ada Byron", "data2", "Ada", "data3", "Byron")
        provider.add("data", "_id", 101, "raw_contact_id", 10, "mimetype", Phone.CONTENT_ITEM_TYPE, "data1", "555-0101", "data2", Phone.TYPE_MOBILE)
        provider.add("data", "_id", 102, "raw_contact_id", 11, "mimetype", Email.CONTENT_ITEM_TYPE, "data1", "ada@work.org", "data2", Email.TYPE_WORK)
        // data15 is the column Photo.PHOTO names, so these bytes are the photo blob; the group
        // row's data1 is its group row id.
        provider.add("data", "_id", 103, "raw_contact_id", 10, "mimetype", Photo.CONTENT_ITEM_TYPE, "data15", byteArrayOf(1, 2, 3, 4))
        provider.add("data", "_id", 104, "raw_contact_id", 10, "mimetype", GroupMembership.CONTENT_ITEM_TYPE, "data1", 7)
        provider.add("data", "_id", 200, "raw_contact_id", 20, "mimetype", Phone.CONTENT_ITEM_TYPE, "data1", "555-0202", "data2", Phone.TYPE_HOME)
        provider.add("data", "_id", 201, "raw_contact_id", 20, "mimetype", Email.CONTENT_ITEM_TYPE, "data1", "alan@example.com", "data2", Email.TYPE_HOME)

        val fields = setOf("name", "phones", "emails", "groups", "starred")
        println("== everyone")
        ContactLoader.findContacts(resolver, fields, null, null, null).forEach { show(it as ContactResult) }
        println("== name contains \"tur\"")
        ContactLoader.findContacts(resolver, fields, mapOf("name" to "tur"), null, null).forEach { show(it as ContactResult) }
        println("== photo of everyone (thumbnail bytes)")
        ContactLoader.findContacts(resolver, setOf("photo"), null, null, null).forEach {
            val result = it as ContactResult
            // The ?. calls print null when a contact has no photo or no thumbnail.
            println("${result.id}: ${(result.values["photo"] as PhotoData?)?.thumbnail?.toList()}")
        }
        println("== lookup key \"ada-key\" with identifiers and photos")
        val ada = ContactLoader.lookupContact(resolver, "ada-key", fields + setOf("identifiers", "photos"), null, null, true)
        show(ada)
        (ada.values["identifiers"] as List<*>).forEach {
            val source = it as ContactSource
            println("  raw contact ${source.rawContactId}, source ${source.sourceId}, account ${source.accountKey?.accountType}/${source.accountKey?.accountName}")
        }
        println("  photos: ${(ada.values["photos"] as List<*>).size}")

        println("== update Ada's phone to 555-9999 (work), delete her email")
        // first() throws on an empty list, so this needs the phone and email rows read above.
        val phone = (ada.values["phones"] as List<*>).first() as PhoneData
        val email = (ada.values["emails"] as List<*>).first() as EmailData
        // copy keeps the phone's type and metadata and changes only the number and the label's
        // type word; !! throws if the mapper returns null.
        val operations = arrayListOf<ContentProviderOperation>(
            PhoneUpdateMapper(phone.copy(phoneNumber = "555-9999", account = phone.account.copy(accountType = "work")))!!,
            EmailDeleteMapper(email),
        )
        // Results come back in operation order, and count is the number of rows each operation
        // changed.
        resolver.applyBatch(ContactsContract.AUTHORITY, operations).forEach { println("  rows changed: ${it.count}") }
        show(ContactLoader.lookupContact(resolver, "1", fields, null, null, false))
    }

    private fun show(result: ContactResult) {
        // extras holds the alternative display name when the contact row set the name, and is null
        // when a StructuredName row did. The list casts below throw when phones or emails were not
        // requested.
        val name = result.values["name"] as NameFields?
        println("${result.id}: ${name?.displayName} (${name?.extras}), starred ${result.values["starred"]}, groups ${result.values["groups"]}")
        (result.values["phones"] as List<*>).forEach { println("  phone $it") }
        (result.values["emails"] as List<*>).forEach { println("  email $it") }
    }
}
