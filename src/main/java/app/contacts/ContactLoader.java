/*
 * Loads device contacts from the Android contacts provider into ContactRecord maps keyed by
 * contact id, then adds detail rows, photos and raw-contact sources to them. findContacts turns a
 * filter into ids, reads the matching visible contacts sorted by display name, can narrow them to
 * one account and a limit, and passes batches to a chunk loader; lookupContact does the same for a
 * single contact. Detail rows come from queryDataBatch, which mergeDataParallel splits by mime
 * type across the shared four-thread executor, and mergeContacts folds them into the main map.
 * Every cursor is closed on both the normal and the failing path, and checked failures are
 * rethrown unchecked through sneakyThrow.
 */
package app.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import accounts.AccountKey;
import builders.DataRequest;
import collections.CollectionSizes;
import collections.CollectionUtils;
import common.ContactQueries;
import common.IoUtils;
import common.Lists;
import common.Streams;
import cursors.CursorColumns;
import fields.NameFields;
import fields.PhotoData;
import mapping.ContactMapper;
import photos.PhotoLoader;
import records.ContactRecord;
import results.ContactResult;
import results.ContactSource;
import text.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class ContactLoader {
    /**
     * Shared by every mergeDataParallel call in the process; with four threads, at most four
     * mime-type groups run at once, which matches the four-group cap in that method.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);

    // Reads the thumbnail behind photoUri and merges it into the contact's photo; read failures are ignored.
    public static void loadPhoto(ContactRecord contact, ContentResolver contentResolver, String photoUri) {
        PhotoData photo = null;
        // A null or empty URI leaves the contact's photo untouched.
        if (photoUri != null && photoUri.length() > 0) {
            byte[] bytes;
            try {
                // Any Exception from opening or reading reaches the outer catch and yields no
                // photo; a read failure first closes the stream, attaches any close error as
                // suppressed, then rethrows.
                InputStream stream = contentResolver.openInputStream(Uri.parse(photoUri));
                // openInputStream may return null, which is treated like a failed read.
                if (stream == null) {
                    bytes = null;
                } else {
                    try {
                        bytes = Streams.readBytes(stream);
                    } catch (Throwable e) {
                        IoUtils.closeSuppressed(stream, e);
                        throw e;
                    }
                    // Reached only after a successful read; the failure path has already closed
                    // the stream.
                    stream.close();
                }
            } catch (Exception e) {
                bytes = null;
            }
            if (bytes != null) {
                photo = new PhotoData(6, bytes, null);
            }
        }
        if (photo != null) {
            PhotoData current = contact.photo;
            // An existing photo absorbs the new thumbnail through merge instead of being replaced.
            contact.photo = current != null ? current.merge(photo) : photo;
        }
    }

    /**
     * Reads the visible contacts among ids into a map keyed by contact id in cursor order, mapping
     * the requested fields onto each record; null or empty ids select all visible contacts. When
     * isPhotoOnly is set, the thumbnail is loaded per row, because lookupContact skips the Data
     * query in that case. A null cursor yields an empty map.
     */
    public static LinkedHashMap<String, ContactRecord> queryContacts(ContentResolver contentResolver, List<String> ids, Set<String> fields, boolean isPhotoOnly) {
        try {
            LinkedHashMap<String, ContactRecord> result = new LinkedHashMap<>();
            QuerySelection visibleSelection = VisibleSelection.buildVisibleSelection(ids);

            Cursor cursor = contentResolver.query(Contacts.CONTENT_URI,
                    ContactRequests.projection(fields, isPhotoOnly),
                    visibleSelection.selection,
                    visibleSelection.selectionArgs,
                    null
            );
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            // A null _ID falls through to an empty id, which getOrCreateContact
                            // rejects, so that row is skipped.
                            String id = "";
                            String rawId = CursorColumns.getString(cursor, Contacts._ID);
                            if (rawId != null) {
                                id = rawId;
                            }
                            // A repeated id maps onto the same record instead of creating a second
                            // one.
                            ContactRecord contactRecord = getOrCreateContact(result, id);
                            if (contactRecord != null) {
                                ContactMapper.mapContact(cursor, fields, contactRecord);
                                if (isPhotoOnly) {
                                    String photoThumbUri = CursorColumns.getString(cursor, Contacts.PHOTO_THUMBNAIL_URI);
                                    loadPhoto(contactRecord, contentResolver, photoThumbUri);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable e) {
                    // Closes the cursor with any close failure attached as suppressed, then
                    // rethrows the original error.
                    IoUtils.closeSuppressed(cursor, e);
                    throw e;
                }
                cursor.close();
            }
            return result;
        } catch (Throwable e) {
            // sneakyThrow always throws; the throw keyword here only satisfies the compiler's flow
            // analysis.
            throw sneakyThrow(e);
        }
    }

    /**
     * Adds one ContactSource per raw contact of each listed contact that already has a record in
     * contacts; no records are created here.
     */
    public static void loadRawContacts(ContentResolver contentResolver, List<String> ids, LinkedHashMap<String, ContactRecord> contacts) {
        try {
            // Returning early keeps an empty id list from producing an empty IN () clause.
            if (ids.isEmpty()) return;
            String[] projection = new String[]{
                    RawContacts.CONTACT_ID,
                    RawContacts._ID,
                    RawContacts.SOURCE_ID,
                    RawContacts.ACCOUNT_TYPE,
                    RawContacts.ACCOUNT_NAME
            };
            String selection = Strings.concat("contact_id IN (",
                    CollectionUtils.join(ids, ",", new InListFormatter()), ")");
            // Each id also becomes a selection argument, in the same order as the joined IN list.
            String[] selectionArgs = ids.toArray(new String[0]);
            Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            String contactId = CursorColumns.getString(cursor, RawContacts.CONTACT_ID);
                            if (contactId == null) continue;
                            ContactRecord contact = contacts.get(contactId);
                            // Raw contacts whose contact is absent from the map are ignored.
                            if (contact == null) continue;
                            Long rawContactIdLong = CursorColumns.getLong(cursor, RawContacts._ID);
                            String rawContactId = rawContactIdLong != null ? rawContactIdLong.toString() : null;
                            String sourceId = CursorColumns.getString(cursor, RawContacts.SOURCE_ID);
                            String accountType = CursorColumns.getString(cursor, RawContacts.ACCOUNT_TYPE);
                            String accountName = CursorColumns.getString(cursor, RawContacts.ACCOUNT_NAME);
                            // An account key needs both a non-empty type and a non-empty name;
                            // otherwise the source carries null for it.
                            AccountKey accountKey = accountType != null && !accountType.isEmpty() && accountName != null && !accountName.isEmpty() ? new AccountKey(accountType, accountName) : null;
                            // A row with no raw id, no source id and no account key adds nothing.
                            if (rawContactId == null && sourceId == null && accountKey == null) continue;
                            contact.sources.add(new ContactSource(rawContactId, sourceId, accountKey));
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable e) {
                    IoUtils.closeSuppressed(cursor, e);
                    throw e;
                }
                cursor.close();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns results for the contacts matching filter, in display-name order, optionally limited
     * to accountKey's account and capped at limit. The first non-null filter key wins, checked in
     * the order id, name, phone, email, group; a null filter, or one with none of these keys,
     * leaves ids null, which means all visible contacts.
     */
    public static List findContacts(ContentResolver contentResolver, Set<String> fields, Map<String, ?> filter, AccountKey accountKey, Integer limit) {
        try {
            IdHolder holder;
            if (filter == null) {
                holder = new IdHolder(null);
            } else {
                List ids;
                if (filter.get("id") != null) {
                    Object value = filter.get("id");
                    // An id value that is not a List also becomes null and so does not restrict
                    // the search.
                    ids = value instanceof List ? (List) value : null;
                } else if (filter.get("name") != null) {
                    String name = (String) filter.get("name");
                    // The name search uses the provider's filter URI, with the name URL-encoded as
                    // a path segment.
                    Uri uri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(name));
                    ids = ContactQueries.queryIds(contentResolver, uri, Contacts._ID, new String[]{Contacts._ID}, ContactsContract.Contacts.IN_VISIBLE_GROUP + " = 1", null);
                } else if (filter.get("phone") != null) {
                    String phone = (String) filter.get("phone");
                    // Phone matching is a substring LIKE on either the stored or the normalized
                    // number; for phone 555 both arguments are %555%.
                    ids = ContactQueries.queryIds(contentResolver, CommonDataKinds.Phone.CONTENT_URI,
                            CommonDataKinds.Phone.CONTACT_ID,
                            new String[]{CommonDataKinds.Phone.CONTACT_ID},
                            CommonDataKinds.Phone.NUMBER + " LIKE ? OR " + CommonDataKinds.Phone.NORMALIZED_NUMBER + " LIKE ?",
                            new String[]{Strings.concat("%", phone, "%"), Strings.concat("%", phone, "%")}
                    );
                } else if (filter.get("email") != null) {
                    String email = (String) filter.get("email");
                    ids = ContactQueries.queryIds(contentResolver, CommonDataKinds.Email.CONTENT_URI,
                            CommonDataKinds.Email.CONTACT_ID,
                            new String[]{CommonDataKinds.Email.CONTACT_ID},
                            CommonDataKinds.Email.ADDRESS + " LIKE ?",
                            new String[]{Strings.concat("%", email, "%")}
                    );
                } else if (filter.get("group") != null) {
                    String groupId = (String) filter.get("group");
                    // The group filter takes one id, wrapped in a one-element list so it can reuse
                    // the IN-list builder.
                    List groupIds = Lists.listOf(groupId);

                    String valuesJoined = CollectionUtils.join(groupIds, ",", new InListFormatter());
                    ArrayList conditions = new ArrayList<>();
                    ArrayList args = new ArrayList<>();
                    conditions.add(CommonDataKinds.GroupMembership.GROUP_ROW_ID + " IN (" + valuesJoined + ")");
                    args.addAll(groupIds);

                    // Restricts the query to group-membership rows; the mime type goes last in the
                    // arguments, after the group ids, so it lines up with the order of the
                    // placeholders.
                    String selection = CollectionUtils.join(conditions, " AND ", null)
                            .concat(" AND " + Data.MIMETYPE + " = ?");

                    ArrayList selectionArgList = new ArrayList<>(args.size() + 1);
                    selectionArgList.addAll(args);
                    selectionArgList.add(CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
                    String[] selectionArgs = (String[]) selectionArgList.toArray(new String[0]);

                    ids = ContactQueries.queryIds(contentResolver, Data.CONTENT_URI,
                            CommonDataKinds.GroupMembership.CONTACT_ID,
                            new String[]{CommonDataKinds.GroupMembership.CONTACT_ID},
                            selection,
                            selectionArgs);
                } else {
                    ids = null;
                }
                // A filter that matches no contact, or an empty id list, finds nobody.
                if (ids != null && ids.isEmpty()) {
                    return Collections.emptyList();
                }
                holder = new IdHolder(ids);
            }

            // With null ids this selects every visible contact.
            QuerySelection visibleSelection = VisibleSelection.buildVisibleSelection(holder.ids);
            // detailFilter and dataProjection are computed once and shared by every chunk below.
            DataRequest detailFilter = ContactRequests.dataRequest(fields);
            boolean isPhotoOnly = ContactLoader.isPhotoOnlyRequest(detailFilter);
            ArrayList<String> dataProjection = ContactRequests.dataProjection(fields);
            ArrayList<String> contactIds = new ArrayList<>();
            // filteredIds starts as the same list as contactIds and is replaced when account
            // filtering or the limit applies; contactIds stays the full sorted list.
            List filteredIds = contactIds;
            LinkedHashMap<String, ContactRecord> contacts = new LinkedHashMap<>();
            // Sorted by display name with Unicode collation, so contactIds follows that order.
            Cursor cursor = contentResolver.query(Contacts.CONTENT_URI,
                    ContactRequests.projection(fields, isPhotoOnly),
                    visibleSelection.selection,
                    visibleSelection.selectionArgs,
                    "display_name COLLATE UNICODE ASC"
            );
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            String id = "";
                            String rawId = CursorColumns.getString(cursor, Contacts._ID);
                            if (rawId != null) {
                                id = rawId;
                            }
                            ContactRecord contact = getOrCreateContact(contacts, id);
                            if (contact != null) {
                                ContactMapper.mapContact(cursor, fields, contact);
                                if (isPhotoOnly) {
                                    String photoThumbUri = CursorColumns.getString(cursor, Contacts.PHOTO_THUMBNAIL_URI);
                                    loadPhoto(contact, contentResolver, photoThumbUri);
                                }
                                // A repeated contact row adds its id to contactIds again.
                                contactIds.add(contact.id);
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable e) {
                    IoUtils.closeSuppressed(cursor, e);
                    throw e;
                }
                cursor.close();
            }

            // Account filtering keeps only contacts that have a raw contact in the given account
            // and preserves the sorted order of contactIds.
            if (accountKey != null) {
                LinkedHashSet accountContactIds = new LinkedHashSet<>();
                List allowedIds;
                if (contactIds.isEmpty()) {
                    // With no contacts found, every contact id in the account is collected
                    // instead, deduplicated and with nulls dropped.
                    Cursor rawContactsCursor = contentResolver.query(
                            RawContacts.CONTENT_URI,
                            new String[]{RawContacts.CONTACT_ID},
                            RawContacts.ACCOUNT_TYPE + " = ? AND " + RawContacts.ACCOUNT_NAME + " = ?",
                            new String[]{accountKey.accountType, accountKey.accountName},
                            null);
                    if (rawContactsCursor != null) {
                        try {
                            Iterable found;
                            if (!rawContactsCursor.moveToFirst()) {
                                found = Collections.emptyList();
                            } else {
                                ArrayList<String> collected = new ArrayList<>();
                                do {
                                    collected.add(CursorColumns.getString(rawContactsCursor, RawContacts.CONTACT_ID));
                                } while (rawContactsCursor.moveToNext());
                                found = Lists.copyOf(collected);
                            }
                            allowedIds = CollectionUtils.toList(CollectionUtils.toSet(CollectionUtils.nonNull(found)));
                        } catch (Throwable e) {
                            IoUtils.closeSuppressed(rawContactsCursor, e);
                            throw e;
                        }
                        rawContactsCursor.close();
                    } else {
                        allowedIds = null;
                    }
                    if (allowedIds == null) {
                        allowedIds = Collections.emptyList();
                    }
                } else {
                    AccountIdCollector collector = new AccountIdCollector(accountKey, contentResolver, accountContactIds, 0);
                    // Ids are checked in batches of at most 900 per collector call, and the
                    // matches accumulate in accountContactIds.
                    for (Object batch : CollectionUtils.partition(filteredIds, 900)) {
                        collector.invoke(batch);
                    }
                    allowedIds = CollectionUtils.toList(accountContactIds);
                }
                Set allowed = CollectionUtils.toSet(allowedIds);
                ArrayList matchedIds = new ArrayList<>();
                // Iterating contactIds rather than the allowed set keeps the display-name order.
                for (String contactId : contactIds) {
                    if (allowed.contains(contactId)) {
                        matchedIds.add(contactId);
                    }
                }
                filteredIds = matchedIds;
            }
            if (limit != null) {
                // The limit applies after account filtering, so it counts only the contacts that
                // passed it.
                filteredIds = CollectionUtils.limit(limit, filteredIds);
            }
            // When nothing is left to load, an empty list is returned without starting the chunk
            // loader.
            if (filteredIds.isEmpty()) {
                return Collections.emptyList();
            }
            ArrayList contactResults = new ArrayList<>();
            ContactChunkLoader chunkLoader = new ContactChunkLoader(detailFilter, isPhotoOnly, contentResolver, accountKey,
                    fields, dataProjection, contacts, contactResults);
            // Batches of at most 900 ids go to one chunk loader, which shares contacts and
            // contactResults across all batches.
            for (Object batch : CollectionUtils.partition(filteredIds, 900)) {
                chunkLoader.invoke(batch);
            }
            return contactResults;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the result for one visible contact, or null when it can't be found. When
     * idIsLookupKey is set, id is a lookup key that is first resolved to a contact id, taken from
     * the last segment of the resolved URI.
     */
    public static ContactResult lookupContact(
            ContentResolver contentResolver,
            String id,
            Set<String> fields,
            AccountKey accountKey,
            List rawContactIds,
            boolean idIsLookupKey) {
        String lookupId = id;
        if (idIsLookupKey) {
            Uri contactUri = ContactsContract.Contacts.lookupContact(
                    contentResolver,
                    Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, id)
            );
            if (contactUri == null) return null;
            lookupId = contactUri.getLastPathSegment();
            if (lookupId == null) return null;
        }

        DataRequest detailFilter = ContactRequests.dataRequest(fields);
        boolean photoOnly = isPhotoOnlyRequest(detailFilter);

        // queryContacts must run first, because it creates the record that the detail merge, photo
        // loading and raw-contact steps all add to.
        LinkedHashMap<String, ContactRecord> map = queryContacts(contentResolver, Lists.listOf(lookupId), fields, photoOnly);
        ContactRecord contact = map.get(lookupId);
        // Also null when the contact exists but lies outside the visible groups, since
        // queryContacts selects only visible contacts.
        if (contact == null) {
            return null;
        }

        ArrayList<String> dataProjection = ContactRequests.dataProjection(fields);
        // Photo-only requests skip the Data query because queryContacts has already loaded the
        // thumbnail; requests with no mime types have nothing to fetch.
        if (!detailFilter.byMimeType.isEmpty() && !photoOnly) {
            mergeDataParallel(
                    contentResolver,
                    lookupId,
                    null,
                    rawContactIds,
                    accountKey,
                    fields,
                    dataProjection,
                    detailFilter,
                    map
            );
        }

        contact.photos = PhotoLoader.load(contentResolver, lookupId);

        // Raw-contact sources are loaded only when the caller asked for identifiers.
        if (fields.contains("identifiers")) {
            loadRawContacts(contentResolver, Lists.listOf(lookupId), map);
        }

        return contact.toResult(fields, contentResolver);
    }

    /**
     * Returns the record for id, creating and inserting it on first use; an empty id returns null
     * so the caller skips that row. The map keeps first-insertion order, so cursor order decides
     * the output order.
     */
    public static ContactRecord getOrCreateContact(LinkedHashMap<String, ContactRecord> result, String id) {
        String realid = id.length() > 0 ? id : null;
        if (realid == null) {
            return null;
        }
        ContactRecord contact = result.get(realid);
        if (contact == null) {
            contact = new ContactRecord(realid);
            result.put(realid, contact);
        }
        return contact;
    }

    /**
     * Folds each record of next into result. Scalar fields keep the existing value and take the
     * incoming one only when the existing value is null; the name is merged part by part the same
     * way; list fields are appended without removing duplicates; photos are replaced only when the
     * existing list is empty.
     */
    public static void mergeContacts(LinkedHashMap<String, ContactRecord> result, Map<String, ContactRecord> next) {
        for (Map.Entry<String, ContactRecord> entry : next.entrySet()) {
            String key = entry.getKey();
            ContactRecord incoming = entry.getValue();
            // Creates a record for ids that appear only in next; empty keys are skipped.
            ContactRecord contact = getOrCreateContact(result, key);
            if (contact == null) {
                continue;
            }
            String lookupKey = contact.lookupKey;
            if (lookupKey == null) {
                lookupKey = incoming.lookupKey;
            }
            contact.lookupKey = lookupKey;

            PhotoData photo = contact.photo;
            PhotoData incomingPhoto = incoming.photo;
            if (photo == null) {
                photo = incomingPhoto;
            } else if (incomingPhoto != null) {
                // When both photos are present, merge combines them instead of either one winning.
                photo = photo.merge(incomingPhoto);
            }
            contact.photo = photo;

            NameFields name = contact.name;
            NameFields incomingName = incoming.name;
            if (name == null) {
                name = incomingName;
            } else if (incomingName != null) {
                // Example: the existing name has a given name and a null family name, and the
                // incoming one has a family name, so the result keeps the existing given name and
                // takes the incoming family name.
                name = new NameFields(
                        name.prefix != null ? name.prefix : incomingName.prefix,
                        name.given != null ? name.given : incomingName.given,
                        name.middle != null ? name.middle : incomingName.middle,
                        name.family != null ? name.family : incomingName.family,
                        name.suffix != null ? name.suffix : incomingName.suffix,
                        name.phoneticGiven != null ? name.phoneticGiven : incomingName.phoneticGiven,
                        name.phoneticMiddle != null ? name.phoneticMiddle : incomingName.phoneticMiddle,
                        name.phoneticFamily != null ? name.phoneticFamily : incomingName.phoneticFamily,
                        name.displayName != null ? name.displayName : incomingName.displayName,
                        name.extras != null ? name.extras : incomingName.extras);
            }
            contact.name = name;

            contact.phones.addAll(incoming.phones);
            contact.emails.addAll(incoming.emails);
            contact.addresses.addAll(incoming.addresses);
            contact.organizations.addAll(incoming.organizations);
            contact.nicknames.addAll(incoming.nicknames);
            contact.websites.addAll(incoming.websites);
            contact.events.addAll(incoming.events);
            contact.imAddresses.addAll(incoming.imAddresses);
            contact.groups.addAll(incoming.groups);

            Boolean starred = contact.starred;
            if (starred == null) {
                starred = incoming.starred;
            }
            contact.starred = starred;

            String sortKey = contact.sortKey;
            if (sortKey == null) {
                sortKey = incoming.sortKey;
            }
            contact.sortKey = sortKey;

            Boolean visible = contact.visible;
            if (visible == null) {
                visible = incoming.visible;
            }
            contact.visible = visible;

            Long lastUpdated = contact.lastUpdated;
            if (lastUpdated == null) {
                lastUpdated = incoming.lastUpdated;
            }
            contact.lastUpdated = lastUpdated;

            if (contact.photos.isEmpty()) {
                contact.photos = incoming.photos;
            }
        }
    }

    // Splits the requested mime types into up to four groups and queries them in parallel.
    public static void mergeDataParallel(
            ContentResolver contentResolver,
            String contactId,
            List<String> ids,
            List rawContactIds,
            AccountKey accountKey,
            Set<String> fields,
            List dataProjection,
            DataRequest dataFilter,
            LinkedHashMap<String, ContactRecord> map) {
        try {
            List groups;
            // With no mime types there is nothing to query, and map is left unchanged.
            if (dataFilter.byMimeType.isEmpty()) {
                groups = Collections.emptyList();
            } else {
                List mimes = CollectionUtils.toList(dataFilter);
                int n = Math.min(4, mimes.size());
                // chunkSize is the ceiling of size / n. With 10 mime types, n is 4 and chunkSize
                // is (10 + 3) / 4 = 3; with 2 types, n is 2 and chunkSize is 1.
                int chunkSize = (mimes.size() + n - 1) / n;
                ArrayList chunks = CollectionUtils.partition(mimes, chunkSize);
                ArrayList groupSets = new ArrayList<>(CollectionSizes.sizeOrDefault(chunks));
                for (Object chunk : chunks) {
                    // Each chunk becomes a set, the form queryDataBatch takes for its mime filter.
                    groupSets.add(CollectionUtils.toSet((List) chunk));
                }
                groups = groupSets;
            }

            if (groups.isEmpty()) {
                return;
            }

            // A single group runs on the calling thread and skips the executor.
            if (groups.size() == 1) {
                LinkedHashMap<String, ContactRecord> singleResult = queryDataBatch(
                        contentResolver,
                        contactId,
                        ids,
                        rawContactIds,
                        accountKey,
                        fields,
                        dataProjection,
                        (Set<String>) CollectionUtils.single(groups));
                mergeContacts(map, singleResult);
                return;
            }

            ArrayList futures = new ArrayList<>(CollectionSizes.sizeOrDefault(groups));
            for (Set<String> mimeChunk : (List<Set<String>>) groups) {
                // Each task builds its own result map, so the worker threads share no mutable
                // state; only the calling thread touches map.
                Callable<LinkedHashMap<String, ContactRecord>> task = () -> queryDataBatch(
                        contentResolver,
                        contactId,
                        ids,
                        rawContactIds,
                        accountKey,
                        fields,
                        dataProjection,
                        mimeChunk);
                futures.add(executor.submit(task));
            }

            // Futures are awaited in submission order, so merges happen in a fixed order on the
            // calling thread; a task failure surfaces from get as an ExecutionException and is
            // rethrown through sneakyThrow.
            for (Object future : futures) {
                Object part = ((Future) future).get();
                mergeContacts(map, (Map) part);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Queries the Data rows that match all the built conditions and maps each row onto a
     * per-contact record in a new map, leaving the merge to the caller.
     */
    public static LinkedHashMap<String, ContactRecord> queryDataBatch(
            ContentResolver contentResolver,
            String contactId,
            List<String> ids,
            List rawContactIds,
            AccountKey accountKey,
            Set<String> fields,
            List dataProjection,
            Set<String> mimeTypes) throws IOException {

        LinkedHashMap<String, ContactRecord> map = new LinkedHashMap<>();
        ArrayList<String> selection = new ArrayList<>();
        ArrayList<String> selectionArgs = new ArrayList<>();

        // A single contactId takes precedence over the ids list; with neither, rows of all visible
        // contacts qualify.
        if (contactId != null) {
            selection.add(Data.CONTACT_ID + " = ?");
            selectionArgs.add(contactId);
        } else if (ids != null && !ids.isEmpty()) {
            selection.add(Data.CONTACT_ID + " IN ("
                    + CollectionUtils.join(ids, ",", new InListFormatter()) + ")");
            selectionArgs.addAll(ids);
        }

        // Rows are always restricted to visible groups.
        selection.add(Data.IN_VISIBLE_GROUP + " = 1");

        if (mimeTypes != null && !mimeTypes.isEmpty()) {
            selection.add(Data.MIMETYPE + " IN ("
                    + CollectionUtils.join(mimeTypes, ",", new InListFormatter()) + ")");
            selectionArgs.addAll(mimeTypes);
        }

        List effectiveRawContactIds;
        // Explicit rawContactIds take precedence over deriving them from accountKey.
        if (rawContactIds != null) {
            effectiveRawContactIds = rawContactIds;
        } else if (accountKey != null) {
            if (ids != null && !ids.isEmpty()) {
                effectiveRawContactIds = new ArrayList<>();
                // Raw ids for the listed contacts are collected in batches of at most 900.
                AccountIdCollector collector = new AccountIdCollector(accountKey, contentResolver, effectiveRawContactIds, 1);
                for (Object batch : CollectionUtils.partition(ids, 900)) {
                    collector.invoke(batch);
                }
            } else if (contactId == null) {
                effectiveRawContactIds = null;
            } else {
                effectiveRawContactIds = PhotoLoader.loadForAccount(contentResolver, contactId, accountKey);
            }
        } else {
            effectiveRawContactIds = null;
        }

        if (effectiveRawContactIds != null && !effectiveRawContactIds.isEmpty()) {
            selection.add(Data.RAW_CONTACT_ID + " IN ("
                    + CollectionUtils.join(effectiveRawContactIds, ",", new InListFormatter()) + ")");
            ArrayList<String> rawArgs = new ArrayList<>(CollectionSizes.sizeOrDefault(effectiveRawContactIds));
            Iterator iterator = effectiveRawContactIds.iterator();
            while (iterator.hasNext()) {
                // Each raw id must be a Number; it is bound as its long value in decimal text.
                rawArgs.add(String.valueOf(((Number) iterator.next()).longValue()));
            }
            selectionArgs.addAll(rawArgs);
        }

        String selectionSql = CollectionUtils.join(selection, " AND ", null);
        // Passes null rather than an empty array when nothing is bound.
        String[] selectionArgArray = selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[0]);

        Cursor cursor = contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                (String[]) dataProjection.toArray(new String[0]),
                selectionSql,
                selectionArgArray,
                null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String rowContactId = "";
                        String rawId = CursorColumns.getString(cursor, Data.CONTACT_ID);
                        if (rawId != null) {
                            rowContactId = rawId;
                        }
                        // Rows for the same contact accumulate on one record.
                        ContactRecord contact = getOrCreateContact(map, rowContactId);
                        if (contact != null) {
                            ContactMapper.mapData(cursor, fields, contact);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Throwable e) {
                IoUtils.closeSuppressed(cursor, e);
                throw e;
            }
            cursor.close();
        }
        return map;
    }

    /**
     * True only when exactly one mime type is requested and it is the photo type; a request for
     * photo plus anything else is not photo-only.
     */
    public static boolean isPhotoOnlyRequest(DataRequest request) {
        return request.mimeTypeCount() == 1 && request.byMimeType.containsKey(
                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
