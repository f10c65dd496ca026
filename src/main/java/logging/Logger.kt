/*
 * Writes warnings to the Android log under one fixed tag.
 */
package logging

import android.util.Log

object Logger {
    fun warn(message: String) {
        Log.w("Contacts", message)
    }
}
