/*
 * Each resolver object is a kind's custom constant plus one table from type word to TYPE constant,
 * and both directions read that one table. resolve serves writing and word serves reading, so a
 * listed word survives a write and a read unchanged. Any other word is stored as the custom
 * constant, keeps its text only in the label and reads back as "custom".
 */
package types

import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Event
import android.provider.ContactsContract.CommonDataKinds.Im
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.Relation
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import android.provider.ContactsContract.CommonDataKinds.Website

// Turns a type word into a kind's TYPE constant and back; an unknown word or "custom" is the custom type
// with the label's text.
open class TypeResolver(private val custom: Int, private val types: Map<String, Int>) {
    /**
     * The lookup is exact and case-sensitive, and a null accountType finds nothing. With
     * EmailTypeResolver, ("x", "mobile") gives (TYPE_MOBILE, null) and drops the passed label;
     * (null, "Home") gives (TYPE_CUSTOM, "Home"), since only "home" is listed; (null, null) gives
     * (TYPE_CUSTOM, null).
     */
    fun resolve(accountName: String?, accountType: String?): Pair<Int, String?> {
        val type = types[accountType] ?: return custom to (accountName ?: accountType)
        return type to null
    }

    /**
     * Takes the first entry in table order whose constant equals type; a null type, the custom
     * constant and any unlisted number all give "custom". With PhoneTypeResolver, 2 gives
     * "mobile", and 0, TYPE_CUSTOM, gives "custom".
     */
    fun word(type: Int?): String = types.entries.firstOrNull { it.value == type }?.key ?: "custom"
}

object AddressTypeResolver : TypeResolver(
    StructuredPostal.TYPE_CUSTOM,
    mapOf("home" to StructuredPostal.TYPE_HOME, "work" to StructuredPostal.TYPE_WORK, "other" to StructuredPostal.TYPE_OTHER),
)

object EmailTypeResolver : TypeResolver(
    Email.TYPE_CUSTOM,
    mapOf("home" to Email.TYPE_HOME, "work" to Email.TYPE_WORK, "other" to Email.TYPE_OTHER, "mobile" to Email.TYPE_MOBILE),
)

object EventTypeResolver : TypeResolver(
    Event.TYPE_CUSTOM,
    mapOf("anniversary" to Event.TYPE_ANNIVERSARY, "other" to Event.TYPE_OTHER, "birthday" to Event.TYPE_BIRTHDAY),
)

/**
 * Words match only in exactly this camel case, so "fax_work" or "FaxWork" would be stored as the
 * custom type with that text as its label.
 */
object PhoneTypeResolver : TypeResolver(
    Phone.TYPE_CUSTOM,
    mapOf(
        "home" to Phone.TYPE_HOME, "mobile" to Phone.TYPE_MOBILE, "work" to Phone.TYPE_WORK,
        "faxWork" to Phone.TYPE_FAX_WORK, "faxHome" to Phone.TYPE_FAX_HOME, "pager" to Phone.TYPE_PAGER,
        "other" to Phone.TYPE_OTHER, "callback" to Phone.TYPE_CALLBACK, "car" to Phone.TYPE_CAR,
        "companyMain" to Phone.TYPE_COMPANY_MAIN, "isdn" to Phone.TYPE_ISDN, "main" to Phone.TYPE_MAIN,
        "otherFax" to Phone.TYPE_OTHER_FAX, "radio" to Phone.TYPE_RADIO, "telex" to Phone.TYPE_TELEX,
        "ttyTdd" to Phone.TYPE_TTY_TDD, "workMobile" to Phone.TYPE_WORK_MOBILE, "workPager" to Phone.TYPE_WORK_PAGER,
        "assistant" to Phone.TYPE_ASSISTANT, "mms" to Phone.TYPE_MMS,
    ),
)

object RelationTypeResolver : TypeResolver(
    Relation.TYPE_CUSTOM,
    mapOf(
        "assistant" to Relation.TYPE_ASSISTANT, "brother" to Relation.TYPE_BROTHER, "child" to Relation.TYPE_CHILD,
        "domesticPartner" to Relation.TYPE_DOMESTIC_PARTNER, "father" to Relation.TYPE_FATHER,
        "friend" to Relation.TYPE_FRIEND, "manager" to Relation.TYPE_MANAGER, "mother" to Relation.TYPE_MOTHER,
        "parent" to Relation.TYPE_PARENT, "partner" to Relation.TYPE_PARTNER, "referredBy" to Relation.TYPE_REFERRED_BY,
        "relative" to Relation.TYPE_RELATIVE, "sister" to Relation.TYPE_SISTER, "spouse" to Relation.TYPE_SPOUSE,
    ),
)

// For social media the pair is Im's protocol and custom protocol.
object SocialMediaTypeResolver : TypeResolver(
    Im.PROTOCOL_CUSTOM,
    mapOf(
        "aim" to Im.PROTOCOL_AIM, "msn" to Im.PROTOCOL_MSN, "yahoo" to Im.PROTOCOL_YAHOO, "skype" to Im.PROTOCOL_SKYPE,
        "qq" to Im.PROTOCOL_QQ, "googleTalk" to Im.PROTOCOL_GOOGLE_TALK, "icq" to Im.PROTOCOL_ICQ,
        "jabber" to Im.PROTOCOL_JABBER, "netmeeting" to Im.PROTOCOL_NETMEETING,
    ),
)

object WebsiteTypeResolver : TypeResolver(
    Website.TYPE_CUSTOM,
    mapOf(
        "homepage" to Website.TYPE_HOMEPAGE, "blog" to Website.TYPE_BLOG, "profile" to Website.TYPE_PROFILE,
        "home" to Website.TYPE_HOME, "work" to Website.TYPE_WORK, "ftp" to Website.TYPE_FTP, "other" to Website.TYPE_OTHER,
    ),
)
