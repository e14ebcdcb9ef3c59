/*
 * Classifies Android contact account types and guesses a device's built-in phone account. A static
 * initializer fills fixed lookup tables once, at class load. sTypeSets groups the known type
 * arrays, and sManufacturerLabelToName turns raw manufacturer labels into canonical names.
 * sManufacturerToGuessedLocalAccount maps those canonical names to an Account, and
 * sContactTypeToUserFriendlyString gives display text for a type. The static methods only read
 * these tables and return new Vectors or looked-up values, so no call order is needed.
 */
package se.melterel.contactsync.sync.data.folder;

import android.accounts.Account;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

public class AccountTypes {
    private static final String TELVIVIK[] = {
            "com.telvivik.mobile"
    };

    private static final String CUSTOMERS[] = {
            "ru.megalabs.memorybank",
            "ru.megafon.memorybank",
            "com.mobitel",
            "no.telenor.sync",
            "com.telenordigital.contacts",
            "vnd.android.cursor.item/vnd.sonyericsson.syncml.account"
    };

    private static final String GOOGLE[] = {
            "com.google"
    };


    private static final String EXCHANGE[] = {
            "com.google.android.gm.exchange",
            "com.android.exchange",
            "com.htc.android.mail.eas", // HTC
            "com.samsung.android.exchange" // Samsung
    };

    private static final String PHONE_LOCAL[] = {
            "com.htc.android.pcsc",
            "com.sonyericsson.localcontacts",
            "com.mobileleader.sync",
            "vnd.sec.contact.phone",
            "com.motorola.blur.contacts.UNCONNECTED_ACCOUNT",
            "com.motorola.blur.service.bsutils.motorola",
            "com.motorola.blur.service.bsutils.MOTHER_USER_CREDS_TYPE", // Motorola account
            "com.android.acersync", // Acer account
            "com.android.huawei.phone", // Huawei
            "com.lge.sync", // LG
            "Local Phone Account", // ThL
            "com.android.localphone",
            "asus.local.phone", // Asus
            "sprd.com.android.account.phone",
            "com.oppo.contacts.device",	// oppo
            "com.amazon.account.contacts", // Amazon contacts
            "com.android.contacts.default",
            "com.verizon.phone"
    };

    private static final String SIM[] = {
            "com.anddroid.contacts.sim",
            "vnd.sec.contact.sim" /* Samsung sim */
    };

    private static final String OTHER[] = {
            "com.funambol",
            "com.osp.app.signin"
    };


    /**
     * Only the arrays added to this vector in the static block contribute to all() and allExcept,
     * and they appear in the order they were added.
     */
    private static Vector<String[]> sTypeSets;
    /**
     * Keyed by the canonical names from sManufacturerLabelToName, not by raw device labels.
     */
    private static Hashtable<String, Account> sManufacturerToGuessedLocalAccount;
    /**
     * Lookups are exact and case-sensitive, which is why both spellings of each label are listed;
     * a label such as "Semc" is not found.
     */
    private static Hashtable<String, String> sManufacturerLabelToName;
    private static Hashtable<String, String> sContactTypeToUserFriendlyString;

