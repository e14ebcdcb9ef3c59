/*
 * Builds the set of folder items that stand for the device's contact accounts, and records which
 * accounts have been seen before. scanForChanges drives the work. findAllAccounts merges accounts
 * from AccountManager with the account name/type pairs found on raw contacts, keeping only types
 * from AccountTypes.all() plus the default account's type. Each kept account becomes a FolderItem
 * in mFolders. The accounts are then merged into a JSON list in the "folderdata" preferences, and
 * any stored account absent from the current scan is reported to the event tracker. The query
 * methods only read mFolders, so they find nothing until a scan has run.
 */
package se.melterel.contactsync.sync.data.folder;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

import se.melterel.contactsync.accountprovider.HashStrategy;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.resources.SyncApplication;
import se.melterel.contactsync.sync.data.impl.FolderDomainConverter;
import se.melterel.contactsync.sync.data.impl.FolderItem;
import se.melterel.contactsync.sync.rpc.IItem;

public class FolderHandler {
    private static final String TAG = FolderHandler.class.getSimpleName();

    private static final String PREFS_FILE = "folderdata";
    private static final String KNOWN_ACCOUNTS_KEY = "known_accounts";
    private static final String ACCOUNT_PARTS_DELIMITER = ",";
    private final Context mContext;

    private final SharedPreferences mPrefs;
    private final EventTracker mEventTracker;
    private final FolderDomainConverter mFolderDomainConverter;

	/**
	 * Filled only by scanForChanges and not cleared in this class, so repeated scans add to it;
	 * duplicates collapse according to FolderItem's equals and hashCode.
	 */
	private HashSet<FolderItem> mFolders;

	private FolderEncoder mFolderEncoder;
	private HashStrategy mStrategy;
	/**
	 * Used both to widen the accepted account types and to flag the default folder; it must be
	 * non-null before scanForChanges, since validAccountTypes reads its type.
	 */
	private Account mDefaultAccount;

    public FolderHandler(Context context, HashStrategy strategy, Account defaultAccount) throws XmlPullParserException {
        mContext = context;
        // The preferences hold one key, the JSON list of known accounts, private to this app.
        mPrefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);

        mFolderEncoder = new FolderEncoder();
        mStrategy = strategy;
        mDefaultAccount = defaultAccount;

