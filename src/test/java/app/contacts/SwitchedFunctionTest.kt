/*
 * Checks SwitchedFunction's five modes, each shown by what the callback receives or what the call
 * returns.
 */
package app.contacts

import android.provider.ContactsContract.CommonDataKinds.Note
import android.provider.ContactsContract.CommonDataKinds.Phone
import model.DataAccount
import model.Metadata
import model.NoteData
import model.PhoneData
import numbers.NumberSource
import org.junit.Assert.assertEquals
import org.junit.Test
import source.RawItem

class SwitchedFunctionTest {
    @Test
    fun adaptsTheCallbackToEachMode() {
        // Mode 0 gives false when the callback returns true and true when it returns null.
        assertEquals(false, SwitchedFunction({ true }, 0)(null))
        assertEquals(true, SwitchedFunction({ null }, 0)(null))
        assertEquals("", SwitchedFunction({ null }, 1)(null))
        var passed: Any? = null
        assertEquals(Unit, SwitchedFunction({ passed = it }, 2)(5))
        assertEquals(5, passed)
        // Mode 3 hands the callback the source's number as a Double.
        SwitchedFunction({ passed = it }, 3)(NumberSource { 7 })
        assertEquals(7.0, passed)
        val rows = listOf(
            RawItem(Phone.CONTENT_ITEM_TYPE, "1", mapOf("data1" to "555", "data2" to "2")),
            RawItem(Note.CONTENT_ITEM_TYPE, "2", mapOf("data1" to "hi")),
        )
        SwitchedFunction({ passed = it }, 4)(rows)
        // Mode 4 turns rows into items: data2 2 reads as phone type mobile, a missing data3 as a
        // null label, and each row's _ID becomes its Metadata.
        assertEquals(listOf(PhoneData("555", null, DataAccount(null, "mobile"), Metadata("1")), NoteData("hi", Metadata("2"))), passed)
    }
}
