/*
 * Turns one vCard 2.1 or 3.0 item into a batch of ContentProviderOperations that create or replace
 * a raw contact and its data rows in the Android contacts provider. decode prepares the
 * raw-contact operations, picks the VCard21 or VCard30 consumer from the item's MIME type and runs
 * VParser over the item bytes. The consumer checks BEGIN, VERSION and END and calls onOpen, then
 * onNode once per property, then onClose. Each of these calls goes to every DataRowProducer in a
 * fixed list, one producer per kind of data row, and each producer keeps its own per-card state in
 * mParameters. All producers append to the shared mOps list and read mRawContactId and
 * mBackReferenceCount. When the raw contact is only queued rather than inserted, its id is null
 * and rows point at it by batch back reference instead.
 */
package se.melterel.contactsync.sync.data.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.commons.DirectInputStream;
import se.melterel.contactsync.commons.DirectOutputStream;
import se.melterel.contactsync.commons.EmailSplitter;
import se.melterel.contactsync.commons.NameSplitter;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.data.api.AbstractContactsDecoder;
import se.melterel.contactsync.sync.data.hash.NoPhotoHash;
import se.melterel.contactsync.sync.data.hash.PhotoHasher;
import se.melterel.contactsync.sync.data.hash.PhotoHasherImpl;
import se.melterel.contactsync.sync.engine.pim.versit.V21Consumer;
import se.melterel.contactsync.sync.engine.pim.versit.V30Consumer;
import se.melterel.contactsync.sync.engine.pim.versit.VCard21Constants;
import se.melterel.contactsync.sync.engine.pim.versit.VCard30Constants;
import se.melterel.contactsync.sync.engine.pim.versit.VConsumer;
import se.melterel.contactsync.sync.engine.pim.versit.VException;
import se.melterel.contactsync.sync.engine.pim.versit.VNode;
import se.melterel.contactsync.sync.engine.pim.versit.VParser;
import se.melterel.contactsync.sync.engine.pim.versit.VValue;
import se.melterel.contactsync.sync.rpc.IItem;

/**
 * Per-item state lives in fields (mOps, mRawContactId, mParameters and the producers' own values),
 * so one instance decodes one item at a time and each decode call overwrites the state of the one
 * before.
 */
public class ContactsDecoder extends AbstractContactsDecoder {

    protected static final String TAG = "SYNCML/VCARD";

    /**
     * Every flag is a distinct power of two, so the TYPE values of one property can be ORed into a
     * single int and tested bit by bit; for example WORK plus PREF gives 64 | 16 = 80.
     */
    public static final int FLAG_CELL = 1;
    public static final int FLAG_FAX = 2;
    public static final int FLAG_HOME = 4;
    public static final int FLAG_PAGER = 8;
    public static final int FLAG_PREF = 16;
    public static final int FLAG_VOICE = 32;
    public static final int FLAG_WORK = 64;
    public static final int FLAG_CAR = 128;
    public static final int FLAG_ISDN = 256;
    public static final int FLAG_VIDEO = 512;
    public static final int FLAG_MODEM = 1024;
    public static final int FLAG_BBS = 2048;
    public static final int FLAG_MSG = 4096;
    public static final int FLAG_X_ASSISTANT = 8192;
    public static final int FLAG_X_CALLBACK = 16384;
    public static final int FLAG_X_COMPANY_MAIN = 32768;
    public static final int FLAG_X_MAIN = 65536;
    public static final int FLAG_X_RADIO = 131072;
    public static final int FLAG_X_TELEX = 262144;
    public static final int FLAG_X_TTY_TDD = 524288;
    public static final int FLAG_X_BLOG = 1048576;
    public static final int FLAG_X_FTP = 2097152;
    public static final int FLAG_X_HOMEPAGE = 4194304;
    public static final int FLAG_X_PROFILE = 8388608;

    /**
     * Maps upper-case vCard type parameter values to the flag bits above; getFlags upper-cases
     * each value before the lookup, so "cell" and "CELL" both give FLAG_CELL.
     */
    public static final HashMap<String, Integer> VCARD21_PARAMS = new HashMap<String, Integer>();

    static {
        VCARD21_PARAMS.put("CELL", FLAG_CELL);
        VCARD21_PARAMS.put("FAX", FLAG_FAX);
        VCARD21_PARAMS.put("HOME", FLAG_HOME);
        VCARD21_PARAMS.put("PAGER", FLAG_PAGER);
        VCARD21_PARAMS.put("PREF", FLAG_PREF);
        VCARD21_PARAMS.put("VOICE", FLAG_VOICE);
        VCARD21_PARAMS.put("WORK", FLAG_WORK);
        VCARD21_PARAMS.put("CAR", FLAG_CAR);
        VCARD21_PARAMS.put("ISDN", FLAG_ISDN);
        VCARD21_PARAMS.put("VIDEO", FLAG_VIDEO);
        VCARD21_PARAMS.put("MODEM", FLAG_MODEM);
        VCARD21_PARAMS.put("BBS", FLAG_BBS);
        VCARD21_PARAMS.put("MSG", FLAG_MSG);
        VCARD21_PARAMS.put("X-ASSISTANT", FLAG_X_ASSISTANT);
        VCARD21_PARAMS.put("X-CALLBACK", FLAG_X_CALLBACK);
        VCARD21_PARAMS.put("X-COMPANY-MAIN", FLAG_X_COMPANY_MAIN);
        VCARD21_PARAMS.put("X-MAIN", FLAG_X_MAIN);
        VCARD21_PARAMS.put("X-RADIO", FLAG_X_RADIO);
        VCARD21_PARAMS.put("X-TELEX", FLAG_X_TELEX);
        VCARD21_PARAMS.put("X-TTY-TDD", FLAG_X_TTY_TDD);

        // Special cases, interpreted in a special way by "missing types" in android
        VCARD21_PARAMS.put("X-BLOG", FLAG_X_BLOG);
        VCARD21_PARAMS.put("X-FTP", FLAG_X_FTP);
        VCARD21_PARAMS.put("X-HOMEPAGE", FLAG_X_HOMEPAGE);
        VCARD21_PARAMS.put("X-PROFILE", FLAG_X_PROFILE);

        // Hacks for broken data
        VCARD21_PARAMS.put("PERSONAL", FLAG_HOME);
        VCARD21_PARAMS.put("BUSINESS", FLAG_WORK);
        VCARD21_PARAMS.put("MOBILE", FLAG_CELL);

    }

    private final DirectInputStream mInputStream;
    private final VParser mParser;
    private final VCard30 mVCard30;
    private final VCard21 mVCard21;
    private final NameSplitter mNameSplitter;
    /**
     * Operations for the current item; decode clears this list and returns it, so the list a
     * caller receives is refilled by the next decode call.
     */
    private final ArrayList<ContentProviderOperation> mOps;
    /**
     * Order of this list is the order in which start, decode and end run for each card, and so the
     * order of the operations each producer appends to mOps.
     */
    private final ArrayList<DataRowProducer> mProducers;
    private final Context mContext;
    private final Account mAccount;
    private final ContentResolver mContentResolver;

    /**
     * Slot i holds the object returned by producer i's start and is passed back into that
     * producer's decode and end calls for the same card.
     */
    private Object[] mParameters;

    private boolean mIsSyncAdapter;
    /**
     * Id of the raw contact the rows belong to, or null when the raw contact insert is still
     * queued in mOps; producers then write a back reference in place of the id.
     */
    private String mRawContactId;
    private ImageHashMappings mImageHashMappings;

    public ContactsDecoder(Context context, ContentResolver contentResolver, Account account, NameSplitter nameSplitter,
            boolean isSyncAdapter, ImageHashMappings imageHashMappings) {
        // Context, resolver, name splitter and account are required; isSyncAdapter and
        // imageHashMappings are stored without a check.
        if (context == null || contentResolver == null || nameSplitter == null || account == null) {
            throw new IllegalArgumentException();
        }
        mContext = context;
        mContentResolver = contentResolver;
        mAccount = account;
        mNameSplitter = nameSplitter;
        mInputStream = new DirectInputStream();
        mParser = new VParser();
        mVCard30 = new VCard30(this);
        mVCard21 = new VCard21(this);
        mOps = new ArrayList<ContentProviderOperation>();
        mProducers = new ArrayList<DataRowProducer>();
        mIsSyncAdapter = isSyncAdapter;
        mImageHashMappings = imageHashMappings;
        // Runs last because the producers read mAccount, mContentResolver, mNameSplitter and
        // mImageHashMappings, and each producer computes its DATA_URI from mIsSyncAdapter when it
        // is built.
        setProducers(mProducers);
    }

    /**
     * Builds the producer list once per decoder. Because start runs in this order, each producer's
     * delete of old rows is queued before any row that a later producer inserts.
     */
    private void setProducers(ArrayList<DataRowProducer> producers) {
        producers.add(new StructuredNameProducer(getNameSplitter()));
        producers.add(new PhoneProducer());
        producers.add(new EmailProducer());
        producers.add(new NoteProducer());
        producers.add(new NicknameProducer());
        producers.add(new StructuredPostalProducer());
        producers.add(new OrganizationProducer());
        producers.add(getDefaultPhotoProducer());
        producers.add(new WebsiteProducer());
        // Group memberships from CATEGORIES are only produced for accounts whose type is not
        // "com.google".
        if (!"com.google".equals(mAccount.type)) {
            producers.add(new GroupMembershipProducer(mContentResolver, mAccount));
        }
        // Reads IMPP properties, maps URI schemes through DEFAULT_PROTOCOL_TYPES and, with the
        // last argument true, stores the address without its scheme.
        producers.add(new ImProducer("IMPP", VCARD21_PARAMS, DEFAULT_PROTOCOL_TYPES, true));
        producers.add(new BirthdayProducer());
    }

    /**
     * Replaces the NoPhotoHash default with a hasher over mImageHashMappings, so a photo whose
     * hash is unchanged can be skipped.
     */
    private PhotoProducer getDefaultPhotoProducer() {
        PhotoProducer photoProducer = new PhotoProducer();
        photoProducer.setPhotoHasher(new PhotoHasherImpl(mImageHashMappings));
        return photoProducer;
    }

