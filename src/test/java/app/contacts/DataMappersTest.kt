/*
 * Applies update and delete mappers through the seeded provider and checks the Data rows they
 * leave, read as data1..data10 by _ID. Most items come from lookupContact, so their Metadata holds
 * the row's _ID and the write must reach that same row. Other cases cover missing ids, blank
 * values and type words.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.provider.ContactsContract
import model.AddressData
import model.DataAccount
import model.EmailData
import model.EventData
import model.Metadata
import model.NoteData
import model.OrganizationData
import model.PhoneData
import model.SocialMediaData
import model.WebsiteData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DataMappersTest {
    private lateinit var resolver: ContentResolver

    @Before
    fun setUp() {
        resolver = seedContacts()
    }

    /**
     * Each operation is unwrapped with !!, so a mapper that gave null fails here; the results are
     * affected-row counts.
     */
    private fun apply(vararg operations: ContentProviderOperation?) =
        resolver.applyBatch(ContactsContract.AUTHORITY, ArrayList(operations.map { it!! })).map { it.count }

    // The row's columns data1..data10, or null when the row is gone.
    private fun row(id: Int): List<String?>? =
        resolver.query(ContactsContract.Data.CONTENT_URI, (1..10).map { "data$it" }.toTypedArray(), "_id = ?", arrayOf("$id"), null)!!
            .use { if (it.moveToFirst()) (0 until 10).map(it::getString) else null }

    private fun items(field: String) = ContactLoader.lookupContact(resolver, "1", setOf(field), null, null, false).values[field] as List<*>

    @Test
    fun anItemReadThroughLookupIsUpdatedInItsRow() {
        val phone = items("phones").first() as PhoneData
        // Expected row: the new number, TYPE 3 (Phone.TYPE_WORK) from "work", and the item's type
        // text "Cell" in data3, even though the account's label is null.
        assertEquals(listOf(1), apply(PhoneUpdateMapper(phone.copy(phoneNumber = "555-0000", type = "Cell", account = DataAccount(null, "work")))))
        assertEquals(listOf("555-0000", "3", "Cell"), row(101)!!.take(3))
    }

    @Test
    fun anItemReadThroughLookupIsDeletedFromItsRow() {
        assertEquals(listOf(1), apply(EmailDeleteMapper(items("emails").single() as EmailData)))
        assertNull(row(103))
    }

    @Test
    fun withoutANumericDataIdAnUpdateIsNullAndADeleteRemovesNothingEachWithAWarning() {
        // "x7" is not a number and the PhoneData has no Metadata, so both updates are expected to
        // be null.
        assertNull(NoteUpdateMapper(NoteData("x", Metadata("x7"))))
        assertNull(PhoneUpdateMapper(PhoneData("1", null, DataAccount(null, "home"), null)))
        // The delete without an id still runs but matches nothing: count 0 and row 205 unchanged.
        assertEquals(listOf(0), apply(WebsiteDeleteMapper(WebsiteData("w", DataAccount(null, "home"), Metadata(null)))))
        assertEquals("old.example", row(205)!![0])
        val warnings = ShadowLog.getLogs().map { it.msg }
        assertEquals(
            listOf("Cannot update note without dataId in metadata", "Cannot update phone without dataId in metadata",
                "Cannot delete website without dataId in metadata"),
            warnings.filter { it.startsWith("Cannot") },
        )
    }

    @Test
    fun addressAndOrganizationUpdatesSkipBlankValuesAndTrimKeptOnes() {
        val address = AddressData(street = " 2 New St ", city = "Newcity", state = " ", postalCode = "12345", country = "Land",
            neighborhood = "", poBox = "PO 9", formattedAddress = null, account = DataAccount(null, "work"), metadata = Metadata("202"))
        val organization = OrganizationData(" NewCo ", null, null, null, " ", null, "HQ", Metadata("203"))
        apply(AddressUpdateMapper(address), OrganizationUpdateMapper(organization))
        // Postal data1..data10 are formatted address, type, label, street, PO box, neighborhood,
        // city, region, postcode and country. A null formattedAddress, an empty neighborhood and a
        // blank state keep "1 Old Rd", "Old Town" and null; the street is trimmed, and "work"
        // gives 2.
        assertEquals(listOf("1 Old Rd", "2", null, "2 New St", "PO 9", "Old Town", "Newcity", null, "12345", "Land"), row(202))
        // The company is trimmed, the blank title keeps "Boss" in data4, and "HQ" lands in data9,
        // the office location.
        assertEquals(listOf("NewCo", null, null, "Boss"), row(203)!!.take(4))
        assertEquals("HQ", row(203)!![8])
    }

    @Test
    fun typeWordsResolveToTheirConstantsAndAnUnknownOneToCustomWithItsLabel() {
        apply(
            WebsiteUpdateMapper(WebsiteData("new.example", DataAccount("Portfolio", "portfolio"), Metadata("205"))),
            SocialMediaUpdateMapper(SocialMediaData("bob.m", DataAccount("Mastodon", "mastodon"), Metadata("206"))),
            EmailUpdateMapper(EmailData("b@x", null, DataAccount(null, "mobile"), Metadata("201"))),
        )
        // "portfolio" is no website word, so the row gets custom type 0 with the label
        // "Portfolio".
        assertEquals(listOf("new.example", "0", "Portfolio"), row(205)!!.take(3))
        // For Im the pair lands in data5 and data6: -1, PROTOCOL_CUSTOM, and "Mastodon".
        assertEquals(listOf("bob.m", "-1", "Mastodon"), row(206)!!.let { listOf(it[0], it[4], it[5]) })
        // "mobile" is an email word: 4, Email.TYPE_MOBILE, and no label.
        assertEquals(listOf("b@x", "4", null), row(201)!!.take(3))
    }

    @Test
    fun anEventWithoutAYearIsStoredAndReadBackWithoutOne() {
        apply(EventUpdateMapper(EventData(null, 5, 17, DataAccount(null, "birthday"), Metadata("204"))))
        // With a null year the date is stored as --05-17; birthday is Event type 3.
        assertEquals(listOf("--05-17", "3"), row(204)!!.take(2))
        val event = ContactLoader.lookupContact(resolver, "2", setOf("events"), null, null, false).values["events"] as List<*>
        // Read back through Bob's lookup, the item equals the one written, Metadata 204 included,
        // so the missing year survives the round trip.
        assertEquals(EventData(null, 5, 17, DataAccount(null, "birthday"), Metadata("204")), event.single())
    }
}
