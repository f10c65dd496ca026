/*
 * Completes the records of one batch of contact ids and turns them into results. As the fields
 * ask, it merges Data rows, photo lists and raw-contact identifiers into the shared contacts map,
 * then appends one result per id. The map and the result list are owned by the caller and grow
 * across batches.
 */
package app.contacts;

import android.content.ContentResolver;

import accounts.AccountKey;
import builders.DataRequest;
import photos.PhotoLoader;
import records.ContactRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Loads one batch of found contacts as lookupContact loads one, then appends their results to
 * contactResults in the batch's order.
 */
public final class ContactChunkLoader {
    private final DataRequest detailFilter;
    private final boolean isPhotoOnly;
    private final ContentResolver contentResolver;
    private final AccountKey accountKey;
    private final Set<String> fields;
    private final ArrayList<String> dataProjection;
    private final LinkedHashMap<String, ContactRecord> contacts;
    private final List contactResults;

    public ContactChunkLoader(DataRequest detailFilter, boolean isPhotoOnly, ContentResolver contentResolver,
                              AccountKey accountKey, Set<String> fields, ArrayList<String> dataProjection,
                              LinkedHashMap<String, ContactRecord> contacts, List contactResults) {
        this.detailFilter = detailFilter;
        this.isPhotoOnly = isPhotoOnly;
        this.contentResolver = contentResolver;
        this.accountKey = accountKey;
        this.fields = fields;
        this.dataProjection = dataProjection;
        this.contacts = contacts;
        this.contactResults = contactResults;
    }

    public void invoke(Object batch) {
        List<String> ids = (List<String>) batch;
        // No Data query runs when no requested field has a mime type, or when isPhotoOnly is set.
        if (!detailFilter.byMimeType.isEmpty() && !isPhotoOnly) {
            ContactLoader.mergeDataParallel(contentResolver, null, ids, null, accountKey, fields, dataProjection,
                    detailFilter, contacts);
        }
        if (fields.contains("photos")) {
            for (String id : ids) {
                // contacts must already hold a record for every id in the batch; an absent one
                // throws here or below.
                contacts.get(id).photos = PhotoLoader.load(contentResolver, id);
            }
        }
        if (fields.contains("identifiers")) {
            ContactLoader.loadRawContacts(contentResolver, ids, contacts);
        }
        // This runs after all filling, since toResult only reads what the record already holds.
        for (String id : ids) {
            contactResults.add(contacts.get(id).toResult(fields, contentResolver));
        }
    }
}
