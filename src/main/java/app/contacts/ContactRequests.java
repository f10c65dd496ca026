/*
 * Turns a set of requested field names into the three parts of a contact read: the Contacts
 * projection, the Data mime types with the field each fills, and the Data columns. Fields without
 * a mime type, such as starred, only widen the projection, and identifiers adds nothing here.
 * Names it does not know are ignored.
 */
package app.contacts;

import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import builders.DataRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// What a set of requested fields reads: Contacts columns, Data mime types and Data columns.
public final class ContactRequests {
    /**
     * Insertion order here fixes the order of mime types in every DataRequest.
     */
    private static final Map<String, String> MIME_TYPES = new LinkedHashMap<>();

    static {
        MIME_TYPES.put("name", CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        MIME_TYPES.put("phones", CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        MIME_TYPES.put("emails", CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        MIME_TYPES.put("addresses", CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        MIME_TYPES.put("organizations", CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        MIME_TYPES.put("nicknames", CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
        MIME_TYPES.put("websites", CommonDataKinds.Website.CONTENT_ITEM_TYPE);
        MIME_TYPES.put("events", CommonDataKinds.Event.CONTENT_ITEM_TYPE);
        MIME_TYPES.put("imAddresses", CommonDataKinds.Im.CONTENT_ITEM_TYPE);
        MIME_TYPES.put("groups", CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        MIME_TYPES.put("photo", CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
    }

    // _ID, the columns of the requested contact-row fields, and the thumbnail URI for a photo-only request.
    public static String[] projection(Set<String> fields, boolean isPhotoOnly) {
        // Column order follows these checks, not the fields' order: fields {name, starred} give
        // _ID, DISPLAY_NAME, DISPLAY_NAME_ALTERNATIVE, STARRED.
        List<String> columns = new ArrayList<>();
        columns.add(Contacts._ID);
        if (fields.contains("lookupKey")) columns.add(Contacts.LOOKUP_KEY);
        if (fields.contains("name")) {
            columns.add(Contacts.DISPLAY_NAME);
            columns.add(Contacts.DISPLAY_NAME_ALTERNATIVE);
        }
        if (fields.contains("starred")) columns.add(Contacts.STARRED);
        if (fields.contains("sortKey")) columns.add(Contacts.SORT_KEY_PRIMARY);
        if (fields.contains("visible")) columns.add(Contacts.IN_VISIBLE_GROUP);
        if (fields.contains("lastUpdated")) columns.add(Contacts.CONTACT_LAST_UPDATED_TIMESTAMP);
        if (isPhotoOnly) columns.add(Contacts.PHOTO_THUMBNAIL_URI);
        return columns.toArray(new String[0]);
    }

    // The Data mime types of the requested fields.
    public static DataRequest dataRequest(Set<String> fields) {
        DataRequest request = new DataRequest();
        for (Map.Entry<String, String> entry : MIME_TYPES.entrySet()) {
            // An empty or unknown field set gives an empty request, which ContactChunkLoader takes
            // as no Data query. {phones, emails} gives the Phone and Email types mapped to those
            // names.
            if (fields.contains(entry.getKey())) request.byMimeType.put(entry.getValue(), entry.getKey());
        }
        return request;
    }

    // The Data columns that mapData reads; data15 holds the photo.
    public static ArrayList<String> dataProjection(Set<String> fields) {
        ArrayList<String> columns = new ArrayList<>();
        columns.add(Data.CONTACT_ID);
        columns.add(Data._ID);
        columns.add(Data.MIMETYPE);
        // This makes seventeen columns always, eighteen with photo. photos alone does not add
        // data15, as PhotoLoader reads Photo.PHOTO in its own query.
        for (int i = 1; i <= 14; i++) columns.add("data" + i);
        if (fields.contains("photo")) columns.add(Data.DATA15);
        return columns;
    }
}
