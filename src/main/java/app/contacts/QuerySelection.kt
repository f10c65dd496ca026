package app.contacts

/**
 * The generated equals and hashCode compare the array field by identity.
 */
data class QuerySelection(
    val selection: String,
    val selectionArgs: Array<String>?,
)
