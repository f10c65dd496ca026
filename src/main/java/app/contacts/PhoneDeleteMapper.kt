/*
 * Turns a phone entry into a delete operation by passing its metadata, tagged "phone", to
 * DeleteOps.selection and building that selection with DeleteOps.build.
 */
package app.contacts

import android.content.ContentProviderOperation
import util.DeleteOps
import model.PhoneData

object PhoneDeleteMapper : (PhoneData) -> ContentProviderOperation {
    override fun invoke(data: PhoneData): ContentProviderOperation {
        val selection = DeleteOps.selection("phone", data.metadata)
        return DeleteOps.build(selection)
    }
}