    /**
     * Pushes the batch index used for back references to every producer; withValues, withSelection
     * and the group insert logic read it from their own mBackReferenceCount copy.
     */
    @Override
    public void setBackReferenceCount(int backReferenceCount) {
        for (DataRowProducer producer : mProducers) {
            producer.setBackReferenceCount(backReferenceCount);
        }
    }

    public ArrayList<DataRowProducer> getProducers() {
        return mProducers;
    }

    protected NameSplitter getNameSplitter() {
        return mNameSplitter;
    }

    protected Context getContext() {
        return mContext;
    }

    protected ContentResolver getContentResolver() {
        return mContentResolver;
    }

    /**
     * Queues or performs the raw-contact work for the item and sets mRawContactId, then returns
     * the consumer for its MIME type. The isSyncAdapter argument is not read here; the field set
     * in the constructor decides.
     */
    protected VConsumer<?> getConsumer(IItem item, boolean isSyncAdapter, boolean moreDataAvailable) {
        ContentValues rawContact = new ContentValues();
        rawContact.put(ContactsContract.RawContacts.ACCOUNT_NAME, mAccount.name);
        rawContact.put(ContactsContract.RawContacts.ACCOUNT_TYPE, mAccount.type);
        // A null item id means the contact is new on this device.
        if (item.id == null) { // item does not exist
            // Set sync1 and sync2 to 0
            if (mIsSyncAdapter) {
                // With the sync-adapter flag set, a new raw contact starts with SYNC1 and SYNC2 at
                // 0.
                rawContact.put(RawContacts.SYNC1, 0L);
                rawContact.put(RawContacts.SYNC2, 0L);
            }

            // When more data follows, the raw contact is inserted right away through the resolver,
            // so its id is known now and the last path segment of the returned URI becomes
            // mRawContactId for every data row of this item.
            if (moreDataAvailable) {
                Uri result = getContentResolver().insert(
                        addCallerIsSyncAdapterParameter(ContactsContract.RawContacts.CONTENT_URI, mIsSyncAdapter),
                        rawContact);
                mRawContactId = result.getLastPathSegment();
            } else {
                // Otherwise the insert goes first into mOps and mRawContactId stays null, so data
                // rows refer to this insert by back reference when the caller applies the batch.
                mOps.add(ContentProviderOperation
                        .newInsert(
                                addCallerIsSyncAdapterParameter(ContactsContract.RawContacts.CONTENT_URI, mIsSyncAdapter))
                        .withValues(rawContact).build());
                mRawContactId = null;
            }
        } else { // item exists

            // Assert query on the existing row with the account name and type as expected values;
            // when the applied batch finds that the row does not match, the whole batch fails
            // instead of writing into another account's contact.
            mOps.add(ContentProviderOperation
                    .newAssertQuery(
                            addCallerIsSyncAdapterParameter(ContactsContract.RawContacts.CONTENT_URI, mIsSyncAdapter))
                    .withSelection(RawContacts._ID + "=?", new String[] { item.id }).withValues(rawContact).build());

            // The same ContentValues is reused for the update, so the account columns are cleared
            // first and only SYNC2 is written.
            rawContact.clear();
            if (mIsSyncAdapter) {
                rawContact.put(RawContacts.SYNC2, 0L);
                mOps.add(ContentProviderOperation
                        .newUpdate(
                                addCallerIsSyncAdapterParameter(ContactsContract.RawContacts.CONTENT_URI, mIsSyncAdapter))
                        .withSelection(RawContacts._ID + "=?", new String[] { item.id }).withValues(rawContact).build());
            }
            mRawContactId = item.id;
        }
        VConsumer<?> consumer;

        // Anything other than the vCard 2.1 or 3.0 MIME type ends the decode with
        // IllegalArgumentException before any parsing.
        if (VCard21Constants.MIME_TYPE_OBJ.equals(item.contentType)) {
            consumer = mVCard21;
        }
        else if (VCard30Constants.MIME_TYPE_OBJ.equals(item.contentType)) {
            consumer = mVCard30;
        } else {
            throw new IllegalArgumentException("Unknown MIME-type, ctType=" + item.contentType);
        }
        return consumer;
    }

    /**
     * Adds CALLER_IS_SYNCADAPTER=true only when the flag is set; with the flag off the URI is
     * returned unchanged, unlike asSyncAdapter, which always appends the parameter.
     */
    private static Uri addCallerIsSyncAdapterParameter(Uri uri, boolean isSyncAdap) {
        if (isSyncAdap) {
            return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        }
        else {
            return uri;
        }
    }

    /**
     * Returns operations in this order: the raw-contact operations from getConsumer, then what
     * each producer appends during parsing. Parse and read errors are logged and rethrown as
     * RemoteException.
     */
    @Override
    public ArrayList<ContentProviderOperation> decode(IItem item, boolean isSyncAdapter, boolean moreDataAvailable)
            throws RemoteException {
        // Must precede getConsumer, which appends the raw-contact operations to this list.
        mOps.clear();

        VConsumer<?> consumer = getConsumer(item, mIsSyncAdapter, moreDataAvailable);

        if (consumer == null) {
            throw new RemoteException();
        }
        // The parser reads the item bytes through the reused DirectInputStream.
        mInputStream.setByteArray(item.data);
        try {
            mParser.setConsumer(consumer);
            // Parsing drives the consumer synchronously, so all producer output is in mOps once
            // parse returns.
            mParser.parse(mInputStream, getCharacterSet(item));
        } catch (VException e) {
            Log.warn(TAG, "Error parsing item", e);
            throw new RemoteException();
        } catch (IOException e) {
            Log.warn(TAG, "Error reading from item", e);
            throw new RemoteException();
        }
        return mOps;
    }

    /**
     * Null after a decode that only queued a new raw contact; otherwise the inserted or existing
     * raw contact id.
     */
    @Override
    public String getRawContactForDecode() {
        return mRawContactId;
    }

    protected Account getAccount() {
        return mAccount;
    }

    /**
     * Called by the consumer's open; each producer's start can queue deletes of old rows and
     * returns its per-card state.
     */
    protected void onOpen() throws IOException, VException {
        final int count = mProducers.size();
        // The array is reused between cards and only reallocated when the producer count differs.
        if (mParameters == null || mParameters.length != count) {
            mParameters = new Object[count];
        }
        for (int i = 0; i < count; ++i) {
            mParameters[i] = mProducers.get(i).start(mOps, mRawContactId);
        }
    }

    /**
     * Every property node goes to every producer; each producer acts on the node names it handles
     * and returns its state for the next call.
     */
    protected void onNode(VConsumer<?> consumer, VNode node) throws IOException, VException {
        final int count = mProducers.size();
        for (int i = 0; i < count; ++i) {
            mParameters[i] = mProducers.get(i).decode(mOps, consumer, node, mRawContactId, mParameters[i]);
        }
    }

    /**
     * Lets each producer queue its final rows, then drops its state so nothing from this card
     * reaches the next one.
     */
    protected void onClose() throws VException, IOException {
        final int count = mProducers.size();
        for (int i = 0; i < count; ++i) {
            mProducers.get(i).end(mOps, mRawContactId, mParameters[i]);
            mParameters[i] = null;
        }
    }

