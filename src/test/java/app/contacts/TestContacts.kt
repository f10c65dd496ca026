/*
 * Each contacts test calls this in @Before, so every test starts from the same fixed rows; tests
 * assert on the ids given here, so changing a row changes their expectations. The returned
 * application ContentResolver reaches the provider through the contacts authority.
 */
package app.contacts

import android.content.ContentResolver
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Event
import android.provider.ContactsContract.CommonDataKinds.GroupMembership
import android.provider.ContactsContract.CommonDataKinds.Im
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.Photo
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import android.provider.ContactsContract.CommonDataKinds.Website
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import provider.ContactsProviderStub

/**
 * Registers the stand-in with three contacts: 1 Ann (raw 10 in google/ann@g, raw 11 in work/ann@w,
 * a photo and group 7), 2 Bob (raw 20 in google/bob@g, raw 21 with no account name; one row of
 * each other kind) and 3 Cy, hidden. Contacts 1 and 2 have thumbnail URIs; only Ann has a photo.
 */
fun seedContacts(): ContentResolver {
    // setupContentProvider creates the provider and runs onCreate, so its empty tables exist
    // before the first add.
    val provider = Robolectric.setupContentProvider(ContactsProviderStub::class.java, ContactsContract.AUTHORITY)
    // Columns left out take the schema defaults, starred 0 and in_visible_group 1, so Ann and Bob
    // are visible.
    provider.add("contacts", "_id", 1, "lookup", "ann-key", "display_name", "Ann Lee", "display_name_alt", "Lee, Ann",
        "starred", 1, "photo_thumb_uri", "content://com.android.contacts/contacts/1/photo")
    provider.add("contacts", "_id", 2, "lookup", "bob-key", "display_name", "Bob Stone",
        "photo_thumb_uri", "content://com.android.contacts/contacts/2/photo")
    // in_visible_group 0 keeps Cy, his raw 30 and his phone 300 out of visible queries.
    provider.add("contacts", "_id", 3, "lookup", "cy-key", "display_name", "Cy Hidden", "in_visible_group", 0)
    provider.add("raw_contacts", "_id", 10, "contact_id", 1, "sourceid", "s10", "account_type", "google", "account_name", "ann@g")
    provider.add("raw_contacts", "_id", 11, "contact_id", 1, "account_type", "work", "account_name", "ann@w")
    provider.add("raw_contacts", "_id", 20, "contact_id", 2, "account_type", "google", "account_name", "bob@g")
    // Raw 21 has a sourceid and an account type but no account name.
    provider.add("raw_contacts", "_id", 21, "contact_id", 2, "sourceid", "s21", "account_type", "work")
    provider.add("raw_contacts", "_id", 30, "contact_id", 3, "account_type", "google", "account_name", "cy@g")
    // Prepends the row's _id, raw contact and mimetype to the kind's own column and value pairs.
    fun data(id: Int, raw: Int, mimeType: String, vararg values: Any) =
        provider.add("data", "_id", id, "raw_contact_id", raw, "mimetype", mimeType, *values)
    data(100, 10, StructuredName.CONTENT_ITEM_TYPE, "data1", "Ann Lee", "data2", "Ann", "data3", "Lee")
    // data4 is NORMALIZED_NUMBER, which the phone filter matches; data2 2 is TYPE_MOBILE.
    data(101, 10, Phone.CONTENT_ITEM_TYPE, "data1", "555-1234", "data4", "+15551234", "data2", 2)
    data(102, 11, Phone.CONTENT_ITEM_TYPE, "data1", "777-0000", "data2", 3)
    data(103, 10, Email.CONTENT_ITEM_TYPE, "data1", "ann@example.com", "data2", 1)
    // data15 is the blob that openFile serves for contacts/1/photo.
    data(104, 10, Photo.CONTENT_ITEM_TYPE, "data15", byteArrayOf(1, 2, 3))
    data(105, 10, GroupMembership.CONTENT_ITEM_TYPE, "data1", 7)
    data(200, 20, StructuredName.CONTENT_ITEM_TYPE, "data1", "Bob Stone")
    data(201, 20, Email.CONTENT_ITEM_TYPE, "data1", "bob@example.com", "data2", 2)
    // data1 is the formatted address, data4 the street, data6 the neighborhood and data7 the city;
    // data2 is left unset.
    data(202, 20, StructuredPostal.CONTENT_ITEM_TYPE, "data1", "1 Old Rd", "data4", "1 Old Rd", "data6", "Old Town", "data7", "Oldcity")
    data(203, 20, Organization.CONTENT_ITEM_TYPE, "data1", "OldCo", "data4", "Boss")
    data(204, 20, Event.CONTENT_ITEM_TYPE, "data1", "1990-05-17", "data2", 3)
    data(205, 20, Website.CONTENT_ITEM_TYPE, "data1", "old.example", "data2", 1)
    // Im keeps its protocol in data5, here 3, and sets no data2.
    data(206, 20, Im.CONTENT_ITEM_TYPE, "data1", "bob.s", "data5", 3)
    data(300, 30, Phone.CONTENT_ITEM_TYPE, "data1", "555-9999")
    return RuntimeEnvironment.getApplication().contentResolver
}
