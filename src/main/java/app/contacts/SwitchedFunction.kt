/*
 * Each branch reshapes either the argument or the result around the single delegate. Mode 0
 * inverts a boolean result, mode 1 maps a null string to "", and modes 2 and 3 cast or convert the
 * argument and discard the result. Any other mode converts a list of RawItem first.
 */
package app.contacts

import util.ContactItems
import numbers.NumberSource
import source.RawItem

// Adapts a callback to one of several argument/result shapes, selected by [mode].
class SwitchedFunction(
    val delegate: (Any?) -> Any?,
    val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        when (mode) {
            // Only a result of exactly true gives false; false, null or any non-Boolean result
            // gives true.
            0 -> delegate(value) != true

            1 -> (delegate(value) as String?).orEmpty()

            2 -> {
                delegate(value as Int)
                Unit
            }

            3 -> {
                // The numeric value is widened to Double; for example, a value() of 3 reaches the
                // delegate as 3.0.
                delegate((value as NumberSource).value().toDouble())
                Unit
            }

            else -> {
                // Every element must be a RawItem, or the cast throws ClassCastException, as do
                // wrong argument types in modes 2 and 3.
                val items = value as List<*>
                val mapped = items.map { ContactItems.fromRawItem(it as RawItem) }
                delegate(mapped)
                Unit
            }
        }
}