        // The application context must be a SyncApplication, otherwise this cast throws
        // ClassCastException during construction.
        mEventTracker = ((SyncApplication)context.getApplicationContext()).getSyncLibraryComponent().eventTracker();
        mFolderDomainConverter = new FolderDomainConverter();
        mFolders = new HashSet<FolderItem>();
    }

	/**
	 * The set collapses duplicates, so a default account whose type is already listed adds
	 * nothing.
	 */
	private HashSet<String> validAccountTypes() {
        HashSet<String> validTypes = new HashSet<String>();
        Vector<String> allAccounts = AccountTypes.all();
        for (String account : allAccounts) {
            validTypes.add(account);
        }
        validTypes.add(mDefaultAccount.type);
        for (String type : validTypes) {
            Log.info(TAG, "Supports: " + type);
        }
        return validTypes;
    }

    private Account[] findAllAccounts() {
        HashSet<String> unknownAccountTypes = new HashSet<String>();
        HashSet<Account> validAccounts = new HashSet<Account>();
        HashSet<String> validTypes = validAccountTypes();

        {
            // Add possible user accounts
            android.accounts.AccountManager am = AccountManager.get(mContext);
            android.accounts.Account[] accounts = am.getAccounts();
            for (android.accounts.Account aa : accounts) {
                // Only accepted types become folders; other types are gathered so each is logged
                // once below.
                if (validTypes.contains(aa.type)) {
                    Log.info(TAG, "Found actual account: " + aa.name + "/" + aa.type);
                    validAccounts.add(new Account(aa.name, aa.type));
                } else {
                    unknownAccountTypes.add(aa.type);
                }
            }
        }
        {
            // Also check for any orphaned raw contacts
            ContentResolver cr = mContext.getContentResolver();
            // With no selection, every raw contact row is returned, one per contact, so the same
            // name/type pair repeats many times; the HashSet keeps one copy, and add() returning
            // true limits the log to the first sighting. This also picks up accounts that still
            // have contacts but are not registered in AccountManager.
            Cursor c = cr.query(RawContacts.CONTENT_URI, new String[]{
                    RawContacts.ACCOUNT_TYPE,
                    RawContacts.ACCOUNT_NAME
            },
                    null,  // WHERE
                    null,  // WHERE args 
                    null); // ORDER BY null = unspecified
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        String accountType = c.getString(0);
                        String accountName = c.getString(1);
                        // A row with a null account type fails this test and is added to the
                        // unknown set as null.
                        if (validTypes.contains(accountType)) {
                            if (validAccounts.add(new Account(accountName, accountType))) {
                                Log.info(TAG, "Found raw account (name-type): " + accountName + "/" + accountType);
                            }
                        } else {
                            unknownAccountTypes.add(accountType);
                        }
                    }
                } finally {
                    // Closed in finally so an exception while reading rows does not leak the
                    // cursor.
                    c.close();
                }
            }
        }
        for (String accountType : unknownAccountTypes) {
            Log.info(TAG, "Unrecognized account type: " + accountType);
        }

        HashSet<String> validAccountNames = new HashSet<String>();
        for (Account aa : validAccounts) {
            validAccountNames.add(aa.type);
        }
        // The array order follows HashSet iteration and is not stable between calls.
        return validAccounts.toArray(new Account[validAccounts.size()]);
    }

    /**
     * Returns stored accounts that are absent from actual; Account equality compares name and
     * type, so the same name under another type counts as missing.
     */
    private Account[] getMissingKnownAccounts(Account[] actual) {
        Vector<Account> missing = new Vector<Account>();
        // Null when nothing has ever been stored, which gives an empty result.
        String acc = mPrefs.getString(KNOWN_ACCOUNTS_KEY, null);
        if (acc != null) {
            Account[] known = decodeAccountString(acc);
            for (Account ka : known) {
                boolean found = false;
                for (Account aa : actual) {
                    if (ka.equals(aa)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    missing.add(ka);
                }
            }
        }
        return missing.toArray(new Account[missing.size()]);
    }

    private String encodeAccountString(Account[] accounts) {
        JSONArray jsonArray = new JSONArray();
        for (Account acc : accounts) {
            // Each account is stored as one string, name, comma, type: name "Phone" with type
            // "local" becomes "Phone,local".
            jsonArray.put(acc.name + ACCOUNT_PARTS_DELIMITER + acc.type);
        }
        return jsonArray.toString();
    }

    private Account[] decodeAccountString(String data) {
        Vector<Account> accounts = new Vector<Account>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                String account = jsonArray.getString(i);
                if (account.contains(ACCOUNT_PARTS_DELIMITER)) {
                    // split cuts at every comma and drops trailing empty strings, so "Phone,local"
                    // gives two parts, "a,b,local" gives three and "Phone," gives one; the last
                    // two are logged and skipped.
                    String[] parts = account.split(ACCOUNT_PARTS_DELIMITER);
                    if (parts != null && parts.length == 2) {
                        accounts.add(new Account(parts[0], parts[1]));
                    } else {
                        Log.error(TAG, "decodeAccountString(): Unexpected number of parts: " + (parts == null ? "null" : parts.length));
                    }
                } else {
                    Log.error(TAG, "decodeAccountString(): Account does not seem to contain both name and type: " + account);
                }
            }
        } catch (JSONException e1) {
            // failed to parse json - ignore
            Log.error(TAG, "JSON parsing failed (known accounts)");
            e1.printStackTrace();
        } catch (Exception e) {
            Log.error(TAG, "Parsing of known accounts failed");
            e.printStackTrace();
        }
        return accounts.toArray(new Account[accounts.size()]);
    }

    /**
     * Keeps the stored accounts in their order and appends current accounts not yet stored;
     * nothing is removed, so an account seen once stays known.
     */
    private void seenAccounts(Account[] actual) {
        Vector<Account> newAccounts = new Vector<Account>();
        String acc = mPrefs.getString(KNOWN_ACCOUNTS_KEY, null);
        if (acc != null) {
            Account[] known = decodeAccountString(acc);
            Collections.addAll(newAccounts, known);
            for (Account aa : actual) {
                boolean found = false;
                for (Account ka : known) {
                    if (ka.equals(aa)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    newAccounts.add(aa);
                }
            }
        } else {
            Collections.addAll(newAccounts, actual);
        }

        String encoded = encodeAccountString(newAccounts.toArray(new Account[newAccounts.size()]));
        // commit() writes synchronously and blocks the caller until the preferences are saved.
        mPrefs.edit().putString(KNOWN_ACCOUNTS_KEY, encoded).commit();

        Log.info(TAG, "Updating known accounts...");
        for (Account ka : newAccounts) {
            Log.info(TAG, "Known account: " + ka.name + "/" + ka.type);
        }
    }

    public String getParentName(Account acc) {
        // Null is rejected; the name is the folder id that the converter derives from acc, with
        // both flags passed as false.
        if (acc == null) {
            throw new IllegalArgumentException();
        }

        return mFolderDomainConverter.fromAccount(acc, false, false).getFolderId();
    }

    public FolderEncoder getEncoder() {
        return mFolderEncoder;
    }

    public List<FolderItem> getFolders() {
        // The array copy detaches the result from mFolders, and the fixed-size list throws on add
        // or remove.
        return Arrays.asList(mFolders.toArray(new FolderItem[]{}));
    }

    /**
     * Counts every folder currently held.
     */
    public int getNbrChanges() {
        return mFolders.size();
    }

    /**
     * id must be non-null, since it is the receiver of equals; it is matched against folder ids.
     */
    public boolean isFolderItem(String id) {
        for (FolderItem f : mFolders) {
            if (id.equals(f.getFolderId())) {
                return true;
            }
        }
        return false;
    }

    /*
     * Checks the item's parent id against the parent ids of the known folders,
     * whereas isFolderItem(String) checks against the folder ids.
     */
    public boolean isFolderItem(IItem item) {
        // A null item or parent id yields false instead of an exception.
        if (item == null || item.parentId == null) {
            return false;
        }

        for (FolderItem f : mFolders) {
            if (item.parentId.equals(f.getParentId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Live iterator over mFolders: remove() changes the set, and a scan during iteration makes it
     * throw ConcurrentModificationException.
     */
    public Iterator getIterator() {
        return mFolders.iterator();
    }

    public IItem get(String uid) throws RemoteException {
        // Null or empty uid throws; a uid with no matching folder returns null.
        if (TextUtils.isEmpty(uid)) {
            Log.error(TAG, "can't get null item");
            throw new IllegalArgumentException();
        }
        Log.debug(TAG, "getting item for id = " + uid);
        IItem item = null;
        for (FolderItem f : mFolders) {
            if (uid.equals(f.getFolderId())) {
                // The loop does not stop at a match, so if several folders share an id, the last
                // one in set order is encoded.
                item = mFolderEncoder.encode(mFolderDomainConverter.fromFolderItem(f));
            }
        }
        return item;
    }

    /**
	 * scan for new folders
	 */
	public void scanForChanges() {   
        Account[] allAccounts = findAllAccounts();
        for (Account fa : allAccounts) {
            // Account equality covers name and type, so only the exact default account gets the
            // flag.
            boolean isDefaultAccount = new Account(fa.name, fa.type).equals(mDefaultAccount);
            mFolders.add(mFolderDomainConverter.fromAccount(new Account(fa.name, fa.type), false, isDefaultAccount));
        }

        // Runs before the missing-account check. Because it only adds entries, the check still
        // sees every account stored earlier, and it reports each stored account that is absent on
        // every scan where it stays absent.
        seenAccounts(allAccounts);

        Account[] missingAccounts = getMissingKnownAccounts(allAccounts);
        for (Account ma : missingAccounts) {
            Log.info(TAG, "Account no longer available: " + ma.name + "/" + ma.type);
            Bundle props = new Bundle();
            // Only the account name is put in the event data, not its type.
            props.putString("event_account_name", ma.name);
            mEventTracker.trackEvent(Events.of(EventType.FOLDER_HANDLER_MISSING_ACCOUNT).data(props).build());
        }
    }
}