    static {


        sTypeSets = new Vector<>();
        sTypeSets.add(TELVIVIK);
        sTypeSets.add(CUSTOMERS);
        sTypeSets.add(GOOGLE);
        sTypeSets.add(EXCHANGE);
        sTypeSets.add(PHONE_LOCAL);
        sTypeSets.add(OTHER);

        sManufacturerToGuessedLocalAccount = new Hashtable<>();
        // Each Account is built with the display name first and the account type second.
        sManufacturerToGuessedLocalAccount.put("Samsung", new Account("vnd.sec.contact.phone", "vnd.sec.contact.phone"));
        sManufacturerToGuessedLocalAccount.put("Sony Ericsson", new Account("Phone contacts", "com.sonyericsson.localcontacts"));
        sManufacturerToGuessedLocalAccount.put("HTC", new Account("pcsc", "com.htc.android.pcsc"));
        sManufacturerToGuessedLocalAccount.put("LG", new Account("LG PC Suite", "com.mobileleader.sync"));
        sManufacturerToGuessedLocalAccount.put("Motorola", new Account("Contacts", "com.motorola.blur.contacts.UNCONNECTED_ACCOUNT"));
        sManufacturerToGuessedLocalAccount.put("Acer", new Account("Phone", "com.android.acersync"));
        sManufacturerToGuessedLocalAccount.put("Huawei", new Account("Phone contact", "com.android.huawei.phone"));
        sManufacturerToGuessedLocalAccount.put("ThL", new Account("Phone", "Local Phone Account"));


        sManufacturerLabelToName = new Hashtable<>();
        sManufacturerLabelToName.put("lge", "LG");
        sManufacturerLabelToName.put("LGE", "LG");
        sManufacturerLabelToName.put("ZTE", "ZTE");
        sManufacturerLabelToName.put("zte", "ZTE");
        sManufacturerLabelToName.put("Acer", "Acer");
        sManufacturerLabelToName.put("acer", "Acer");
        sManufacturerLabelToName.put("Sony Ericsson", "Sony Ericsson");
        sManufacturerLabelToName.put("sony ericsson", "Sony Ericsson");
        sManufacturerLabelToName.put("Samsung", "Samsung");
        sManufacturerLabelToName.put("samsung", "Samsung");
        sManufacturerLabelToName.put("motorola", "Motorola");
        sManufacturerLabelToName.put("Motorola", "Motorola");
        sManufacturerLabelToName.put("HTC", "HTC");
        sManufacturerLabelToName.put("htc", "HTC");
        sManufacturerLabelToName.put("Huawei", "Huawei");
        sManufacturerLabelToName.put("huawei", "Huawei");
        sManufacturerLabelToName.put("thl", "ThL");
        sManufacturerLabelToName.put("THL", "ThL");


        // These extra labels fold alternate spellings into a canonical name. For example,
        // "htc_wwe" and "HTC" both end at "HTC", which then leads to the pcsc account.
        sManufacturerLabelToName.put("SEMC", "Sony Ericsson");
        sManufacturerLabelToName.put("semc", "Sony Ericsson");
        sManufacturerLabelToName.put("moto", "Motorola");
        sManufacturerLabelToName.put("Moto", "Motorola");
        sManufacturerLabelToName.put("lg", "LG");
        sManufacturerLabelToName.put("LG", "LG");
        sManufacturerLabelToName.put("htc_wwe", "HTC");
        sManufacturerLabelToName.put("HTC_WWE", "HTC");

        sContactTypeToUserFriendlyString = new Hashtable<>();
        sContactTypeToUserFriendlyString.put("com.htc.android.pcsc", "HTC phone contacts");
        sContactTypeToUserFriendlyString.put("com.sonyericsson.localcontacts", "Sony Ericsson phone contacts");
        sContactTypeToUserFriendlyString.put("com.mobileleader.sync", "LG phone contacts");
        sContactTypeToUserFriendlyString.put("vnd.sec.contact.phone", "Samsung phone contacts");
        sContactTypeToUserFriendlyString.put("com.motorola.blur.contacts.UNCONNECTED_ACCOUNT", "Motorola phone contacts");
        sContactTypeToUserFriendlyString.put("com.android.acersync", "Acer phone contacts");
        sContactTypeToUserFriendlyString.put("com.google", "Google contacts");
        sContactTypeToUserFriendlyString.put("com.htc.android.mail.eas", "HTC Exchange contacts");
        sContactTypeToUserFriendlyString.put("com.android.exchange", "Exchange contacts");
        sContactTypeToUserFriendlyString.put("com.lge.sync","LG phone Contacts");
        sContactTypeToUserFriendlyString.put("com.android.huawei.phone","Huawei phone contacts");
        sContactTypeToUserFriendlyString.put("Local Phone Account","ThL phone contacts");
    }


    /**
     * Concatenates the type sets in vector order into a new Vector on each call, so callers may
     * change the result without touching the static arrays; any duplicates across sets are kept.
     */
    public static Vector<String> all() {
        Vector<String> all = new Vector<>();
        for (String[] set : sTypeSets) {
            Collections.addAll(all, set);
        }
        return all;
    }

    /**
     * Returns the PHONE_LOCAL entries followed by the single GOOGLE entry, again in a fresh
     * Vector.
     */
    public static Vector<String> phoneLocalAndGoogle() {
        Vector<String> all = new Vector<>();
        Collections.addAll(all, PHONE_LOCAL);
        Collections.addAll(all, GOOGLE);
        return all;
    }

    /**
     * Vector.remove drops only the first entry equal to the argument, and a string not in the list
     * leaves the list whole. Example: allExcept("com.google") returns every listed type except
     * "com.google".
     */
    public static Vector<String> allExcept(String accountName) {
        Vector<String> all = all();
        all.remove(accountName);
        return all;
    }

    /**
     * A two-step lookup: the raw label becomes a canonical name, then that name selects an
     * Account. Example: "semc" gives "Sony Ericsson", then an Account named "Phone contacts" of
     * type "com.sonyericsson.localcontacts". "ZTE" has a canonical name but no account entry, so
     * the result is null, as it is for a null or unknown label.
     */
    public static Account guessLocalAccountForDevice(String deviceManufacturer, String deviceModel) {

        Account account = null;

        if (deviceManufacturer != null) {
            String manufacturer
                    = sManufacturerLabelToName.get(deviceManufacturer);
            // A null manufacturer here would make Hashtable.get throw, so an unknown label, which
            // yields null from the first lookup, is skipped.
            if (manufacturer != null) {
                account = sManufacturerToGuessedLocalAccount.get(manufacturer);
            }
        }

        return account;

    }


    /**
     * Falls back to the type string itself when no display text is known. A null contactType makes
     * Hashtable.get throw NullPointerException. Example: "com.google" gives "Google contacts",
     * while "com.funambol" comes back unchanged.
     */
    public static  String getContactTypeDescription(String contactType) {

        String description = sContactTypeToUserFriendlyString.get(contactType);

        if (description == null) {

            // no friendly name known, return the type itself
            description = contactType;

        }

        return description;

    }


}
