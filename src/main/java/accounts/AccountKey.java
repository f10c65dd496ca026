/*
 * Pairs an account type with an account name; AccountIdCollector matches both with equality.
 */
package accounts;

// The account that a raw contact belongs to.
public final class AccountKey {
    public final String accountType;
    public final String accountName;

    public AccountKey(String accountType, String accountName) {
        this.accountType = accountType;
        this.accountName = accountName;
    }
}
