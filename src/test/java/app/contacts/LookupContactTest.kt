/*
 * Checks lookupContact by id and by lookup key, and how a raw contact list or an account narrows
 * the data it returns. It also checks the identifiers field and how loadRawContacts and the photo
 * loaders fill records, all against the seeded provider.
 */
package app.contacts

import android.content.ContentResolver
import accounts.AccountKey
import fields.NameFields
import fields.PhotoData
import model.EmailData
import model.PhoneData
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import records.ContactRecord
import results.ContactSource

@RunWith(RobolectricTestRunner::class)
class LookupContactTest {
    private lateinit var resolver: ContentResolver

    @Before
    fun setUp() {
        resolver = seedContacts()
    }

    private fun lookup(id: String, fields: Set<String>, account: AccountKey? = null, rawIds: List<Long>? = null, byKey: Boolean = false) =
        ContactLoader.lookupContact(resolver, id, fields, account, rawIds, byKey)

    private fun phones(id: String, account: AccountKey?, rawIds: List<Long>?) =
        (lookup(id, setOf("phones"), account, rawIds).values["phones"] as List<*>).map { (it as PhoneData).phoneNumber }

    @Test
    fun looksUpAContactByIdWithItsDataAndPhotos() {
        val ann = lookup("1", setOf("name", "emails", "photos"))
        assertEquals("1", ann.id)
        assertEquals("Ann", (ann.values["name"] as NameFields).given)
        assertEquals("ann@example.com", (ann.values["emails"] as List<*>).map { (it as EmailData).address }.single())
        assertArrayEquals(byteArrayOf(1, 2, 3), ((ann.values["photos"] as List<*>).single() as PhotoData).thumbnail)
    }

    @Test
    fun aLookupKeyResolvesToItsContactAndAnUnknownOneToNull() {
        // With byKey the id is a lookup key: bob-key gives contact 2 and an unknown key gives
        // null, as does an unknown plain id.
        assertEquals("2", lookup("bob-key", setOf("name"), byKey = true).id)
        assertNull(lookup("nobody", setOf("name"), byKey = true))
        assertNull(lookup("99", setOf("name")))
    }

    @Test
    fun dataIsLimitedToTheGivenRawContactsElseToTheAccounts() {
        // Raw 11 alone gives its 777-0000, and the account google/ann@g alone gives raw 10's
        // 555-1234; with both, the raw contact list wins and the account is not applied.
        assertEquals(listOf("777-0000"), phones("1", null, listOf(11L)))
        assertEquals(listOf("555-1234"), phones("1", AccountKey("google", "ann@g"), null))
        assertEquals(listOf("777-0000"), phones("1", AccountKey("google", "ann@g"), listOf(11L)))
    }

    @Test
    fun identifiersListEachRawContactWithAnAccountOnlyWhenTypeAndNameAreSet() {
        val sources = lookup("2", setOf("identifiers")).values["identifiers"] as List<*>
        val (bobG, bobWork) = sources.map { it as ContactSource }
        // Raw 20 has an account but no sourceid; raw 21 has sourceid s21 but no account name, so
        // its accountKey is null.
        assertEquals(listOf("20", null, "google", "bob@g"),
            listOf(bobG.rawContactId, bobG.sourceId, bobG.accountKey.accountType, bobG.accountKey.accountName))
        assertEquals(listOf("21", "s21", null), listOf(bobWork.rawContactId, bobWork.sourceId, bobWork.accountKey))
        val onlyAnn = linkedMapOf("1" to ContactRecord("1"))
        // loadRawContacts fills only contacts already in the map: Bob's raw contacts are skipped,
        // not added, and Ann gets raws 10 and 11 in order.
        ContactLoader.loadRawContacts(resolver, listOf("1", "2"), onlyAnn)
        assertEquals(listOf("1"), onlyAnn.keys.toList())
        assertEquals(listOf("10", "11"), onlyAnn.getValue("1").sources.map { it.rawContactId })
    }

    @Test
    fun photoOnlyQueryReadsTheThumbnailAndAFailedReadLeavesThePhoto() {
        // The photo-only query reads thumbnails by URI; Bob's URI finds no Photo row, so his photo
        // stays null.
        val contacts = ContactLoader.queryContacts(resolver, listOf("1", "2"), setOf("photo"), true)
        assertArrayEquals(byteArrayOf(1, 2, 3), contacts.getValue("1").photo.thumbnail)
        assertNull(contacts.getValue("2").photo)
        val kept = PhotoData(0, null, "kept")
        val record = ContactRecord("2").apply { photo = kept }
        // A failed read leaves the same PhotoData object; a successful one keeps its uri "kept"
        // and adds the bytes.
        ContactLoader.loadPhoto(record, resolver, "content://com.android.contacts/contacts/2/photo")
        assertSame(kept, record.photo)
        ContactLoader.loadPhoto(record, resolver, "content://com.android.contacts/contacts/1/photo")
        assertEquals("kept", record.photo.uri)
        assertArrayEquals(byteArrayOf(1, 2, 3), record.photo.thumbnail)
    }
}
