/*
 * Pairs an SQL selection string with its optional positional arguments.
 */
package app.contacts

data class QuerySelection(
    @JvmField val selection: String,
    @JvmField val selectionArgs: Array<String>?,
)
