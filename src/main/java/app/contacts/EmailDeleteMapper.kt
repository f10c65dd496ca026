/*
 * Turns an email entry into a delete operation by passing its metadata, tagged "email", to
 * DeleteOps.selection and building that selection with DeleteOps.build.
 */
package app.contacts

import android.content.ContentProviderOperation
import util.DeleteOps
import model.EmailData

object EmailDeleteMapper : (EmailData) -> ContentProviderOperation {
    override fun invoke(data: EmailData): ContentProviderOperation {
        val selection = DeleteOps.selection("email", data.metadata)
        return DeleteOps.build(selection)
    }
}
