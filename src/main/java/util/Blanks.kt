/*
 * True only when value is non-null and holds at least one non-whitespace character.
 */
package util

object Blanks {
    fun isPresent(value: String?): Boolean = !value.isNullOrBlank()
}
