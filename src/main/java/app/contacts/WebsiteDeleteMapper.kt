/*
 * Turns a website entry into a delete operation by passing its metadata, tagged "website", to
 * DeleteOps.selection and building that selection with DeleteOps.build.
 */
package app.contacts

import android.content.ContentProviderOperation
import util.DeleteOps
import model.WebsiteData

object WebsiteDeleteMapper : (WebsiteData) -> ContentProviderOperation {
    override fun invoke(data: WebsiteData): ContentProviderOperation {
        val selection = DeleteOps.selection("website", data.metadata)
        return DeleteOps.build(selection)
    }
}
