// Stands in for the device's Contacts provider (ContactsContract.AUTHORITY), which no served package
// has: a small in-memory SQLite database with the plainest schema that the library's queries need,
// under Android's column names. It holds no rows until its caller puts them in with add().
package provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.Photo
import java.io.File
import java.io.FileNotFoundException

class ContactsProviderStub : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT, display_name_alt TEXT, " +
                "sort_key TEXT, starred INTEGER DEFAULT 0, in_visible_group INTEGER DEFAULT 1, " +
                "contact_last_updated_timestamp INTEGER, photo_thumb_uri TEXT)",
        )
        db.execSQL(
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, sourceid TEXT, " +
                "account_type TEXT, account_name TEXT)",
        )
        db.execSQL(
            "CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, " +
                (1..14).joinToString("") { "data$it TEXT, " } + "data15 BLOB)",
        )
        // Data rows as they are queried: with their contact's id and visibility.
        db.execSQL(
            "CREATE VIEW data_view AS SELECT data.*, raw_contacts.contact_id AS contact_id, " +
                "contacts.in_visible_group AS in_visible_group FROM data " +
                "JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id " +
                "JOIN contacts ON contacts._id = raw_contacts.contact_id",
        )
        return true
    }

    // Puts one row into a table (contacts, raw_contacts or data); columns and values alternate.
    fun add(table: String, vararg columnsAndValues: Any?) {
        val columns = columnsAndValues.filterIndexed { i, _ -> i % 2 == 0 }
        val values = columnsAndValues.filterIndexed { i, _ -> i % 2 == 1 }
        db.execSQL(
            "INSERT INTO $table (${columns.joinToString()}) VALUES (${values.joinToString { "?" }})",
            values.toTypedArray(),
        )
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val args = ArrayList<String>()
        val (table, where) = when (matcher.match(uri)) {
            CONTACTS -> "contacts" to null
            FILTER -> "contacts" to "display_name LIKE ?".also { args += "%${uri.lastPathSegment}%" }
            LOOKUP -> "contacts" to "lookup = ?".also { args += uri.pathSegments[2] }
            RAW_CONTACTS -> "raw_contacts" to null
            DATA -> "data_view" to null
            PHONES -> "data_view" to "mimetype = ?".also { args += Phone.CONTENT_ITEM_TYPE }
            EMAILS -> "data_view" to "mimetype = ?".also { args += Email.CONTENT_ITEM_TYPE }
            else -> throw IllegalArgumentException("Unknown URI $uri")
        }
        selectionArgs?.let { args += it }
        val clauses = listOfNotNull(where, selection?.let { "($it)" })
        return db.query(table, projection, clauses.joinToString(" AND ").ifEmpty { null }, args.toTypedArray(), null, null, sortOrder)
    }

    /**
     * Updates and deletes are taken only on the data URI and throw for any other, whereas
     * Android's Contacts provider also changes contacts and raw contacts through their own URIs.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        db.update(dataTable(uri), values, selection, selectionArgs)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        db.delete(dataTable(uri), selection, selectionArgs)

    // contacts/<id>/photo: the bytes of the contact's Photo data row.
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        if (matcher.match(uri) != PHOTO) throw FileNotFoundException(uri.toString())
        val bytes = db.rawQuery(
            "SELECT data15 FROM data_view WHERE contact_id = ? AND mimetype = ?",
            arrayOf(uri.pathSegments[1], Photo.CONTENT_ITEM_TYPE),
        ).use { if (it.moveToFirst() && !it.isNull(0)) it.getBlob(0) else null }
            ?: throw FileNotFoundException("No photo for $uri")
        val file = File.createTempFile("photo", null).apply { deleteOnExit(); writeBytes(bytes) }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * Every insert throws here, whereas Android's Contacts provider inserts the row and returns
     * its URI.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = throw UnsupportedOperationException("Rows go in through add()")

    /**
     * Null for every URI, whereas Android's Contacts provider returns the MIME type of its
     * contact, raw contact and data URIs.
     */
    override fun getType(uri: Uri): String? = null

    private fun dataTable(uri: Uri): String =
        if (matcher.match(uri) == DATA) "data" else throw IllegalArgumentException("Unknown URI $uri")

    private companion object {
        const val CONTACTS = 1
        const val FILTER = 2
        const val LOOKUP = 3
        const val PHOTO = 4
        const val RAW_CONTACTS = 5
        const val DATA = 6
        const val PHONES = 7
        const val EMAILS = 8

        val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            val authority = ContactsContract.AUTHORITY
            addURI(authority, "contacts", CONTACTS)
            addURI(authority, "contacts/filter/*", FILTER)
            addURI(authority, "contacts/lookup/*", LOOKUP)
            addURI(authority, "contacts/lookup/*/#", LOOKUP)
            addURI(authority, "contacts/#/photo", PHOTO)
            addURI(authority, "raw_contacts", RAW_CONTACTS)
            addURI(authority, "data", DATA)
            addURI(authority, "data/phones", PHONES)
            addURI(authority, "data/emails", EMAILS)
        }
    }
}
