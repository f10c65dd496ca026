/*
 * Copies cursor rows into a ContactRecord. mapContact takes the contact row's columns, and mapData
 * takes one Data row and routes it by mime type. Both read columns by name through CursorColumns,
 * so a column the projection lacks reads as null rather than failing. Single-value fields are
 * overwritten by each call while list fields are appended to, so mapping the same rows twice
 * duplicates list entries. The last call to set a name decides it.
 */
package mapping;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import cursors.CursorColumns;
import fields.NameFields;
import fields.PhotoData;
import model.AddressData;
import model.EmailData;
import model.EventData;
import model.OrganizationData;
import model.PhoneData;
import model.SocialMediaData;
import model.WebsiteData;
import records.ContactRecord;
import source.RawItem;
import util.ContactItems;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ContactMapper {
    // The contact row's values, as far as the projection holds them.
    public static void mapContact(Cursor cursor, Set<String> fields, ContactRecord record) {
        String lookupKey = CursorColumns.getString(cursor, Contacts.LOOKUP_KEY);
        // Only values that were read replace the record's, so a projection without a column keeps
        // what an earlier call set.
        if (lookupKey != null) record.lookupKey = lookupKey;
        String displayName = CursorColumns.getString(cursor, Contacts.DISPLAY_NAME);
        String alternative = CursorColumns.getString(cursor, Contacts.DISPLAY_NAME_ALTERNATIVE);
        // A name is built from either display column alone; its structured parts stay null.
        if (displayName != null || alternative != null) {
            record.name = new NameFields(null, null, null, null, null, null, null, null, displayName, alternative);
        }
        Long starred = CursorColumns.getLong(cursor, Contacts.STARRED);
        // Any nonzero value counts as starred: the example's starred 1 gives true, and an absent
        // column leaves starred null.
        if (starred != null) record.starred = starred != 0;
        String sortKey = CursorColumns.getString(cursor, Contacts.SORT_KEY_PRIMARY);
        if (sortKey != null) record.sortKey = sortKey;
        Long visible = CursorColumns.getLong(cursor, Contacts.IN_VISIBLE_GROUP);
        if (visible != null) record.visible = visible != 0;
        Long lastUpdated = CursorColumns.getLong(cursor, Contacts.CONTACT_LAST_UPDATED_TIMESTAMP);
        if (lastUpdated != null) record.lastUpdated = lastUpdated;
    }

    // One Data row into the record, by its mime type.
    public static void mapData(Cursor cursor, Set<String> fields, ContactRecord record) {
        String mimeType = CursorColumns.getString(cursor, Data.MIMETYPE);
        // Rows without a mime type are ignored, like unknown mime types in the default case.
        if (mimeType == null) return;
        switch (mimeType) {
            case StructuredName.CONTENT_ITEM_TYPE:
                // Replaces the whole name, including one set by mapContact, with extras null.
                record.name = new NameFields(
                        CursorColumns.getString(cursor, StructuredName.PREFIX),
                        CursorColumns.getString(cursor, StructuredName.GIVEN_NAME),
                        CursorColumns.getString(cursor, StructuredName.MIDDLE_NAME),
                        CursorColumns.getString(cursor, StructuredName.FAMILY_NAME),
                        CursorColumns.getString(cursor, StructuredName.SUFFIX),
                        CursorColumns.getString(cursor, StructuredName.PHONETIC_GIVEN_NAME),
                        CursorColumns.getString(cursor, StructuredName.PHONETIC_MIDDLE_NAME),
                        CursorColumns.getString(cursor, StructuredName.PHONETIC_FAMILY_NAME),
                        CursorColumns.getString(cursor, StructuredName.DISPLAY_NAME),
                        null);
                break;
            case Nickname.CONTENT_ITEM_TYPE:
                // An absent or null NAME column adds null to the list.
                record.nicknames.add(CursorColumns.getString(cursor, Nickname.NAME));
                break;
            case GroupMembership.CONTENT_ITEM_TYPE:
                // GROUP_ROW_ID is read as text, so a group row id of 7 is stored as "7".
                record.groups.add(CursorColumns.getString(cursor, GroupMembership.GROUP_ROW_ID));
                break;
            case Photo.CONTENT_ITEM_TYPE:
                // Photo.PHOTO is data15, present only when the projection asked for photo; without
                // it the photo has null bytes. Each Photo row replaces the last, so the record
                // keeps the final one.
                int index = cursor.getColumnIndex(Photo.PHOTO);
                record.photo = new PhotoData(0, index < 0 ? null : cursor.getBlob(index), null);
                break;
            case Phone.CONTENT_ITEM_TYPE:
                // The cast needs ContactItems to return the model class for this mime type, or it
                // throws ClassCastException.
                record.phones.add((PhoneData) item(cursor, mimeType));
                break;
            case Email.CONTENT_ITEM_TYPE:
                record.emails.add((EmailData) item(cursor, mimeType));
                break;
            case StructuredPostal.CONTENT_ITEM_TYPE:
                record.addresses.add((AddressData) item(cursor, mimeType));
                break;
            case Organization.CONTENT_ITEM_TYPE:
                record.organizations.add((OrganizationData) item(cursor, mimeType));
                break;
            case Website.CONTENT_ITEM_TYPE:
                record.websites.add((WebsiteData) item(cursor, mimeType));
                break;
            case Event.CONTENT_ITEM_TYPE:
                record.events.add((EventData) item(cursor, mimeType));
                break;
            case Im.CONTENT_ITEM_TYPE:
                record.imAddresses.add((SocialMediaData) item(cursor, mimeType));
                break;
            default:
                break;
        }
    }

    // The row's text columns data1..data14 as a model item; data15 holds blobs.
    private static Object item(Cursor cursor, String mimeType) {
        // Keys are the column names data1 to data14 and null values are kept, so every row gives a
        // map of fourteen entries.
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 1; i <= 14; i++) {
            values.put("data" + i, CursorColumns.getString(cursor, "data" + i));
        }
        // The row's _ID goes in as text beside the mime type.
        return ContactItems.INSTANCE.fromRawItem(new RawItem(mimeType, CursorColumns.getString(cursor, Data._ID), values));
    }
}
