/*
 * Turns an event entry into a delete operation by passing its metadata, tagged "event", to
 * DeleteOps.selection and building that selection with DeleteOps.build.
 */
package app.contacts

import android.content.ContentProviderOperation
import util.DeleteOps
import model.EventData

object EventDeleteMapper : (EventData) -> ContentProviderOperation {
    override fun invoke(data: EventData): ContentProviderOperation {
        val selection = DeleteOps.selection("event", data.metadata)
        return DeleteOps.build(selection)
    }
}
