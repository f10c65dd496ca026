/*
 * Turns a relation entry into a delete operation by passing its metadata, tagged "relation", to
 * DeleteOps.selection and building that selection with DeleteOps.build.
 */
package app.contacts

import android.content.ContentProviderOperation
import util.DeleteOps
import model.RelationData

object RelationDeleteMapper : (RelationData) -> ContentProviderOperation {
    override fun invoke(data: RelationData): ContentProviderOperation {
        val selection = DeleteOps.selection("relation", data.metadata)
        return DeleteOps.build(selection)
    }
}
