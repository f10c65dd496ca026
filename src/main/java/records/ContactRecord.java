/*
 * Gathers one contact's values while it is read. ContactMapper sets single values and appends to
 * the lists, ContactChunkLoader adds photos and identifiers, and toResult then exposes the
 * requested fields by name. Only id is fixed; the boxed and reference fields stay null until a
 * read sets them.
 */
package records;

import android.content.ContentResolver;

import fields.NameFields;
import fields.PhotoData;
import model.AddressData;
import model.EmailData;
import model.EventData;
import model.OrganizationData;
import model.PhoneData;
import model.SocialMediaData;
import model.WebsiteData;
import results.ContactResult;
import results.ContactSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// One contact as it is read; lists start empty.
public final class ContactRecord {
    public final String id;
    public String lookupKey;
    public NameFields name;
    public PhotoData photo;
    /**
     * photos comes from PhotoLoader, one entry per Photo row, while photo holds the single one
     * mapData read.
     */
    public List<PhotoData> photos = new ArrayList<>();
    public List<PhoneData> phones = new ArrayList<>();
    public List<EmailData> emails = new ArrayList<>();
    public List<AddressData> addresses = new ArrayList<>();
    public List<OrganizationData> organizations = new ArrayList<>();
    public List<String> nicknames = new ArrayList<>();
    public List<WebsiteData> websites = new ArrayList<>();
    public List<EventData> events = new ArrayList<>();
    public List<SocialMediaData> imAddresses = new ArrayList<>();
    public List<String> groups = new ArrayList<>();
    /**
     * Returned under the field name identifiers.
     */
    public List<ContactSource> sources = new ArrayList<>();
    /**
     * Boxed so that null can mean the column was not read, distinct from false.
     */
    public Boolean starred;
    public String sortKey;
    public Boolean visible;
    public Long lastUpdated;

    public ContactRecord(String id) {
        this.id = id;
    }

    // Every value is already read, so the resolver is not queried again.
    public ContactResult toResult(Set<String> fields, ContentResolver resolver) {
        // Values follow the fields' iteration order: fields {name, starred} give {name: name,
        // starred: starred}.
        Map<String, Object> values = new LinkedHashMap<>();
        for (String field : fields) {
            // Lists go in by reference, not copied, so a later change to the record shows in
            // results already built.
            values.put(field, valueOf(field));
        }
        return new ContactResult(id, values);
    }

    private Object valueOf(String field) {
        switch (field) {
            case "name": return name;
            case "phones": return phones;
            case "emails": return emails;
            case "addresses": return addresses;
            case "organizations": return organizations;
            case "nicknames": return nicknames;
            case "websites": return websites;
            case "events": return events;
            case "imAddresses": return imAddresses;
            case "groups": return groups;
            case "photo": return photo;
            case "photos": return photos;
            case "starred": return starred;
            case "sortKey": return sortKey;
            case "visible": return visible;
            case "lastUpdated": return lastUpdated;
            case "lookupKey": return lookupKey;
            case "identifiers": return sources;
            // Unknown field names still get a key, with null as its value.
            default: return null;
        }
    }
}
