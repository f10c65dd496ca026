/*
 * Runs one RawContacts query for a batch of contact ids, keeps only the rows of one account, and
 * adds one value per matching row to a collection the caller owns. Callers pass each batch to
 * invoke, and target collects across calls.
 */
package app.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import accounts.AccountKey;
import collections.CollectionUtils;
import cursors.CursorColumns;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects, for one batch of contact ids, the raw contacts of the account: mode 0 adds their
 * contact ids (Strings) to target, mode 1 their _IDs (Longs).
 */
public final class AccountIdCollector {
    private final AccountKey accountKey;
    private final ContentResolver contentResolver;
    private final Collection target;
    private final int mode;

    public AccountIdCollector(AccountKey accountKey, ContentResolver contentResolver, Collection target, int mode) {
        this.accountKey = accountKey;
        this.contentResolver = contentResolver;
        this.target = target;
        this.mode = mode;
    }

    public void invoke(Object batch) {
        List<String> ids = (List<String>) batch;
        // There is one "?" per id, and the arguments follow the same order: account type, account
        // name, then the ids. Ids ["1", "2"] give IN (?,?) with four arguments.
        String selection = RawContacts.ACCOUNT_TYPE + " = ? AND " + RawContacts.ACCOUNT_NAME + " = ? AND "
                + RawContacts.CONTACT_ID + " IN (" + CollectionUtils.join(ids, ",", new InListFormatter()) + ")";
        List<String> args = new ArrayList<>();
        args.add(accountKey.accountType);
        args.add(accountKey.accountName);
        args.addAll(ids);
        try (Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI,
                new String[]{RawContacts.CONTACT_ID, RawContacts._ID}, selection, args.toArray(new String[0]), null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Any mode other than 0 yields Longs. In mode 0, a contact with two raw contacts
                // in the account adds its id twice unless target is a set.
                target.add(mode == 0 ? CursorColumns.getString(cursor, RawContacts.CONTACT_ID)
                        : CursorColumns.getLong(cursor, RawContacts._ID));
            }
        }
    }
}
