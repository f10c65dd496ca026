/*
 * Builds an update for one existing organization row in the contacts Data table, chosen by the
 * numeric dataId in its metadata. Each of the seven organization fields is written trimmed, and
 * only when OrganizationData.isPresent accepts it, so fields judged absent keep their stored
 * values. Unlike the address, email and phone mappers, it attaches no account-derived info. A
 * missing or non-numeric dataId gives null and a warning.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import logging.Logger
import model.OrganizationData

object OrganizationUpdateMapper : (OrganizationData) -> ContentProviderOperation? {
    override fun invoke(data: OrganizationData): ContentProviderOperation? {
        val company = data.company
        val department = data.department
        val jobDescription = data.jobDescription
        val symbol = data.symbol
        val title = data.title
        val phoneticName = data.phoneticName
        val officeLocation = data.officeLocation

        val metadata = data.metadata
        val operation = metadata?.dataId?.toLongOrNull()?.let { dataId ->
            ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection("${ContactsContract.Data._ID} = ?", arrayOf(dataId.toString()))
                .apply {
                    // The trimmed value is stored, not the raw one. For example, if isPresent
                    // accepts " Acme ", COMPANY becomes "Acme".
                    if (OrganizationData.isPresent(company)) withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, company?.trim())
                    if (OrganizationData.isPresent(phoneticName)) withValue(ContactsContract.CommonDataKinds.Organization.PHONETIC_NAME, phoneticName?.trim())
                    if (OrganizationData.isPresent(title)) withValue(ContactsContract.CommonDataKinds.Organization.TITLE, title?.trim())
                    if (OrganizationData.isPresent(department)) withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, department?.trim())
                    if (OrganizationData.isPresent(jobDescription)) withValue(ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION, jobDescription?.trim())
                    if (OrganizationData.isPresent(symbol)) withValue(ContactsContract.CommonDataKinds.Organization.SYMBOL, symbol?.trim())
                    if (OrganizationData.isPresent(officeLocation)) withValue(ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION, officeLocation?.trim())
                }.build()
        }
        // A null result here means only that the dataId was missing or could not be parsed as a
        // Long.
        if (operation == null) {
            Logger.warn("Cannot update organization without dataId in metadata")
        }
        return operation
    }
}
