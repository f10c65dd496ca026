/*
 * Three final fields set once by the constructor; tests expect a null accountKey when a raw
 * contact lacks its account type or name.
 */
package results;

import accounts.AccountKey;

// One raw contact behind a contact: its id, its sync source id and its account.
public final class ContactSource {
    public final String rawContactId;
    public final String sourceId;
    public final AccountKey accountKey;

    public ContactSource(String rawContactId, String sourceId, AccountKey accountKey) {
        this.rawContactId = rawContactId;
        this.sourceId = sourceId;
        this.accountKey = accountKey;
    }
}
