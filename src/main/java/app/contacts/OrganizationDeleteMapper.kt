/*
 * Turns an organization entry into a delete operation by passing its metadata, tagged
 * "organization", to DeleteOps.selection and building that selection with DeleteOps.build.
 */
package app.contacts

import android.content.ContentProviderOperation
import util.DeleteOps
import model.OrganizationData

object OrganizationDeleteMapper : (OrganizationData) -> ContentProviderOperation {
    override fun invoke(data: OrganizationData): ContentProviderOperation {
        val selection = DeleteOps.selection("organization", data.metadata)
        return DeleteOps.build(selection)
    }
}
