/*
 * Indexing with get gives null both for a missing column and for a stored null.
 */
package source

// One Data row as read: its mime type, its _ID and its column values by column name.
data class RawItem(
    val mimeType: String,
    val id: String?,
    val values: Map<String, String?>,
) {
    operator fun get(column: String): String? = values[column]
}