    /**
     * Always adds the parameter, set to "true" or "false" from mIsSyncAdapter.
     */
    protected Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
                Boolean.toString(mIsSyncAdapter)).build();
    }

    /**
     * Maps lower-case IMPP URI schemes to Im protocol constants. Several schemes share a protocol,
     * such as "ymsgr" and "yahoo"; "irc", "sip" and "im" map to PROTOCOL_CUSTOM, so they count as
     * known yet keep their scheme as the custom protocol name.
     */
    public static final HashMap<String, Integer> DEFAULT_PROTOCOL_TYPES;
    static {
        DEFAULT_PROTOCOL_TYPES = new HashMap<String, Integer>();
        DEFAULT_PROTOCOL_TYPES.put("aim", Im.PROTOCOL_AIM);
        DEFAULT_PROTOCOL_TYPES.put("msn", Im.PROTOCOL_MSN);
        DEFAULT_PROTOCOL_TYPES.put("ymsgr", Im.PROTOCOL_YAHOO);
        DEFAULT_PROTOCOL_TYPES.put("yahoo", Im.PROTOCOL_YAHOO);
        DEFAULT_PROTOCOL_TYPES.put("skype", Im.PROTOCOL_SKYPE);
        DEFAULT_PROTOCOL_TYPES.put("qq", Im.PROTOCOL_QQ);
        DEFAULT_PROTOCOL_TYPES.put("gtalk", Im.PROTOCOL_GOOGLE_TALK);
        DEFAULT_PROTOCOL_TYPES.put("google", Im.PROTOCOL_GOOGLE_TALK);
        DEFAULT_PROTOCOL_TYPES.put("icq", Im.PROTOCOL_ICQ);
        DEFAULT_PROTOCOL_TYPES.put("xmpp", Im.PROTOCOL_JABBER);
        DEFAULT_PROTOCOL_TYPES.put("jabber", Im.PROTOCOL_JABBER);
        DEFAULT_PROTOCOL_TYPES.put("callto", Im.PROTOCOL_NETMEETING);
        DEFAULT_PROTOCOL_TYPES.put("netmeeting", Im.PROTOCOL_NETMEETING);
        DEFAULT_PROTOCOL_TYPES.put("irc", Im.PROTOCOL_CUSTOM);
        DEFAULT_PROTOCOL_TYPES.put("sip", Im.PROTOCOL_CUSTOM);
        DEFAULT_PROTOCOL_TYPES.put("im", Im.PROTOCOL_CUSTOM);
    }

    /**
     * Charset used to parse every item; fixed to UTF-8 here and the item is not read.
     */
    protected String getCharacterSet(IItem item) {
        return "UTF-8";
    }

    /**
     * Checks the vCard 2.1 envelope and forwards each other property to onNode. The three flags
     * are reset in open for each parse.
     */
    protected static class VCard21 extends V21Consumer<Void> {

        private final ContactsDecoder mDecoder;
        private boolean mBegin;
        private boolean mEnd;
        private boolean mVersion;

        public VCard21(ContactsDecoder decoder) {
            mDecoder = decoder;
        }

        @Override
        public void open(VParser parser) throws VException {
            super.open(parser);
            mVersion = false;
            mEnd = false;
            mBegin = false;

            try {
                mDecoder.onOpen();
            } catch (IOException e) {
                throw new VException(e);
            }
        }

        @Override
        public void close(VParser parser) throws VException {
            super.close(parser);
            // A card is accepted only when BEGIN:VCARD, VERSION:2.1 and END:VCARD were each seen;
            // otherwise the exception goes up through decode as RemoteException.
            if (mBegin && mEnd && mVersion) {
                try {
                    mDecoder.onClose();
                } catch (IOException e) {
                    throw new VException(e);
                }
            } else {
                throw new VException("Invalid vCard, missing BEGIN:VCARD, END:VCARD or has an invalid VERSION");
            }
        }

        @Override
        public void node(VNode node) throws VException {
            try {
                // Each envelope property may appear once; a second BEGIN, VERSION or END throws.
                if (ifNameThenValue(node, "BEGIN", "VCARD")) {
                    if (mBegin) {
                        throw new VException("Second BEGIN: read from vCard 2.1");
                    }
                    mBegin = true;
                } else if (ifNameThenValue(node, "VERSION", "2.1")) {
                    if (mVersion) {
                        throw new VException("Second VERSION: read from vCard 2.1");
                    }
                    mVersion = true;
                } else if (ifNameThenValue(node, "END", "VCARD")) {
                    if (mEnd) {
                        throw new VException("Second END: read from vCard 2.1");
                    }
                    mEnd = true;
                } else {
                    // Other properties are valid only between BEGIN and END; a property before
                    // BEGIN or after END throws. VERSION is not held to that window.
                    if (!mBegin) {
                        throw new VException("Expected BEGIN:VCARD but got " + node);
                    } else if (mEnd) {
                        throw new VException("Already read END:VCARD but got " + node);
                    } else {
                        mDecoder.onNode(this, node);
                    }
                }
            } catch (IOException e) {
                throw new VException(e);
            }
        }

        /**
         * True when the node has the given name and the expected value; a matching name with
         * another value, such as VERSION:3.0 here, throws instead of returning false.
         */
        private boolean ifNameThenValue(VNode node, String name, String value) throws VException, IOException {
            if (equalsIgnoreCase(name, node.getName())) {
                VValue v = node.getValue();
                if (v == null || !equalsIgnoreCase(v.decodeCharacters(), value)) {
                    throw new VException("Value mismatch for " + name + ", expected " + value);
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }

        @Override
        public Void results() {
            return null;
        }

    }

    /**
     * Same envelope rules as VCard21, but the VERSION value must be 3.0.
     */
    protected static class VCard30 extends V30Consumer<Void> {

        private final ContactsDecoder mDecoder;
        private boolean mBegin;
        private boolean mEnd;
        private boolean mVersion;

        public VCard30(ContactsDecoder decoder) {
            mDecoder = decoder;
        }

        @Override
        public void open(VParser parser) throws VException {
            super.open(parser);
            mVersion = false;
            mEnd = false;
            mBegin = false;

            try {
                mDecoder.onOpen();
            } catch (IOException e) {
                throw new VException(e);
            }
        }

        @Override
        public void close(VParser parser) throws VException {
            super.close(parser);
            if (mBegin && mEnd && mVersion) {
                try {
                    mDecoder.onClose();
                } catch (IOException e) {
                    throw new VException(e);
                }
            } else {
                throw new VException("Invalid vCard, missing BEGIN:VCARD, END:VCARD or has an invalid VERSION");
            }
        }

        @Override
        public void node(VNode node) throws VException {
            try {
                if (ifNameThenValue(node, "BEGIN", "VCARD")) {
                    if (mBegin) {
                        throw new VException("Second BEGIN: read from vCard 3.0");
                    }
                    mBegin = true;
                } else if (ifNameThenValue(node, "VERSION", "3.0")) {
                    if (mVersion) {
                        throw new VException("Second VERSION: read from vCard 3.0");
                    }
                    mVersion = true;
                } else if (ifNameThenValue(node, "END", "VCARD")) {
                    if (mEnd) {
                        throw new VException("Second END: read from vCard 3.0");
                    }
                    mEnd = true;
                } else {
                    if (!mBegin) {
                        throw new VException("Expected BEGIN:VCARD but got " + node);
                    } else if (mEnd) {
                        throw new VException("Already read END:VCARD but got " + node);
                    } else {
                        mDecoder.onNode(this, node);
                    }
                }
            } catch (IOException e) {
                throw new VException(e);
            }
        }

        private boolean ifNameThenValue(VNode node, String name, String value) throws VException, IOException {
            if (equalsIgnoreCase(name, node.getName())) {
                VValue v = node.getValue();
                if (v == null || !equalsIgnoreCase(v.decodeCharacters(), value)) {
                    throw new VException("Value mismatch for " + name + ", expected " + value);
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }

        @Override
        public Void results() {
            return null;
        }

    }


/**************************************************************************************************
 *
 * VCard21ConsumersProducers
 *
 **************************************************************************************************
 */

    public abstract class DataRowProducer {

        /**
         * Selection for all rows of one MIME type belonging to one raw contact; the arguments are
         * the raw contact id, then the MIME type.
         */
        protected static final String WHERE_ID_AND_MIMETYPE = Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?";

        /**
         * Computed when the producer is built, from the outer decoder's mIsSyncAdapter.
         */
        protected final Uri DATA_URI = asSyncAdapter(ContactsContract.Data.CONTENT_URI);
        /**
         * Scratch values reused by the subclasses; each clears it when its own rules require, so
         * leftover keys are possible where a subclass does not clear.
         */
        protected final ContentValues mValues = new ContentValues();

        /**
         * Batch index of the raw contact insert whose result fills RAW_CONTACT_ID when the id is
         * not known yet.
         */
        protected int mBackReferenceCount;

        public void setBackReferenceCount(int backReferenceCount) {
            mBackReferenceCount = backReferenceCount;
        }

        /**
         * Runs once per card before any node; the returned object becomes the state handed to
         * decode and end.
         */
        public Object start(ArrayList<ContentProviderOperation> ops, String rawContactId) throws VException,
                IOException {
            return null;
        }

        /**
         * Called for every property of the card, including ones this producer ignores; returns the
         * state for the next call, usually the same object.
         */
        public abstract Object decode(ArrayList<ContentProviderOperation> ops, VConsumer<?> consumer, VNode node,
                String rawContactId, Object parameter) throws VException, IOException;

        public void end(ArrayList<ContentProviderOperation> ops, String rawContactId, Object parameter)
                throws VException, IOException {
        }

        /**
         * Returns the decoded text, or null when the node has no value, the text is empty or
         * reading fails (the failure is logged).
         */
        protected String asString(VNode node) {
            String result = null;
            VValue v = node.getValue();
            if (v != null) {
                try {
                    result = v.decodeCharacters();
                    if (TextUtils.isEmpty(result)) {
                        result = null;
                    }
                } catch (IOException e) {
                    Log.warn(TAG, "Error reading from " + node, e);
                }
            }
            return result;
        }

        /**
         * Returns the value split into its structured components, such as the fields of N or ADR,
         * or null when there is no value or reading fails.
         */
        protected String[] asStrings(VNode node) {
            String[] result = null;
            VValue v = node.getValue();
            if (v != null) {
                try {
                    String[] strings = v.decodeArray();
                    result = strings;
                } catch (IOException e) {
                    Log.warn(TAG, "Error reading from " + node, e);
                }
            }
            return result;
        }

        /**
         * Splits the decoded text on commas not escaped by a backslash; escapes are left in the
         * parts. For example a\,b,c gives "a\,b" and "c", a trailing comma adds no empty part, and
         * a leading comma gives an empty first part.
         */
        protected String[] asCommaSeparatedStrings(VNode node) {
            String[] result = null;
            VValue v = node.getValue();
            if (v != null) {
                try {
                    String string = v.decodeCharacters();
                    if (!TextUtils.isEmpty(string)) {
                        ArrayList<String> list = new ArrayList<String>();

                        final int l = string.length();
                        int c = 0, s = 0;

                        for (int i = 0; i < l; ++i) {
                            char ch = string.charAt(i);
                            // c counts consecutive backslashes just before the current char, so an
                            // even count means the comma is not escaped.
                            if (ch == '\\') {
                                ++c;
                            } else if (ch == ',' && (c % 2) == 0) {
                                list.add(string.substring(s, i));
                                s = i + 1;
                                c = 0;
                            } else {
                                c = 0;
                            }
                        }
                        if (s < l) {
                            list.add(string.substring(s, l));
                        }

                        result = list.toArray(new String[list.size()]);
                    }
                } catch (IOException e) {
                    Log.warn(TAG, "Error reading from " + node, e);
                }
            }
            return result;
        }

        /**
         * Returns the decoded binary value in full, or null when there is no value or reading
         * fails; the input stream is closed in every case.
         */
        protected byte[] asBytes(VNode node) {
            byte[] result = null;
            VValue v = node.getValue();
            if (v != null) {
                try {
                    InputStream in = v.decodeBinary();
                    try {
                        DirectOutputStream out = new DirectOutputStream(1024);
                        out.readFrom(in);
                        out.close();
                        result = out.toByteArray();
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    Log.warn(TAG, "Error reading from " + node, e);
                }
            }
            return result;
        }

        /**
         * ORs into flags the map value of every parameter value whose type is the expected one or
         * has no type, as with a bare 2.1 parameter like TEL;CELL. For TYPE=work,pref the result
         * is 64 | 16 = 80; values not in the map add nothing.
         */
        protected int getFlags(VConsumer<?> consumer, String expectedParameterType,
                Collection<String> parameterValues, HashMap<String, Integer> map, int flags) {
            if (parameterValues != null && map != null && !parameterValues.isEmpty()) {
                for (String v : parameterValues) {
                    String type = consumer.parameterType(v);
                    if (type == null || expectedParameterType == null || expectedParameterType.equals(type)) {
                        String[] values = consumer.parameterValues(v);
                        if (values != null) {
                            for (int i = 0; i < values.length; ++i) {
                                // Lookup keys are upper case, so values are upper-cased first.
                                Integer flag = map.get(values[i].toUpperCase());
                                if (flag != null) {
                                    flags |= flag;
                                }
                            }
                        }
                    }
                }
            }
            return flags;
        }

        /**
         * Sets columnName on the builder: a non-null value already in values wins, then the given
         * value; when both are null the column is filled from the result of the operation at index
         * mBackReferenceCount.
         */
        protected final ContentProviderOperation.Builder withValues(ContentProviderOperation.Builder builder,
                String columnName, String value, ContentValues values) {

            if (!values.containsKey(columnName) || values.getAsString(columnName) == null) {
                if (value == null) {
                    builder.withValues(values);
                    // Covers the queued raw contact: RAW_CONTACT_ID comes from that insert's
                    // result when the batch runs.
                    builder.withValueBackReference(columnName, mBackReferenceCount);
                } else {
                    values.put(columnName, value);
                    builder.withValues(values);
                }
            } else {
                builder.withValues(values);
            }

            return builder;
        }

        /**
         * When the first selection argument is null, it is replaced at apply time by the result of
         * the operation at index mBackReferenceCount.
         */
        protected final ContentProviderOperation.Builder withSelection(ContentProviderOperation.Builder builder,
                String sql, String... selectionArgs) {
            builder.withSelection(sql, selectionArgs);
            if (selectionArgs[0] == null) {
                builder.withSelectionBackReference(0, mBackReferenceCount);
            }
            return builder;
        }

    }

    /**
     * Producer that removes the raw contact's rows of its own MIME type at the start of every card
     * before adding the new ones; mBackReference records the index of the latest row a subclass
     * queued, and -1 means none.
     */
    public abstract class DeletingDataRowProducer extends DataRowProducer {
        private final String mMimeType;

        protected int mBackReference;

        public DeletingDataRowProducer(String mimeType) {
            mMimeType = mimeType;
        }

        @Override
        public Object start(ArrayList<ContentProviderOperation> ops, String rawContactId) throws VException,
                IOException {
            // The delete is queued ahead of any insert this producer makes for the card, so old
            // rows go and new rows stay.
            deleteOldData(ops, rawContactId);
            mBackReference = -1;
            return null;
        }

        /**
         * Nothing is queued for a raw contact not inserted yet, since it has no rows.
         */
        protected void deleteOldData(ArrayList<ContentProviderOperation> ops, String rawContactId) {
            if(rawContactId != null) {
                ops.add(withSelection(ContentProviderOperation.newDelete(asSyncAdapter(ContactsContract.Data.CONTENT_URI)), Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE +"=?", rawContactId, mMimeType).build());
            }
        }
    }

    /**
     * Builds a single StructuredName row per card from N and FN, filling in whichever of the two
     * is missing when end runs.
     */
    public class StructuredNameProducer extends DeletingDataRowProducer {

        private final String mDisplayName;
        private final String mStructuredName;
        private final NameSplitter mNameSplitter;

        public StructuredNameProducer(NameSplitter nameSplitter) {
            this(nameSplitter, "FN", "N");
        }

        public StructuredNameProducer(NameSplitter nameSplitter, String displayName, String structuredName) {
            super(StructuredName.CONTENT_ITEM_TYPE);
            mNameSplitter = nameSplitter;
            mDisplayName = displayName;
            mStructuredName = structuredName;
        }

        @Override
        public Object start(ArrayList<ContentProviderOperation> ops, String rawContactId) throws VException,
                IOException {
            mValues.clear();
            return super.start(ops, rawContactId);
        }

        @Override
        public Object decode(ArrayList<ContentProviderOperation> ops, VConsumer<?> consumer, VNode node,
                String rawContactId, Object parameter) throws VException, IOException {
            String name = node.getName();

            // The switch falls through, so a longer array fills every lower field too: 5 or more
            // parts set suffix, prefix, middle, given and family from parts 4 down to 0, while 2
            // parts set only given and family.
            if (mStructuredName != null && mStructuredName.equals(name)) {
                String[] parts = asStrings(node);
                if (parts != null && parts.length > 0) {
                    switch (parts.length) {
                    default:
                        mValues.put(StructuredName.SUFFIX, parts[4]);
                    case 4:
                        mValues.put(StructuredName.PREFIX, parts[3]);
                    case 3:
                        mValues.put(StructuredName.MIDDLE_NAME, parts[2]);
                    case 2:
                        mValues.put(StructuredName.GIVEN_NAME, parts[1]);
                    case 1:
                        mValues.put(StructuredName.FAMILY_NAME, parts[0]);
                    }
                }
            }

            // FN overrides any display name; an empty FN leaves it unset so end can build one from
            // N.
            if (mDisplayName != null && mDisplayName.equals(name)) {
                String displayName = asString(node);
                if (!TextUtils.isEmpty(displayName)) {
                    mValues.put(StructuredName.DISPLAY_NAME, displayName);
                }
            }

            return parameter;
        }

        @Override
        public void end(ArrayList<ContentProviderOperation> ops, String rawContactId, Object parameter)
                throws VException, IOException {
            // Old name rows were deleted in start; this end queues the one insert for the card.
            super.end(ops, rawContactId, parameter);
            mValues.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);

            // Without FN, the display name comes from the N parts through NameSplitter.Name.asFN.
            if (!mValues.containsKey(StructuredName.DISPLAY_NAME)) {
                NameSplitter.Name name = new NameSplitter.Name(mValues.getAsString(StructuredName.PREFIX),
                        mValues.getAsString(StructuredName.GIVEN_NAME), mValues.getAsString(StructuredName.MIDDLE_NAME),
                        mValues.getAsString(StructuredName.FAMILY_NAME), mValues.getAsString(StructuredName.SUFFIX));
                mValues.put(StructuredName.DISPLAY_NAME, name.asFN());
            }

            // Without a given name, as with a card carrying only FN, the display name is split
            // into name parts. Each part is written even when the splitter leaves it null.
            if (!mValues.containsKey(StructuredName.GIVEN_NAME) && mNameSplitter != null) {
                String formattedName = mValues.getAsString(StructuredName.DISPLAY_NAME);
                if (formattedName != null) {
                    NameSplitter.Name name = new NameSplitter.Name();
                    mNameSplitter.split(name, formattedName);
                    mValues.put(StructuredName.PREFIX, name.getPrefix());
                    mValues.put(StructuredName.GIVEN_NAME, name.getGivenNames());
                    mValues.put(StructuredName.MIDDLE_NAME, name.getMiddleName());
                    mValues.put(StructuredName.FAMILY_NAME, name.getFamilyName());
                    mValues.put(StructuredName.SUFFIX, name.getSuffix());
                }
            }

            // The row is queued even when the card had neither N nor FN.
            final int backRef = ops.size();
            mBackReference = backRef;
            ops.add(withValues(ContentProviderOperation.newInsert(DATA_URI), Data.RAW_CONTACT_ID, rawContactId, mValues)
                    .build());
        }

    }

    /**
     * Queues one StructuredPostal row for every ADR or LABEL node, with the type and primary flags
     * taken from TYPE parameters.
     */
    public class StructuredPostalProducer extends DeletingDataRowProducer {

        private final HashMap<String, Integer> mParameterMap;
        private final String mStructuredAddress;
        private final String mFormattedAddress;

        public StructuredPostalProducer() {
            this("ADR", "LABEL", VCARD21_PARAMS);
        }

        public StructuredPostalProducer(String structuredAddress, String formattedAddress,
                HashMap<String, Integer> parameterMap) {
            super(StructuredPostal.CONTENT_ITEM_TYPE);
            mParameterMap = parameterMap;
            mStructuredAddress = structuredAddress;
            mFormattedAddress = formattedAddress;
        }

        @Override
        public Object start(ArrayList<ContentProviderOperation> ops, String rawContactId) throws VException,
                IOException {
            mValues.clear();
            return super.start(ops, rawContactId);
        }

        @Override
        public Object decode(ArrayList<ContentProviderOperation> ops, VConsumer<?> consumer, VNode node,
                String rawContactId, Object parameter) throws VException, IOException {
            String name = node.getName();

            // ADR parts go in this order: 0 PO box, 1 neighborhood, 2 street, 3 city, 4 region, 5
            // postcode, 6 country; the switch falls through so n parts fill parts n-1 down to 1,
            // and part 0 is always written below.
            if (mStructuredAddress.equals(name)) {
                String[] parts = asStrings(node);
                if (parts != null && parts.length > 0) {
                    mValues.clear();
                    switch (parts.length) {
                    default:
                        mValues.put(StructuredPostal.COUNTRY, parts[6]);
                    case 6:
                        mValues.put(StructuredPostal.POSTCODE, parts[5]);
                    case 5:
                        mValues.put(StructuredPostal.REGION, parts[4]);
                    case 4:
                        mValues.put(StructuredPostal.CITY, parts[3]);
                    case 3:
                        mValues.put(StructuredPostal.STREET, parts[2]);
                    case 2:
                        mValues.put(StructuredPostal.NEIGHBORHOOD, parts[1]);
                    case 1:
                        break;
                    }
                    mValues.put(StructuredPostal.POBOX, parts[0]);
                    // Each ADR node gives its own row at once. mValues is cleared first, so no
                    // keys from an earlier address on the same card are kept.
                    mValues.put(StructuredPostal.FORMATTED_ADDRESS, asFormattedAddress(mValues));
                    mValues.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
                    setType(consumer, node.getParameters(), mValues);
                    ops.add(withValues(ContentProviderOperation.newInsert(DATA_URI), Data.RAW_CONTACT_ID, rawContactId,
                            mValues).build());
                }
            } else if (mFormattedAddress.equals(name)) {
                // LABEL gives a row holding only the formatted text, apart from any ADR row.
                String label = asString(node);
                if (!TextUtils.isEmpty(label)) {
                    mValues.clear();
                    mValues.put(StructuredPostal.FORMATTED_ADDRESS, label);
                    mValues.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
                setType(consumer, node.getParameters(), mValues);
                ops.add(withValues(ContentProviderOperation.newInsert(DATA_URI), Data.RAW_CONTACT_ID, rawContactId,
                        mValues).build());
                }
            }

            return parameter;
        }

        /**
         * Sets the address type and primary flags from the TYPE parameter values.
         */
        protected void setType(VConsumer<?> consumer, Collection<String> parameters, ContentValues values) {
            // WORK beats HOME and no match leaves TYPE_OTHER. For TYPE=HOME,PREF the flags are 4 |
            // 16 = 20, giving TYPE_HOME with primary and super-primary set to 1.
            int flags = getFlags(consumer, "TYPE", parameters, mParameterMap, 0);
            int type = StructuredPostal.TYPE_OTHER;
            int primary = 0;
            if (flags != 0) {
                if ((flags & FLAG_PREF) == FLAG_PREF) {
                    primary = 1;
                }
                // PREF only sets the primary columns, so it is cleared before the type is chosen.
                flags = flags & ~FLAG_PREF;
                if ((flags & FLAG_WORK) != 0) {
                    type = StructuredPostal.TYPE_WORK;
                } else if ((flags & FLAG_HOME) != 0) {
                    type = StructuredPostal.TYPE_HOME;
                }
            }
            values.put(StructuredPostal.TYPE, type);
            values.put(StructuredPostal.IS_PRIMARY, primary);
            values.put(StructuredPostal.IS_SUPER_PRIMARY, primary);
        }

        /**
         * Joins the non-empty parts in three groups on separate lines: street, PO box and
         * neighborhood, then city, region and postcode, then country. With only street "Main St
         * 1", city "Springfield", postcode "12345" and country "US" the result is "Main St
         * 1\nSpringfield 12345\nUS"; with no parts it returns null.
         */
        protected String asFormattedAddress(ContentValues values) {
            String street = values.getAsString(StructuredPostal.STREET);
            String postOfficeAddress = values.getAsString(StructuredPostal.POBOX);
            String neighborhood = values.getAsString(StructuredPostal.NEIGHBORHOOD);
            String city = values.getAsString(StructuredPostal.CITY);
            String state = values.getAsString(StructuredPostal.REGION);
            String postalCode = values.getAsString(StructuredPostal.POSTCODE);
            String country = values.getAsString(StructuredPostal.COUNTRY);

            boolean hasStreet;
            boolean hasPostOfficeAddress;
            boolean hasNeighborhood;
            boolean hasCity;
            boolean hasState;
            boolean hasPostalCode;
            boolean hasCountry;

            hasStreet = !TextUtils.isEmpty(street);
            hasPostOfficeAddress = !TextUtils.isEmpty(postOfficeAddress);
            hasNeighborhood = !TextUtils.isEmpty(neighborhood);
            hasCity = !TextUtils.isEmpty(city);
            hasState = !TextUtils.isEmpty(state);
            hasPostalCode = !TextUtils.isEmpty(postalCode);
            hasCountry = !TextUtils.isEmpty(country);

            StringBuilder sb = new StringBuilder();
            // A group counts as present when any of its parts is non-empty, which decides the
            // newline before the next group.
            boolean streetGroup = hasStreet || hasPostOfficeAddress || hasNeighborhood;
            boolean cityGroup = hasCity || hasState || hasPostalCode;

            if (streetGroup) {
                if (hasStreet) {
                    sb.append(street);
                }
                if (hasPostOfficeAddress) {
                    if (hasStreet) {
                        sb.append("\n");
                    }
                    sb.append(postOfficeAddress);
                }
                if (hasNeighborhood) {
                    if (hasStreet || hasPostOfficeAddress) {
                        sb.append("\n");
                    }
                    sb.append(neighborhood);
                }
            }

            if (cityGroup) {
                if (streetGroup) {
                    sb.append("\n");
                }
                if (hasCity) {
                    sb.append(city);
                }
                if (hasState) {
                    if (hasCity) {
                        sb.append(" ,");
                    }
                    sb.append(state);
                }
                if (hasPostalCode) {
                    if (hasCity || hasState) {
                        sb.append(" ");
                    }
                    sb.append(postalCode);
                }
            }

            if (hasCountry) {
                if (streetGroup || cityGroup) {
                    sb.append("\n");
                }
                if (hasCountry) {
                    sb.append(country);
                }
            }

            final int length = sb.length();
            if (length > 0) {
                return sb.toString();
            } else {
                return null;
            }
        }

    }

    /**
     * Collects ORG, TITLE and ROLE into organization rows kept in the per-card state list, and
     * queues those rows only in end, so properties in any order combine.
     */
    public class OrganizationProducer extends DeletingDataRowProducer {

        private final String mOrganization;
        private final String mTitle;
        private final String mRole;

        public OrganizationProducer() {
            this("ORG",
                    "TITLE", "ROLE");
        }

        public OrganizationProducer(String organization, String title, String role) {
            super(Organization.CONTENT_ITEM_TYPE);
            mOrganization = organization;
            mTitle = title;
            mRole = role;
        }

        @Override
        public Object start(ArrayList<ContentProviderOperation> ops, String rawContactId) throws VException,
                IOException {
            super.start(ops, rawContactId);
            // This new list is the state threaded through decode and end for one card.
            return new ArrayList<ContentValues>();
        }

        @Override
        public Object decode(ArrayList<ContentProviderOperation> ops, VConsumer<?> consumer, VNode node,
                String rawContactId, Object parameter) throws VException, IOException {
            String name = node.getName();

            if (mOrganization.equals(name)) {
                String[] parts = asStrings(node);
                if (parts != null && parts.length > 0) {
                    // ORG parts: 0 company, 1 department, 2 office location; the switch falls
                    // through, so 3 or more parts set all three.
                    ContentValues values = getContentValues(node.getGroup(), Organization.COMPANY, parameter);
                    switch (parts.length) {
                    default:
                        values.put(Organization.OFFICE_LOCATION, parts[2]);
                    case 2:
                        values.put(Organization.DEPARTMENT, parts[1]);
                    case 1:
                        values.put(Organization.COMPANY, parts[0]);
                    }
                }
            } else if (mTitle.equals(name)) {
                String title = asString(node);
                if (!TextUtils.isEmpty(title)) {
                    ContentValues values = getContentValues(node.getGroup(), Organization.TITLE, parameter);
                    values.put(Organization.TITLE, title);
                }
            } else if (mRole.equals(name)) {
                String role = asString(node);
                if (!TextUtils.isEmpty(role)) {
                    ContentValues values = getContentValues(node.getGroup(), Organization.JOB_DESCRIPTION, parameter);
                    values.put(Organization.JOB_DESCRIPTION, role);
                }
            }

            return parameter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void end(ArrayList<ContentProviderOperation> ops, String rawContactId, Object parameter)
                throws VException, IOException {
            super.end(ops, rawContactId, parameter);
            // Each entry with at least one key becomes one row of type TYPE_WORK.
            ArrayList<ContentValues> list = (ArrayList<ContentValues>) parameter;
            for (ContentValues values : list) {
                if (values.size() > 0) {
                    // SYNC2 only held the vCard group name during collection, so it is removed
                    // before the row is written.
                    values.remove(Data.SYNC2);
                    values.put(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
                    values.put(Organization.TYPE, Organization.TYPE_WORK);
                    ops.add(withValues(ContentProviderOperation.newInsert(DATA_URI), Data.RAW_CONTACT_ID, rawContactId,
                            values).build());
                }
            }
        }

        /**
         * Picks the row a property belongs to. With a group name, it takes the row tagged with
         * that group. Without one, it takes the first row, grouped or not, that lacks the given
         * column. So ORG:Acme, TITLE:Engineer, TITLE:Manager yields a row with Acme and Engineer
         * and a second row with only Manager.
         */
        @SuppressWarnings("unchecked")
        protected ContentValues getContentValues(String group, String nameToFindUnique, Object parameter) {
            ArrayList<ContentValues> list = (ArrayList<ContentValues>) parameter;
            ContentValues values = null;
            if (group != null) {
                for (Iterator<ContentValues> i = list.iterator(); values == null && i.hasNext();) {
                    ContentValues v = i.next();
                    // The group name is kept under the SYNC2 key until end removes it.
                    if (group.equals(v.getAsString(Data.SYNC2))) {
                        values = v;
                    }
                }
            } else {
                for (Iterator<ContentValues> i = list.iterator(); values == null && i.hasNext();) {
                    ContentValues v = i.next();
                    if (!v.containsKey(nameToFindUnique)) {
                        values = v;
                    }
                }
            }
            // No row fits, so a new one is made, tagged with the group when there is one, and
            // added to the state list.
            if (values == null) {
                values = new ContentValues();
                if (group != null) {
                    values.put(Data.SYNC2, group);
                }
                list.add(values);
            }
            return values;
        }

    }

    /**
     * Queues one Phone row for every TEL node that has a value.
     */
    public class PhoneProducer extends DeletingDataRowProducer {

        private final HashMap<String, Integer> mParameterMap;
        private final String mPhone;

        public PhoneProducer() {
            this("TEL", VCARD21_PARAMS);
        }

        public PhoneProducer(String phoneProperty, HashMap<String, Integer> parameterMap) {
            super(Phone.CONTENT_ITEM_TYPE);
            mParameterMap = parameterMap;
            mPhone = phoneProperty;
        }

        @Override
        public Object decode(ArrayList<ContentProviderOperation> ops, VConsumer<?> consumer, VNode node,
                String rawContactId, Object parameter) {
            String name = node.getName();

            if (mPhone.equals(name)) {
                String number = asString(node);
                if (number != null) {
                    mValues.clear();
                    mValues.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    mValues.put(Phone.NUMBER, number);
                    setType(consumer, node.getParameters(), mValues);

                    final int backRef = ops.size();
                    mBackReference = backRef;
                    ops.add(withValues(ContentProviderOperation.newInsert(DATA_URI), Data.RAW_CONTACT_ID, rawContactId,
                            mValues).build());
                }
            }

            return parameter;
        }

        /**
         * Sets the phone type and primary flags from the TYPE parameter values.
         */
        protected void setType(VConsumer<?> consumer, Collection<String> parameters, ContentValues values) {
            // PREF sets both primary columns; the type comes from the other flags with VOICE
            // ignored, first by exact combination, then by the priority guess in the default
            // branch.
            final int flags = getFlags(consumer, "TYPE", parameters, mParameterMap, 0);
            int type = Phone.TYPE_OTHER;
            int primary = 0;
            if (flags != 0) {
                if ((flags & FLAG_PREF) == FLAG_PREF) {
                    primary = 1;
                }
                int filteredFlags = flags & ~FLAG_PREF & ~FLAG_VOICE;
                // Only the combinations listed match exactly. WORK alone is not listed, so
                // TYPE=WORK,VOICE,PREF gives flags 112, filtered 64, and ends as TYPE_WORK through
                // the default branch.
                switch (filteredFlags) {
                case FLAG_CELL:
                    type = Phone.TYPE_MOBILE;
                    break;
                case FLAG_FAX:
                    type = Phone.TYPE_OTHER_FAX;
                    break;
                case FLAG_HOME:
                    type = Phone.TYPE_HOME;
                    break;
                case FLAG_FAX + FLAG_HOME:
                    type = Phone.TYPE_FAX_HOME;
                    break;
                case FLAG_FAX + FLAG_WORK:
                    type = Phone.TYPE_FAX_WORK;
                    break;
                case FLAG_CELL + FLAG_WORK:
                    type = Phone.TYPE_WORK_MOBILE;
                    break;
                case FLAG_PAGER + FLAG_WORK:
                    type = Phone.TYPE_WORK_PAGER;
                    break;
                case FLAG_CAR:
                    type = Phone.TYPE_CAR;
                    break;
                case FLAG_PAGER:
                    type = Phone.TYPE_PAGER;
                    break;
                case FLAG_ISDN:
                    type = Phone.TYPE_ISDN;
                    break;
                case FLAG_MSG:
                    type = Phone.TYPE_MMS;
                    break;
                case FLAG_X_ASSISTANT:
                    type = Phone.TYPE_ASSISTANT;
                    break;
                case FLAG_X_CALLBACK:
                    type = Phone.TYPE_CALLBACK;
                    break;
                case FLAG_X_COMPANY_MAIN:
                    type = Phone.TYPE_COMPANY_MAIN;
                    break;
                case FLAG_X_MAIN:
                    type = Phone.TYPE_MAIN;
                    break;
                case FLAG_X_RADIO:
                    type = Phone.TYPE_RADIO;
                    break;
                case FLAG_X_TELEX:
                    type = Phone.TYPE_TELEX;
                    break;
                case FLAG_X_TTY_TDD:
                    type = Phone.TYPE_TTY_TDD;
                    break;
                // Checks the other bits in a fixed order: CELL, FAX, CAR, PAGER, ISDN, MSG, the X-
                // types, then WORK and HOME on their own. CELL plus HOME (1 | 4 = 5) gives
                // TYPE_MOBILE; unmapped bits with no WORK or HOME keep TYPE_OTHER.
                default: {
                    type = Phone.TYPE_OTHER;

                    boolean work = (filteredFlags & FLAG_WORK) != 0;
                    boolean home = (filteredFlags & FLAG_HOME) != 0;

                    Log.debug(TAG, "Unable to find direct match for Phone.TYPE, making educated guess");
                    if ((filteredFlags & FLAG_CELL) != 0) {
                        if (work) {
                            type = Phone.TYPE_WORK_MOBILE;
                        }
                        else {
                            type = Phone.TYPE_MOBILE;
                        }
                    }
                    else if ((filteredFlags & FLAG_FAX) != 0) {
                        if (work) {
                            type = Phone.TYPE_FAX_WORK;
                        }
                        else if (home) {
                            type = Phone.TYPE_FAX_HOME;
                        }
                        else {
                            type = Phone.TYPE_OTHER_FAX;
                        }
                    }
                    else if ((filteredFlags & FLAG_CAR) != 0) {
                        type = Phone.TYPE_CAR;
                    }
                    else if ((filteredFlags & FLAG_PAGER) != 0) {
                        if (work) {
                            type = Phone.TYPE_WORK_PAGER;
                        }
                        else {
                            type = Phone.TYPE_PAGER;
                        }
                    }
                    else if ((filteredFlags & FLAG_ISDN) != 0) {
                        type = Phone.TYPE_ISDN;
                    }
                    else if ((filteredFlags & FLAG_MSG) != 0) {
                        type = Phone.TYPE_MMS;
                    }
                    else if ((filteredFlags & FLAG_X_ASSISTANT) != 0) {
                        type = Phone.TYPE_ASSISTANT;
                    }
                    else if ((filteredFlags & FLAG_X_CALLBACK) != 0) {
                        type = Phone.TYPE_CALLBACK;
                    }
                    else if ((filteredFlags & FLAG_X_COMPANY_MAIN) != 0) {
                        type = Phone.TYPE_COMPANY_MAIN;
                    }
                    else if ((filteredFlags & FLAG_X_MAIN) != 0) {
                        type = Phone.TYPE_MAIN;
                    }
                    else if ((filteredFlags & FLAG_X_RADIO) != 0) {
                        type = Phone.TYPE_RADIO;
                    }
                    else if ((filteredFlags & FLAG_X_TELEX) != 0) {
                        type = Phone.TYPE_TELEX;
                    }
                    else if ((filteredFlags & FLAG_X_TTY_TDD) != 0) {
                        type = Phone.TYPE_TTY_TDD;
                    }
                    else if (work) {
                        type = Phone.TYPE_WORK;
                    }
                    else if (home) {
                        type = Phone.TYPE_HOME;
                    }

                    break;
                }
                }
            }
            values.put(Phone.TYPE, type);
            values.put(Phone.IS_PRIMARY, primary);
            values.put(Phone.IS_SUPER_PRIMARY, primary);
        }

    }

    /**
     * Queues one Email row for every EMAIL node and carries over display names that the existing
     * rows held for the same address.
     */
    public class EmailProducer extends DeletingDataRowProducer {

        private final HashMap<String, Integer> mParameterMap;
        private final EmailSplitter mEmailSplitter;
        private final EmailSplitter.EmailAddress mEmailAddress;
        /**
         * Address to display name, read from the current rows in start and refilled for every
         * card.
         */
        private HashMap<String, String> mExistingDisplayNamesMap;
        private final String mEmail;

        public EmailProducer() {
            this("EMAIL", VCARD21_PARAMS);
        }

        public EmailProducer(String emailProperty, HashMap<String, Integer> parameterMap) {
            super(Email.CONTENT_ITEM_TYPE);
            mEmail = emailProperty;
            mParameterMap = parameterMap;
            mEmailSplitter = new EmailSplitter();
            mEmailAddress = new EmailSplitter.EmailAddress();
            mExistingDisplayNamesMap = new HashMap<String, String>();
        }

        @Override
        public Object start(ArrayList<ContentProviderOperation> ops, String rawContactId) throws VException,
                IOException {

            //Store existing emailaddress/displayname pairs before deleting the old data
            mExistingDisplayNamesMap.clear();

            // The query runs before the delete from super.start is even queued, and that delete
            // only runs when the batch is applied, so it still sees the old rows. Only addresses
            // with a non-empty display name are kept.
            if (rawContactId != null) {
                Cursor c = mContentResolver.query(Data.CONTENT_URI, new String[]{Email.ADDRESS,Email.DISPLAY_NAME},WHERE_ID_AND_MIMETYPE,new String[] {rawContactId,Email.CONTENT_ITEM_TYPE},null);
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            while (!c.isAfterLast()) {
                                String email = c.getString(0);
                                String displayName = c.getString(1);
                                if (!TextUtils.isEmpty(displayName)) {
                                    mExistingDisplayNamesMap.put(email,displayName);
                                }
                                c.moveToNext();
                            }
                        }
                    } finally {
                        c.close();
                    }
                }
                for (String s : mExistingDisplayNamesMap.keySet()) {
                    Log.info(TAG, "Found existing display name: " + s + " -> " + mExistingDisplayNamesMap.get(s));
                }
            }
            return super.start(ops, rawContactId);
        }

        @Override
        public Object decode(ArrayList<ContentProviderOperation> ops, VConsumer<?> consumer, VNode node,
                String rawContactId, Object parameter) throws VException, IOException {
            String name = node.getName();

            if (mEmail.equals(name)) {
                String s = asString(node);

                if (s != null) {
                    // The splitter separates the value into parts; only the bare address is stored
                    // and used to look up a saved display name.
                    mEmailSplitter.split(mEmailAddress, s);
                    mValues.clear();
                    String emailAddress = mEmailAddress.getEmailAddress();
                    String preservedDisplayName = mExistingDisplayNamesMap.get(emailAddress);
                    if (!TextUtils.isEmpty(preservedDisplayName)) {
                        Log.info(TAG, "Found preserved display name for '" + emailAddress + "': " + preservedDisplayName);
                    }
                    mValues.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                    // Written even when no saved name exists, which stores a null display name.
                    mValues.put(Email.DISPLAY_NAME, preservedDisplayName);
                    mValues.put(Email.ADDRESS, emailAddress);
                    setType(consumer, node.getParameters(), mValues);
                    mBackReference = ops.size();
                    ops.add(withValues(ContentProviderOperation.newInsert(DATA_URI), Data.RAW_CONTACT_ID, rawContactId,
                            mValues).build());
                }
            }

            return parameter;
        }

        /**
         * Sets the email type and primary flags from the TYPE parameter values.
         */
        protected void setType(VConsumer<?> consumer, Collection<String> parameters, ContentValues values) {
            // WORK wins over HOME and HOME over CELL, which maps to TYPE_MOBILE; no match keeps
            // TYPE_OTHER.
            final int flags = getFlags(consumer, "TYPE", parameters, mParameterMap, 0);
            int type = Email.TYPE_OTHER;
            int primary = 0;
            if (flags != 0) {
                if ((flags & FLAG_PREF) == FLAG_PREF) {
                    primary = 1;
                }
                int filteredFlags = flags & ~FLAG_PREF;
                if ((filteredFlags & FLAG_WORK) != 0) {
                    type = Email.TYPE_WORK;
                } else if ((filteredFlags & FLAG_HOME) != 0) {
                    type = Email.TYPE_HOME;
                } else if ((filteredFlags & FLAG_CELL) != 0) {
                    type = Email.TYPE_MOBILE;
                }
            }
            values.put(Email.TYPE, type);
            values.put(Email.IS_PRIMARY, primary);
            values.put(Email.IS_SUPER_PRIMARY, primary);
        }

    }

    /**
     * Queues one Im row for every property with the configured name, taking the protocol from the
     * value's URI scheme.
     */
    public class ImProducer extends DeletingDataRowProducer {

        private static final String UNKNOWN_PROTOCOL = "unknown";
        private final String mIm;
        private final HashMap<String, Integer> mParameterMap;
        private final HashMap<String, Integer> mProtocolMap;
        private final boolean mStripScheme;

        public ImProducer(String im, HashMap<String, Integer> parameterMap, HashMap<String, Integer> protocolMap,
                boolean stripScheme) {
            super(Im.CONTENT_ITEM_TYPE);
            mIm = im;
            mParameterMap = parameterMap;
            mProtocolMap = protocolMap;
            mStripScheme = stripScheme;
        }

        @Override
        public Object start(ArrayList<ContentProviderOperation> ops, String rawContactId) throws VException,
                IOException {
            // Each node writes every key it uses, so mValues is only cleared once per card;
            // RAW_CONTACT_ID placed by withValues stays for the rest of the card.
            mValues.clear();
            return super.start(ops, rawContactId);
        }

        @Override
        public Object decode(ArrayList<ContentProviderOperation> ops, VConsumer<?> consumer, VNode node,
                String rawContactId, Object parameter) throws VException, IOException {
            String name = node.getName();

            if (mIm.equals(name)) {
                String s = asString(node);
                if (!TextUtils.isEmpty(s)) {

                    Uri uri = Uri.parse(s);
                    int protocol = Im.PROTOCOL_CUSTOM;
                    boolean knownProtocol = false;

                    String scheme = uri.getScheme();
                    String customProtocol = UNKNOWN_PROTOCOL;

                    if (mProtocolMap != null && !TextUtils.isEmpty(scheme)) {
                        scheme = scheme.toLowerCase().trim();
                        customProtocol = scheme;
                        Integer flag = mProtocolMap.get(scheme);
                        // A scheme not in the map stays PROTOCOL_CUSTOM and is kept as the custom
                        // protocol name. A value without a scheme uses "unknown".
                        protocol = flag != null ? flag : Im.PROTOCOL_CUSTOM;
                        knownProtocol = flag != null;

                        // A mapped scheme that is not custom drops the custom name; "irc" maps to
                        // PROTOCOL_CUSTOM, so it counts as known and keeps "irc" as the name.
                        if (protocol != Im.PROTOCOL_CUSTOM) {
                            customProtocol = null;
                        }
                    }

                    /**
                     * Skip unknown IM protocols for Google accounts
                     */
                    if (!knownProtocol && "com.google".equals(mAccount.type)) {
                        return parameter;
                    }

                    mValues.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
                    mValues.put(Im.PROTOCOL, protocol);
                    mValues.put(Im.CUSTOM_PROTOCOL, customProtocol);

                    if (!TextUtils.isEmpty(scheme) && mStripScheme) {
                        String schemeSpecificPart = uri.getSchemeSpecificPart();
                        if (!TextUtils.isEmpty(schemeSpecificPart)) {
                            s = schemeSpecificPart;
                        }
                    }

                    mValues.put(Im.DATA, s);
                    setType(consumer, node.getParameters(), mValues);
                    mBackReference = ops.size();
                    ops.add(withValues(ContentProviderOperation.newInsert(DATA_URI), Data.RAW_CONTACT_ID, rawContactId,
                            mValues).build());
                }
            }

            return parameter;
        }

        /**
         * Sets the IM type and primary flags from the TYPE parameter values.
         */
        protected void setType(VConsumer<?> consumer, Collection<String> parameters, ContentValues values) {
            // WORK wins over HOME; anything else keeps TYPE_OTHER.
            final int flags = getFlags(consumer, "TYPE", parameters, mParameterMap, 0);
            int type = Im.TYPE_OTHER;
            int primary = 0;
            if (flags != 0) {
                if ((flags & FLAG_PREF) == FLAG_PREF) {
                    primary = 1;
                }
                int filteredFlags = flags & ~FLAG_PREF;
                if ((filteredFlags & FLAG_WORK) != 0) {
                    type = Im.TYPE_WORK;
                } else if ((filteredFlags & FLAG_HOME) != 0) {
                    type = Im.TYPE_HOME;
                }
            }
            values.put(Im.TYPE, type);
            values.put(Im.IS_PRIMARY, primary);
            values.put(Im.IS_SUPER_PRIMARY, primary);
        }

    }

    /**
     * Replaces the contact photo only when needed: a new photo is queued when the hasher reports a
     * change, and the old photo and its hash are removed when the card has no photo at all.
     */
    public class PhotoProducer extends DeletingDataRowProducer {

        private final String mPhoto;
        /**
         * True until a non-empty PHOTO is seen in the card; when still true at end, the photo is
         * removed.
         */
        private boolean mPendingDeletion;
        private PhotoHasher mPhotoHasher;

        public PhotoProducer() {
            this("PHOTO");
        }

        public PhotoProducer(String photo) {
            super(Photo.CONTENT_ITEM_TYPE);
            mPhoto = photo;
            mPhotoHasher = new NoPhotoHash();
        }

        public void setPhotoHasher(PhotoHasher photoHasher) {
            mPhotoHasher = photoHasher;
        }

        /**
         * Unlike the other deleting producers, start queues no delete, so an unchanged photo can
         * stay.
         */
        @Override
        public Object start(ArrayList<ContentProviderOperation> ops, String rawContactId) throws VException,
                IOException {
            mPendingDeletion = true;
            mBackReference = -1;
            return null;
        }

        @Override
        public Object decode(ArrayList<ContentProviderOperation> ops, VConsumer<?> consumer, VNode node,
                String rawContactId, Object parameter) throws VException, IOException {
            String name = node.getName();

            if (mPhoto.equals(name)) {
                byte[] data = asBytes(node);
                if (data != null && data.length > 0) {
                    mPendingDeletion = false;
                    boolean deleteOldData = true;
                    // For an existing contact the hasher decides; a false result leaves the stored
                    // photo row as it is and queues neither delete nor insert. A new contact
                    // always gets the photo.
                    if(!TextUtils.isEmpty(rawContactId)) {
                        deleteOldData = mPhotoHasher.updateHash(rawContactId, data);
                    }
                    if (deleteOldData) {
                        deleteOldData(ops, rawContactId);
                        mValues.clear();
                        mValues.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                        mValues.put(Photo.PHOTO, data);
                        mBackReference = ops.size();
                        ops.add(withValues(ContentProviderOperation.newInsert(DATA_URI), Data.RAW_CONTACT_ID,
                                rawContactId, mValues).build());
                    }
                }
            }

            return parameter;
        }

        @Override
        public void end(ArrayList<ContentProviderOperation> ops, String rawContactId, Object parameter)
                throws VException, IOException {
            // Only existing contacts have a photo and hash to remove.
            if (mPendingDeletion && !TextUtils.isEmpty(rawContactId)) {
                deleteOldData(ops, rawContactId);
                mPhotoHasher.deleteHash(rawContactId);
            }

            super.end(ops, rawContactId, parameter);
        }

    }

    /**
     * Queues one Website row for every URL node that has a value.
     */
    public class WebsiteProducer extends DeletingDataRowProducer {

        private final HashMap<String, Integer> mParameterMap;
        private final String mWebsite;

        public WebsiteProducer() {
            this("URL", VCARD21_PARAMS);
        }

        public WebsiteProducer(String websiteProperty, HashMap<String, Integer> parameterMap) {
            super(Website.CONTENT_ITEM_TYPE);
            mWebsite = websiteProperty;
            mParameterMap = parameterMap;
        }

        @Override
        public Object decode(ArrayList<ContentProviderOperation> ops, VConsumer<?> consumer, VNode node,
                String rawContactId, Object parameter) throws VException, IOException {
            String name = node.getName();

            if (mWebsite.equals(name)) {
                String url = asString(node);
                if (url != null) {
                    mValues.clear();
                    mValues.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
                    mValues.put(Website.URL, url);
                    setType(consumer, node.getParameters(), mValues);

                    mBackReference = ops.size();
                    ops.add(withValues(ContentProviderOperation.newInsert(DATA_URI), Data.RAW_CONTACT_ID, rawContactId,
                            mValues).build());
                }
            }

            return parameter;
        }

        /**
         * Sets the website type and primary flags from the TYPE parameter values.
         */
        protected void setType(VConsumer<?> consumer, Collection<String> parameters, ContentValues values) {
            // Checks WORK, HOME, X-BLOG, X-FTP, X-HOMEPAGE, X-PROFILE in that order; TYPE=X-BLOG
            // gives TYPE_BLOG and no match keeps TYPE_OTHER.
            final int flags = getFlags(consumer, "TYPE", parameters, mParameterMap, 0);
            int type = Website.TYPE_OTHER;
            int primary = 0;
            if (flags != 0) {
                if ((flags & FLAG_PREF) == FLAG_PREF) {
                    primary = 1;
                }
                int filteredFlags = flags & ~FLAG_PREF;
                if ((filteredFlags & FLAG_WORK) != 0) {
                    type = Website.TYPE_WORK;
                } else if ((filteredFlags & FLAG_HOME) != 0) {
                    type = Website.TYPE_HOME;
                } else if ((filteredFlags & FLAG_X_BLOG) != 0) {
                    type = Website.TYPE_BLOG;
                } else if ((filteredFlags & FLAG_X_FTP) != 0) {
                    type = Website.TYPE_FTP;
                } else if ((filteredFlags & FLAG_X_HOMEPAGE) != 0) {
                    type = Website.TYPE_HOMEPAGE;
                } else if ((filteredFlags & FLAG_X_PROFILE) != 0) {
                    type = Website.TYPE_PROFILE;
                }
            }
            values.put(Website.TYPE, type);
            values.put(Website.IS_PRIMARY, primary);
            values.put(Website.IS_SUPER_PRIMARY, primary);
        }

    }

    /**
     * Queues one Note row for every NOTE node with non-empty text.
     */
    public class NoteProducer extends DeletingDataRowProducer {

        private final String mNote;

        public NoteProducer() {
            this("NOTE");
        }

        public NoteProducer(String note) {
            super(Note.CONTENT_ITEM_TYPE);
            mNote = note;
        }

        @Override
        public Object decode(ArrayList<ContentProviderOperation> ops, VConsumer<?> consumer, VNode node,
                String rawContactId, Object parameter) throws VException, IOException {
            String name = node.getName();

            if (mNote != null && mNote.equals(name)) {
                String note = asString(node);
                if (note != null) {
                    mValues.clear();
                    mValues.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
                    mValues.put(Note.NOTE, note);

                    mBackReference = ops.size();
                    ops.add(withValues(ContentProviderOperation.newInsert(DATA_URI), Data.RAW_CONTACT_ID, rawContactId,
                            mValues).build());
                }
            }

            return parameter;
        }

    }

    /**
     * Queues one Nickname row for every NICKNAME node with non-empty text.
     */
    public class NicknameProducer extends DeletingDataRowProducer {

        private final String mNickname;

        public NicknameProducer() {
            this("NICKNAME");
        }

        public NicknameProducer(String nickname) {
            super(Nickname.CONTENT_ITEM_TYPE);
            mNickname = nickname;
        }

        @Override
        public Object decode(ArrayList<ContentProviderOperation> ops, VConsumer<?> consumer, VNode node,
                String rawContactId, Object parameter) throws VException, IOException {
            String name = node.getName();

            if (mNickname.equals(name)) {
                String nickname = asString(node);
                if (nickname != null) {
                    mValues.clear();
                    mValues.put(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
                    mValues.put(Nickname.NAME, nickname);

                    mBackReference = ops.size();
                    ops.add(withValues(ContentProviderOperation.newInsert(DATA_URI), Data.RAW_CONTACT_ID, rawContactId,
                            mValues).build());
                }
            }

            return parameter;
        }

    }

    /**
     * Queues a birthday Event row for every BDAY node whose date formatDate accepts; rejected
     * dates add no row.
     */
    public class BirthdayProducer extends DeletingDataRowProducer{

        private String mBirthday;

        public BirthdayProducer(){
            this("BDAY");
        }

        public BirthdayProducer(String birthday){
            super(Event.CONTENT_ITEM_TYPE);
            mBirthday = birthday;
        }

        @Override
        public Object decode(ArrayList<ContentProviderOperation> ops, VConsumer<?> consumer, VNode node,
                String rawContactId, Object parameter) throws VException, IOException {
            String name = node.getName();
            if(mBirthday.equals(name)){
                String dateString = asString(node);
                if(dateString != null){
                    String date = formatDate(dateString);
                    if(date != null) {
                        mValues.clear();
                        mValues.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
                        mValues.put(Event.START_DATE, date);
                        mValues.put(Event.TYPE, Event.TYPE_BIRTHDAY);
                        mBackReference = ops.size();
                        ops.add(withValues(ContentProviderOperation.newInsert(DATA_URI), Data.RAW_CONTACT_ID, rawContactId, mValues).build());
                    }
                }
            }
            return parameter;
        }

        /**
         * Returns a yyyy-MM-dd string or null. "1980-05-17" is checked and returned as is,
         * "19800517" is parsed and reformatted to "1980-05-17", and "1980-05-17T00:00:00Z" is cut
         * at the T and handled again.
         */
        private String formatDate(String dateString) {
            if(dateString != null && dateString.length() >= 1){
                int sourceLength = dateString.trim().length();
                SimpleDateFormat dashedFormat = new SimpleDateFormat("yyyy-MM-dd");
                // The trimmed length picks the pattern: 10 chars try the dashed form, 8 chars the
                // compact form; a 10-char string that fails to parse returns null without checking
                // for a time part.
                if(sourceLength == dashedFormat.toPattern().length() ){
                    try {
                        dashedFormat.parse(dateString);
                        return dateString;
                    } catch (ParseException e) {
                        return null;
                    }
                }else{
                    SimpleDateFormat nondashedFormat = new SimpleDateFormat("yyyyMMdd");
                    if(sourceLength == nondashedFormat.toPattern().length() ){
                        try {
                            Date date = nondashedFormat.parse(dateString);
                            return dashedFormat.format(date);
                        } catch (ParseException e) {
                            return null;
                        }
                    }
                }
                // Other lengths are retried on the text before the first T; without a T the result
                // is null.
                if(dateString.contains("T")){
                    return formatDate(dateString.substring(0,dateString.indexOf("T")));
                }
            }
            return null;
        }
    }

    /**
     * Turns CATEGORIES values into group memberships for the account, reusing groups that exist by
     * title and queueing a new group insert for an unknown title.
     */
    public class GroupMembershipProducer extends DeletingDataRowProducer {

        private static final String ACCOUNT_SELECTION = Groups.ACCOUNT_NAME + "=? AND " + Groups.ACCOUNT_TYPE
                + "=? AND " + Groups.TITLE + " IS NOT NULL";

        /**
         * Title to batch index of a group insert queued for the current card; cleared in start.
         */
        private final HashMap<String, Integer> mTitleToBackRef;
        /**
         * Title to _id of existing groups in the account, filled from the query in start.
         */
        private final HashMap<String, Long> mTitleToGroupId;
        private final boolean mSplitCommas;
        private final ContentResolver mContentResolver;
        private final String mCategories;
        private final ContentValues mDefaultValues;
        private final String mSelection;
        private final String[] mSelectionArgs;
        private final String mSortOrder;
        private final String[] ID_TITLE_PROJECTION = { Groups._ID, Groups.TITLE };

        public GroupMembershipProducer(ContentResolver contentResolver, Account account) {
            this("CATEGORIES", account, contentResolver, null, ACCOUNT_SELECTION, new String[] {
                    account.name, account.type }, null, true);
        }

        public GroupMembershipProducer(String categories, Account account, ContentResolver contentResolver,
                ContentValues defaultValues, String selection, String[] selectionArgs, String sortOrder,
                boolean splitCommas) {
            super(GroupMembership.CONTENT_ITEM_TYPE);

            mCategories = categories;
            mContentResolver = contentResolver;
            if (defaultValues != null) {
                mDefaultValues = new ContentValues(defaultValues);
            } else {
                mDefaultValues = new ContentValues();
            }
            mDefaultValues.put(RawContacts.ACCOUNT_NAME, account.name);
            mDefaultValues.put(RawContacts.ACCOUNT_TYPE, account.type);
            mSelection = selection;
            mSelectionArgs = selectionArgs;
            mSortOrder = sortOrder;
            mTitleToGroupId = new HashMap<String, Long>();
            mTitleToBackRef = new HashMap<String, Integer>();
            mSplitCommas = splitCommas;
        }

        @Override
        public Object start(ArrayList<ContentProviderOperation> ops, String rawContactId) throws VException, IOException {
            mTitleToBackRef.clear();
            // Reads the account's groups that have a title; a null cursor just skips the lookup.
            Cursor cursor = mContentResolver.query(Groups.CONTENT_URI, ID_TITLE_PROJECTION, mSelection, mSelectionArgs, mSortOrder);
            if (cursor == null) {
                return super.start(ops, rawContactId);
            }
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String title = cursor.getString(1);
                        if (!TextUtils.isEmpty(title)) {
                            mTitleToGroupId.put(title, Long.valueOf(cursor.getLong(0)));
                        }
                        cursor.moveToNext();
                    }
                }
            } finally {
                cursor.close();
            }
            return super.start(ops, rawContactId);
        }

        @Override
        public Object decode(ArrayList<ContentProviderOperation> ops, VConsumer<?> consumer, VNode node,
                String rawContactId, Object parameter) throws VException, IOException {
            String name = node.getName();

            if (mCategories.equals(name)) {
                VValue value = node.getValue();
                if (value != null) {
                    // Values are split on commas by the value decoder, so "Friends,Work" gives two
                    // categories, each handled on its own.
                    String[] categories = value.decodeArray(',');
                    if (categories != null && categories.length > 0) {
                        mValues.clear();
                        mValues.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);

                        for (int i = 0; i < categories.length; ++i) {
                            String category = categories[i];
                            Long groupId = mTitleToGroupId.get(category);
                            int backRef = -1;

                            if (groupId == null) {
                                // A title not found as an existing group gets one group insert in
                                // this card. Later categories with the same title
                                // reuse the index of that insert.
                                if (mTitleToBackRef.containsKey(category)) {
                                    backRef = mTitleToBackRef.get(category);
                                } else {
                                    Log.debug(TAG, "Creating new group for " + mCategories + "; value=" + category);
                                    // Batch index of the group insert queued next, taking mOps as
                                    // placed in the batch starting at mBackReferenceCount, the
                                    // offset of the raw contact reference. For example, count 5
                                    // with 3 operations queued gives 8.
                                    backRef = mBackReferenceCount + ops.size();
                                    // mDefaultValues already holds the account name and type;
                                    // title and visibility are overwritten for each new group.
                                    mDefaultValues.put(Groups.TITLE, category);
                                    mDefaultValues.put(Groups.GROUP_VISIBLE, 1);
                                    ops.add(ContentProviderOperation.newInsert(asSyncAdapter(Groups.CONTENT_URI))
                                            .withValues(mDefaultValues).build());
                                    mTitleToBackRef.put(category, backRef);
                                }
                            }
                            // An existing group gets its _id directly; a new one gets GROUP_ROW_ID
                            // from the result of its queued insert.
                            if (groupId != null) {
                                Log.debug(TAG, "Adding membership to existing group for value=" + category
                                        + "; group _id=" + groupId);
                                mValues.put(GroupMembership.GROUP_ROW_ID, groupId);
                                ops.add(withValues(
                                        ContentProviderOperation.newInsert(asSyncAdapter(ContactsContract.Data.CONTENT_URI)),
                                        Data.RAW_CONTACT_ID, rawContactId, mValues).build());
                            } else {
                                Log.debug(TAG, "Adding membership to new group for value=" + category
                                        + "; back-reference=" + backRef);
                                // The column is set to null here and then filled by the back
                                // reference to the group insert when the batch runs.
                                mValues.putNull(GroupMembership.GROUP_ROW_ID);
                                ops.add(withValues(
                                        ContentProviderOperation.newInsert(asSyncAdapter(ContactsContract.Data.CONTENT_URI)),
                                        Data.RAW_CONTACT_ID, rawContactId, mValues).withValueBackReference(
                                        GroupMembership.GROUP_ROW_ID, backRef).build());
                            }
                        }
                    }
                }
            }

            return parameter;
        }

    }

}
