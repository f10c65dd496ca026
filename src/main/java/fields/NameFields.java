/*
 * Holds one immutable name, so a change means building a new instance. ContactMapper fills it in
 * two ways. From the contact row it sets only displayName and extras; from a StructuredName data
 * row it sets every part but extras.
 */
package fields;

// A contact's name: the structured parts, the display name and, in extras, the alternative display name.
public final class NameFields {
    public final String prefix;
    public final String given;
    public final String middle;
    public final String family;
    public final String suffix;
    public final String phoneticGiven;
    public final String phoneticMiddle;
    public final String phoneticFamily;
    public final String displayName;
    /**
     * Whichever of the two fills runs last replaces the other whole, so extras is lost after a
     * data row.
     */
    public final String extras;

    public NameFields(String prefix, String given, String middle, String family, String suffix,
                      String phoneticGiven, String phoneticMiddle, String phoneticFamily,
                      String displayName, String extras) {
        this.prefix = prefix;
        this.given = given;
        this.middle = middle;
        this.family = family;
        this.suffix = suffix;
        this.phoneticGiven = phoneticGiven;
        this.phoneticMiddle = phoneticMiddle;
        this.phoneticFamily = phoneticFamily;
        this.displayName = displayName;
        this.extras = extras;
    }
}
