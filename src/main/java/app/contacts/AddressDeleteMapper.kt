/*
 * Turns an address entry into a delete operation by passing its metadata, tagged "address", to
 * DeleteOps.selection and building that selection with DeleteOps.build.
 */
package app.contacts

import android.content.ContentProviderOperation
import util.DeleteOps
import model.AddressData

object AddressDeleteMapper : (AddressData) -> ContentProviderOperation {
    override fun invoke(data: AddressData): ContentProviderOperation {
        val selection = DeleteOps.selection("address", data.metadata)
        return DeleteOps.build(selection)
    }
}
