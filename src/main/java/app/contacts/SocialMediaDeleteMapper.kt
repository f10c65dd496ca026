/*
 * Turns a social media entry into a delete operation by passing its metadata, tagged "social
 * media", to DeleteOps.selection and building that selection with DeleteOps.build.
 */
package app.contacts

import android.content.ContentProviderOperation
import util.DeleteOps
import model.SocialMediaData

object SocialMediaDeleteMapper : (SocialMediaData) -> ContentProviderOperation {
    override fun invoke(data: SocialMediaData): ContentProviderOperation {
        val selection = DeleteOps.selection("social media", data.metadata)
        return DeleteOps.build(selection)
    }
}
