/*
 * Reads a contact's photos and, for one account, its raw contact ids; each runs one query for a
 * single contact id.
 */
package photos;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;

import accounts.AccountKey;
import app.contacts.AccountIdCollector;
import common.Lists;
import fields.PhotoData;

import java.util.ArrayList;
import java.util.List;

public final class PhotoLoader {
    // A PhotoData for each Photo data row of the contact.
    public static List<PhotoData> load(ContentResolver resolver, String contactId) {
        List<PhotoData> photos = new ArrayList<>();
        // Only Photo.PHOTO is projected, so it is column 0; no rows or a null cursor give an empty
        // list.
        try (Cursor cursor = resolver.query(Data.CONTENT_URI, new String[]{Photo.PHOTO},
                Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                new String[]{contactId, Photo.CONTENT_ITEM_TYPE}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Each row becomes source 0 with no URI, and a null blob gives null bytes.
                photos.add(new PhotoData(0, cursor.isNull(0) ? null : cursor.getBlob(0), null));
            }
        }
        return photos;
    }

    // The _IDs (Longs) of the contact's raw contacts in the account.
    public static List<Object> loadForAccount(ContentResolver resolver, String contactId, AccountKey accountKey) {
        List<Object> rawContactIds = new ArrayList<>();
        // Mode 1 makes AccountIdCollector add raw contact _IDs as Longs.
        new AccountIdCollector(accountKey, resolver, rawContactIds, 1).invoke(Lists.listOf(contactId));
        return rawContactIds;
    }
}
