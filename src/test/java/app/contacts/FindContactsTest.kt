/*
 * Checks findContacts against the seeded provider: which visible contacts return, in what order
 * and with which values, under each filter kind, an account and a limit. It also checks how
 * mergeContacts folds one record map into another and the selection that VisibleSelection builds.
 * Results are cast to ContactResult, so any other item fails.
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import records.ContactRecord
import results.ContactResult

@RunWith(RobolectricTestRunner::class)
class FindContactsTest {
    private lateinit var resolver: ContentResolver

    @Before
    fun setUp() {
        resolver = seedContacts()
    }

    private fun find(fields: Set<String>, filter: Map<String, Any>? = null, account: AccountKey? = null, limit: Int? = null) =
        ContactLoader.findContacts(resolver, fields, filter, account, limit).map { it as ContactResult }

    private fun ids(filter: Map<String, Any>) = find(setOf("name"), filter).map { it.id }

    private fun phones(result: ContactResult) = (result.values["phones"] as List<*>).map { (it as PhoneData).phoneNumber }

    @Test
    fun findsVisibleContactsInNameOrderWithTheirData() {
        // Cy is hidden, so only Ann and Bob return, with Ann first by name.
        val (ann, bob) = find(setOf("name", "phones", "emails"))
        assertEquals(listOf("1", "2"), listOf(ann.id, bob.id))
        val name = ann.values["name"] as NameFields
        // extras is expected to hold display_name_alt, while given and family can only come from
        // Ann's name row 100.
        assertEquals(listOf("Ann Lee", "Lee, Ann", "Ann", "Lee"), listOf(name.displayName, name.extras, name.given, name.family))
        assertEquals(listOf("555-1234", "777-0000"), phones(ann))
        assertEquals("bob@example.com", (bob.values["emails"] as List<*>).map { (it as EmailData).address }.single())
    }

    @Test
    fun eachFilterKindSelectsItsContactsAndANoMatchSelectsNone() {
        assertEquals(listOf("2"), ids(mapOf("id" to listOf("2"))))
        assertEquals(listOf("1"), ids(mapOf("name" to "ann")))
        // +1555 appears only in data4 of row 101, the normalized +15551234, and not in 555-1234.
        assertEquals(listOf("1"), ids(mapOf("phone" to "+1555")))
        assertEquals(listOf("2"), ids(mapOf("email" to "bob@")))
        assertEquals(listOf("1"), ids(mapOf("group" to "7")))
        // With an id list present, the name filter does not narrow it: Bob returns even though his
        // name lacks ann.
        assertEquals(listOf("2"), ids(mapOf("name" to "ann", "id" to listOf("2"))))
        // An id that is not a list is ignored, which gives every visible contact.
        assertEquals(listOf("1", "2"), ids(mapOf("id" to "not a list")))
        assertEquals(emptyList<String>(), ids(mapOf("name" to "zed")))
        assertEquals(emptyList<String>(), ids(mapOf("id" to emptyList<String>())))
        // 9999 matches only Cy's 555-9999, and Cy is hidden.
        assertEquals(emptyList<String>(), ids(mapOf("phone" to "9999")))
    }

    @Test
    fun accountFilterKeepsTheAccountsContactsAndDataThenTheLimitApplies() {
        // Only Ann has a raw contact in work/ann@w, and only that raw contact's phone 102 comes
        // back.
        val work = find(setOf("phones"), account = AccountKey("work", "ann@w"))
        assertEquals(listOf("1"), work.map { it.id })
        assertEquals(listOf("777-0000"), phones(work.single()))
        // The account leaves only Bob, and the limit of 1 is applied after it, so Bob returns.
        assertEquals(listOf("2"), find(setOf("name"), account = AccountKey("google", "bob@g"), limit = 1).map { it.id })
    }

    @Test
    fun aPhotoOnlyRequestReadsEachThumbnailThroughItsUri() {
        // Asking for the photo alone reads the thumbnail through photo_thumb_uri, with expected
        // source 6; Bob's URI finds no Photo row, so he has none. With name added, the same bytes
        // come from the Photo data row with source 0.
        val (ann, bob) = find(setOf("photo"))
        val thumbnail = ann.values["photo"] as PhotoData
        assertEquals(6, thumbnail.source)
        assertArrayEquals(byteArrayOf(1, 2, 3), thumbnail.thumbnail)
        assertNull(bob.values["photo"])
        val fromRow = find(setOf("photo", "name")).first().values["photo"] as PhotoData
        assertEquals(0, fromRow.source)
        assertArrayEquals(byteArrayOf(1, 2, 3), fromRow.thumbnail)
    }

    @Test
    fun mergeKeepsExistingValuesAppendsListsAndMergesTheNamePartByPart() {
        val existing = ContactRecord("1").apply {
            lookupKey = "a"
            name = NameFields(null, "Ann", null, null, null, null, null, null, "Ann", null)
            nicknames.add("Annie")
        }
        val incoming = ContactRecord("1").apply {
            lookupKey = "b"
            name = NameFields("Dr", "X", null, "Lee", null, null, null, null, "X Lee", null)
            nicknames.add("Nan")
            starred = true
        }
        // Expected merge: existing keeps lookupKey a; name parts merge one by one, a null part
        // taking the incoming one (prefix Dr, family Lee) and a set part staying (given Ann,
        // displayName Ann); nicknames append, starred becomes true, and contact 2 is added after
        // 1.
        val result = linkedMapOf("1" to existing)
        ContactLoader.mergeContacts(result, mapOf("1" to incoming, "2" to ContactRecord("2")))
        assertEquals(listOf("1", "2"), result.keys.toList())
        assertEquals("a", existing.lookupKey)
        val name = existing.name
        assertEquals(listOf("Dr", "Ann", "Lee", "Ann"), listOf(name.prefix, name.given, name.family, name.displayName))
        assertEquals(listOf("Annie", "Nan"), existing.nicknames)
        assertEquals(true, existing.starred)
    }

    @Test
    fun visibleSelectionRestrictsToVisibleContactsWithOnePlaceholderAnId() {
        // Without ids the selection is the visibility clause alone with no args; with ids it gets
        // one placeholder per id and the ids as args, in order.
        val all = VisibleSelection.buildVisibleSelection(null)
        assertEquals("in_visible_group = 1", all.selection)
        assertNull(all.selectionArgs)
        val some = VisibleSelection.buildVisibleSelection(listOf("4", "5"))
        assertEquals("in_visible_group = 1 AND _id IN (?,?)", some.selection)
        assertArrayEquals(arrayOf("4", "5"), some.selectionArgs)
    }
}
