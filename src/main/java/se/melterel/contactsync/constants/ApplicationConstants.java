/*
 * Builds the app's identifiers and intent action strings, most by appending a suffix to the
 * package name from the customization layer, plus fixed keys for URIs and intent extras. These
 * fields are set from CustomConstants, so they are not compile-time constants. The first use of
 * this class initializes CustomConstants, which loads the constants provider.
 */
package se.melterel.contactsync.constants;

import se.melterel.contactsync.customization.CustomConstants;

public final class ApplicationConstants {

    private static final String PACKAGE_NAME = CustomConstants.CUSTOM_PACKAGE_NAME;
    /**
     * For example, package name "p" gives the authority "p.Account", while ACCOUNT_TYPE below is
     * just "p".
     */
    public static final String ACCOUNT_AUTHORITY = PACKAGE_NAME + ".Account";
    public static final String ACCOUNT_VENDOR = CustomConstants.CUSTOM_ACCOUNT_VENDOR;
    public static final String ACCOUNT_TYPE = PACKAGE_NAME;

    public final static String ACTION_ISYNCSERVICE = PACKAGE_NAME + ".ISyncService";

    public final static String ACTION_SYNC_ACTIVITY = PACKAGE_NAME + ".SYNC_ACTIVITY";
    public final static String ACTION_EDIT_ACTIVITY = PACKAGE_NAME + ".EDIT_ACTIVITY";
    public final static String ACTION_ADD_ACTIVITY = PACKAGE_NAME + ".ADD_ACTIVITY";

    public final static String ACTION_SYNC_RESULT_ACTIVITY = PACKAGE_NAME + ".SYNC_RESULT_ACTIVITY";
    public final static String ACCOUNT_NAME = CustomConstants.CUSTOM_ACCOUNT_NAME;
    public final static String CLIENT_NAME = CustomConstants.CUSTOM_CLIENT_NAME;

    public final static String URI_CONTACTS = "Contacts";
    public static final String ACCOUNT_NAME_KEY = "AccountName";
    public static final String INTENT_EXTRA_DUMMY_INTERVAL = "dummyInterval";
    public static final String INTENT_EXTRA_IS_MANUAL_SYNC = "isManualSync";
    public static final String INTERNAL_PERIODIC_SYNC = "internal_periodic";
}
