/*
 * Turns one contact, given as a SyncItem of raw-contact values plus Data sub-rows, into vCard
 * bytes wrapped in an IItem for the sync engine. encode stores the entity, chooses photo hashing
 * and installs the current VProducer into a VEncoder. The producer's nodes() adds BEGIN and
 * VERSION, calls dispatchDataRows, then appends END. dispatchDataRows sends each Data row by MIME
 * type to a DataRowConsumer, which gets start once, encode per row and end once per contact, with
 * each call's return value passed into the next. The consumers turn row columns into VNodes and
 * map Android type codes to TYPE parameters through the static tables, while the entity sits in a
 * field during the encode call, so one encoder handles one contact at a time.
 */
package se.melterel.contactsync.sync.data.contacts;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.commons.DirectOutputStream;
import se.melterel.contactsync.commons.EmailSplitter;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.data.api.SyncItem;
import se.melterel.contactsync.sync.data.api.SyncItemEncoder;
import se.melterel.contactsync.sync.data.hash.NoPhotoHash;
import se.melterel.contactsync.sync.data.hash.PhotoHasher;
import se.melterel.contactsync.sync.data.hash.PhotoHasherImpl;
import se.melterel.contactsync.sync.engine.pim.versit.V21Producer;
import se.melterel.contactsync.sync.engine.pim.versit.V30Producer;
import se.melterel.contactsync.sync.engine.pim.versit.VEncoder;
import se.melterel.contactsync.sync.engine.pim.versit.VNode;
import se.melterel.contactsync.sync.engine.pim.versit.VProducer;
import se.melterel.contactsync.sync.engine.pim.versit.VProducerBase;
import se.melterel.contactsync.sync.engine.pim.versit.VValue;
import se.melterel.contactsync.sync.rpc.IItem;

/**
 * Encodes contact entities as vCards.
 */
public class ContactsEncoder implements SyncItemEncoder {
protected static final String TAG = "SYNCML/VCARD";
	
	/**
	 * Entity-values column copied into IItem.parentId; when the key is absent getAsString gives
	 * null and parentId stays null.
	 */
	private static final String PARENT_ID = "parent_id";

	/*
	 * Static type maps for phones, emails, addresses, URLs, orgs, and IMPPs.
	 */  protected static final HashMap<Integer, String[]> VCARD21_PHONES = new HashMap<Integer, String[]>();
	/*
	 * All unsupported phone types are encoded as null (no TYPE parameter
	 * will be generated)
	 */  static {
		// Keys are Phone.TYPE codes and values are TYPE parameter lists; a two-element entry such
		// as TYPE_FAX_WORK yields FAX and then WORK, in that order.
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_ASSISTANT, new String[] { "X-ASSISTANT" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_CALLBACK, new String[] { "X-CALLBACK" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_CAR, new String[] { "CAR" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_COMPANY_MAIN, new String[] { "WORK" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_FAX_HOME, new String[] { "FAX", "HOME" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_FAX_WORK, new String[] { "FAX", "WORK" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_HOME, new String[] { "HOME" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_ISDN, new String[] { "ISDN" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_MAIN, new String[] { "PREF" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_MMS, new String[] { "MSG" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_MOBILE, new String[] { "CELL" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_OTHER_FAX, new String[] { "FAX" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_PAGER, new String[] { "PAGER" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_RADIO, new String[] { "X-RADIO" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_TELEX, new String[] { "X-TELEX" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_TTY_TDD, new String[] { "X-TTY-TDD" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_WORK, new String[] { "WORK" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_WORK_MOBILE, new String[] { "CELL", "WORK" });
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_WORK_PAGER, new String[] { "PAGER", "WORK" });
		// Storing null acts like an absent key: setTypeParameters adds no TYPE, or only PREF when
		// the row is primary.
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_CUSTOM, null);
		VCARD21_PHONES.put(CommonDataKinds.Phone.TYPE_OTHER, null);
	} protected static final HashMap<Integer, String[]> VCARD21_EMAILS = new HashMap<Integer, String[]>();
	
	static {
		// Every listed email type leads with INTERNET; unlisted types such as OTHER or CUSTOM get
		// null from the lookup and so no TYPE beyond a possible PREF.
		VCARD21_EMAILS.put(CommonDataKinds.Email.TYPE_HOME, new String[] { "INTERNET", "HOME" });
		VCARD21_EMAILS.put(CommonDataKinds.Email.TYPE_MOBILE, new String[] { "INTERNET", "CELL" });
		VCARD21_EMAILS.put(CommonDataKinds.Email.TYPE_WORK, new String[] { "INTERNET", "WORK" });
	} protected static final HashMap<Integer, String[]> VCARD21_URLS = new HashMap<Integer, String[]>();
	
	static {
		// Only these website types carry a TYPE; any other code returns null from the lookup.
		VCARD21_URLS.put(CommonDataKinds.Website.TYPE_BLOG, new String[] { "X-BLOG" });
		VCARD21_URLS.put(CommonDataKinds.Website.TYPE_FTP, new String[] { "X-FTP" });
		VCARD21_URLS.put(CommonDataKinds.Website.TYPE_HOME, new String[] { "HOME" });
		VCARD21_URLS.put(CommonDataKinds.Website.TYPE_HOMEPAGE, new String[] { "X-HOMEPAGE" });
		VCARD21_URLS.put(CommonDataKinds.Website.TYPE_PROFILE, new String[] { "X-PROFILE" });
		VCARD21_URLS.put(CommonDataKinds.Website.TYPE_WORK, new String[] { "WORK" });
	} protected static final HashMap<Integer, String[]> VCARD21_ADRS = new HashMap<Integer, String[]>();
	
	static {
		// Postal types besides HOME and WORK get no TYPE beyond a possible PREF.
		VCARD21_ADRS.put(CommonDataKinds.StructuredPostal.TYPE_HOME, new String[] { "HOME" });
		VCARD21_ADRS.put(CommonDataKinds.StructuredPostal.TYPE_WORK, new String[] { "WORK" });
	} protected static final HashMap<Integer, String[]> VCARD21_ORGS = new HashMap<Integer, String[]>();
	
	static {
		// Organization rows of any other type get no TYPE value from this table.
		VCARD21_ORGS.put(CommonDataKinds.Organization.TYPE_WORK, new String[] { "WORK" });
	}

	/**
	 * Used by the default ImConsumer to map Im.TYPE codes to TYPE values.
	 */
	protected static final HashMap<Integer, String[]> VCARD30_IMPP = new HashMap<Integer, String[]>();
	
	static {
		VCARD30_IMPP.put(CommonDataKinds.Im.TYPE_HOME, new String[] { "HOME" });
		VCARD30_IMPP.put(CommonDataKinds.Im.TYPE_WORK, new String[] { "WORK" });
	} protected static final HashMap<String, DataRowConsumer> DEFAULT_HANDLERS = new HashMap<String, DataRowConsumer>();
	
	/*
	 * Mapping of Android Data table MimeType constants into Data Row consumer
	 * implementations
	 */  static {
		// These instances are static and so shared by every ContactsEncoder; the group and photo
		// consumers are left out here because they need the account or resolver and are built per
		// encoder in setDataRowConsumers.
		DEFAULT_HANDLERS.put(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, new StructuredNameConsumer());
		DEFAULT_HANDLERS.put(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, new NicknameConsumer());
		DEFAULT_HANDLERS.put(CommonDataKinds.Note.CONTENT_ITEM_TYPE, new NoteConsumer());
		DEFAULT_HANDLERS.put(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, new PhoneConsumer());
		DEFAULT_HANDLERS.put(CommonDataKinds.Email.CONTENT_ITEM_TYPE, new EmailConsumer());
		DEFAULT_HANDLERS.put(CommonDataKinds.Website.CONTENT_ITEM_TYPE, new WebsiteConsumer());
		DEFAULT_HANDLERS.put(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, new StructuredPostalConsumer());
		DEFAULT_HANDLERS.put(CommonDataKinds.Organization.CONTENT_ITEM_TYPE, new OrganizationConsumer());
		DEFAULT_HANDLERS.put(CommonDataKinds.Im.CONTENT_ITEM_TYPE, new ImConsumer());
		// Every Event row is routed here; BirthdayConsumer itself drops events that are not
		// birthdays.
		DEFAULT_HANDLERS.put(Event.CONTENT_ITEM_TYPE, new BirthdayConsumer());
	}
	
	private final Account mAccount;
	private final Context mContext;
	private final VEncoder mEncoder;
	private final DirectOutputStream mOutputStream;
	private final ContentResolver mContentResolver;
	/**
	 * Given to PhotoHasherImpl when encodeWithPhotoHashing is used; the constructor does not
	 * null-check it.
	 */
	private final ImageHashMappings mImageHashMappings;
	/**
	 * MIME type to consumer map read by dispatchDataRows and setPhotoHashing; setDataRowHandlers
	 * can replace it wholesale.
	 */
	private HashMap<String, DataRowConsumer> mDataHandlers;

	/**
	 * Installed into mEncoder on every non-deleted encode, so a setProducer call takes effect on
	 * the next encode.
	 */
	private VProducer mProducer;
	/**
	 * Set while encode runs so the producer's nodes() path can reach it through getEntity; cleared
	 * on a normal return.
	 */
	private SyncItem mEntity;
	
	public ContactsEncoder(Account contactsAccount, Context androidContext, ImageHashMappings imageHashMappings) {
		if (contactsAccount == null || androidContext == null) {
			// Both are needed at once: the context supplies the resolver and the account filters
			// the group query.
			throw new NullPointerException();
		}
		mAccount = contactsAccount;
		mContext = androidContext;
		mImageHashMappings = imageHashMappings;
		mContentResolver = mContext.getContentResolver();
		mEncoder = new VEncoder();
		mOutputStream = new DirectOutputStream(1024);
		
		// Prepare the mapping of handler implementations and their row types
		mDataHandlers = new HashMap<String, DataRowConsumer>();
		// mAccount and mContentResolver must already be assigned here, because setDataRowConsumers
		// passes both to the group and photo consumers.
		setDataRowConsumers(mDataHandlers);
		
		// Set the producer as the default and also the one supporting VCARD 2.1
		setProducer(new VCard21(this));
	}

	protected HashMap<String, DataRowConsumer> getDataRowConsumers() {
		return mDataHandlers;
	}

	/**
	 * Subclasses may override to add or replace consumers; since it runs from the constructor, an
	 * override runs before the subclass's own field initializers.
	 */
	protected void setDataRowConsumers(HashMap<String, DataRowConsumer> dataConsumers) {
		// Generate the mapping of handler implementations and their row types
		dataConsumers.putAll(DEFAULT_HANDLERS);
		// A new GroupMembershipConsumer per encoder, bound to this account, so its group cache is
		// not shared between encoders.
		dataConsumers.put(GroupMembership.CONTENT_ITEM_TYPE, new GroupMembershipConsumer(mAccount, mContentResolver));
		// Per-encoder PhotoConsumer that setPhotoHashing casts and configures before each
		// encoding.
		dataConsumers.put(Photo.CONTENT_ITEM_TYPE, new PhotoConsumer(mContentResolver));
	}

	protected Account getAccount() {
		return mAccount;
	}

	protected ContentResolver getContentResolver() {
		return mContentResolver;
	}

	/**
	 * Rejecting null here means encode never installs a null producer into mEncoder.
	 */
	public void setProducer(VProducer producer) {
		if (producer == null)
			throw new NullPointerException();
		mProducer = producer;
	}

	/**
	 * The map is used as given; for photo hashing its Photo entry has to be a PhotoConsumer,
	 * because setPhotoHashing casts it.
	 */
	public void setDataRowHandlers(HashMap<String, DataRowConsumer> dataHandlers) {
		if (dataHandlers == null)
			throw new NullPointerException();
		mDataHandlers = dataHandlers;
	}

	public HashMap<String, DataRowConsumer> getDataRowHandlers() {
		return mDataHandlers;
	}

	
	// =============================================================================
	// SyncItemEncoder interface implementation
	// =============================================================================
	
	@Override
	public IItem encode(Object entity) throws RemoteException {
		// A null entity fails the instanceof test as well, so it is reported as
		// IllegalArgumentException.
		if (!(entity instanceof SyncItem)) {
			throw new IllegalArgumentException("No valid entity provided to " + this.getClass().getSimpleName());
		}
		// The interface path never hashes photos; setPhotoHashing(false) installs NoPhotoHash.
		return encode((SyncItem) entity, false);
	}
	
	/**
	 * Builds the IItem header first, then either marks it deleted or runs the vCard encoding into
	 * the shared output stream.
	 */
	private IItem encode(SyncItem syncItem, boolean withPhotoHashing) throws RemoteException {
		// Get the source item ID from the entity
		mEntity = syncItem;
		ContentValues contactData = mEntity.getEntityValues();
		IItem result = new IItem();
		// _id and parent_id are copied for deleted and live entities alike, so a deletion still
		// names its item.
		result.id = contactData.getAsString(Data._ID);
		result.moreData = false;
		result.parentId = contactData.getAsString(PARENT_ID);
		
		// Encode the entity, unless we've been deleted
		Integer deleted = contactData.getAsInteger(RawContacts.DELETED);
		// Only a DELETED value of 1 marks a deletion; absent or any other value encodes normally,
		// and a deleted result carries no data, size or content type.
		if (deleted != null && deleted == 1) {
			result.delete = true;
		} else {
			// Reset so bytes from the previous contact do not carry into this one.
			mOutputStream.reset();
			// Installing the producer on each call picks up any setProducer change made since the
			// last encode.
			mEncoder.setProducer(mProducer);
			
			// Has to run before mEncoder.encode, because the PhotoConsumer hashes during that
			// pass.
			setPhotoHashing(withPhotoHashing);
			
			try {
				mEncoder.encode(mOutputStream, "UTF-8");
				result.data = mOutputStream.toByteArray();
				result.size = mOutputStream.getLength();
				result.contentType = "text/x-vcard";
			} catch (IOException e) {
				// The RemoteException thrown next has no message or cause, so this log line holds
				// the only detail of the failure.
				Log.warn(TAG, "Error encoding entity", e);
				// Report the encoding failure to the engine
				throw new RemoteException();
			}
		}
		
		// Clear entity reference before returning the encoded item
		mEntity = null;
		return result;
	}

	/**
	 * Same as encode(Object) but with a PhotoHasherImpl, so each emitted photo's bytes are passed
	 * to the hasher with the contact id.
	 */
	public IItem encodeWithPhotoHashing(SyncItem syncItem) throws RemoteException {
		return encode(syncItem, true);
	}

	/**
	 * A fresh hasher per call keeps any state one hasher instance holds from carrying over to the
	 * next contact.
	 */
	private void setPhotoHashing(boolean withPhotoHashing) {
		PhotoHasher photoHasher;
		if (withPhotoHashing) {
			photoHasher = new PhotoHasherImpl(mImageHashMappings);
		} else {
			photoHasher = new NoPhotoHash();
		}
		// A missing Photo entry simply leaves hashing off; an entry of another class fails the
		// cast.
		DataRowConsumer photoConsumer = mDataHandlers.get(CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		if (photoConsumer != null) {
			((PhotoConsumer) photoConsumer).setPhotoHasher(photoHasher);
		}
	}

	/**
	 * Returns null outside an encode call; dispatchDataRows relies on it being set.
	 */
	protected SyncItem getEntity() {
		return mEntity;
	}

	
	// =============================================================================
	// VCARD encoding data row iterator
	// =============================================================================
	protected void dispatchDataRows(VProducerBase<?> producer, ArrayList<VNode> nodeList) {

		// Get the Android ID from the entity - it will be used to query for sub-values now
		SyncItem entity = getEntity();
		// This raw-contact _id is passed to every consumer call; PhotoConsumer uses it as the hash
		// key.
		ContentValues contactData = entity.getEntityValues();
		String id = contactData.getAsString(Data._ID);

		Log.debug(TAG, "dispatch data rows for contact " + id);

		// Handle all sub-entity records
		ArrayList<SyncItem.RNamedContentValues> cvArray = entity.getSubValues();
		// Consumers that emit in encode add nodes in this row order; those that emit in end, such
		// as group membership, add theirs after all rows.
		int count = cvArray.size();
		// One entry per consumer that received at least one row, holding the latest accumulator it
		// returned; the shown consumers do not override equals or hashCode, so keys compare by
		// identity.
		HashMap<DataRowConsumer, Object> handlerResults = new HashMap<DataRowConsumer, Object>();
		for (int i = 0; i < count; i++) {
			SyncItem.RNamedContentValues cv = cvArray.get(i);
			
			// URI Handling
			if (!Data.CONTENT_URI.equals(cv.uri)) {
				// Sub-values from any other URI are skipped; only Data table rows become vCard
				// properties.
				continue;
			}
			
			// Get the MIME type for each row in the Data table and
			// find a resolver that can provide the data

			String type = cv.values.getAsString(Data.MIMETYPE);
			// A null or unknown MIME type finds no consumer and the row is dropped without output.
			DataRowConsumer consumer = mDataHandlers.get(type);

			// Stop if we have no handler for the entry
			if (consumer == null) {
				continue;
			}
			
			// Log which handler consumes the row
			Log.debug(TAG, "Row (type=" + type + ") is handled by " + consumer.getClass().getSimpleName());
			
			// Start handles before actually encoding anything if this
			// handler has not received any rows, yet
			Object parameter = null;
			// start runs lazily on a consumer's first row, so consumers without rows never start
			// or end; a contact with no group memberships never triggers the Groups query.
			if (!handlerResults.containsKey(consumer)) {
				parameter = consumer.start(producer, nodeList, type, id);
			} else {
				// Later rows receive what the previous encode returned; several consumers return
				// null, which is stored and handed back as is.
				parameter = handlerResults.get(consumer);
			}

			// Encode the data row
			parameter = consumer.encode(producer, nodeList, type, cv.values, id, parameter);
			// The put happens even for a null result, so containsKey stays true and start is not
			// called a second time.
			handlerResults.put(consumer, parameter);

		} // for - each data row

		// Now send the collected data to all handler implementations which
		// already have been started
		Set<Map.Entry<DataRowConsumer, Object>> intermediateResults = handlerResults.entrySet();
		// HashMap iteration has no fixed order, so end calls, and any nodes they append, follow no
		// particular consumer order.
		for (Map.Entry<DataRowConsumer, Object> entry : intermediateResults) {
			entry.getKey().end(producer, nodeList, id, entry.getValue());
		}
	}

	/**
	 * Base for per-MIME-type handlers: start on the first row, encode on each row, end once after
	 * all rows, each receiving what the previous call returned; the static helpers build nodes and
	 * TYPE parameters.
	 */
	public static abstract class DataRowConsumer {

		/**
		 * Can be used to set up parameters related to the given VNode based on the mapping provided. The
		 * mapping used can be the static {@link HashMap}s declared in {@link ContactsEncoder}, for example.
		 * 
		 * @param vNode
		 *            The node to set parameters on, null to do nothing.
		 * @param typeValue
		 *            The type value
		 * @param parameterValues
		 *            The parameter value mapping
		 * @param pref
		 *            Whether the "PREF" shall be added, too
		 * @return The given node with the parameters set.
		 */		protected static VNode setTypeParameters(VProducerBase<?> producer, VNode vNode, Integer typeValue, HashMap<Integer, String[]> parameterValues,
				boolean pref) {
			// Three outcomes: nothing for a null node or producer, only TYPE=PREF when there is no
			// map, otherwise the mapped values with PREF put first for primary rows.
			if (vNode == null || producer == null) {
				// Do nothing
			} else if (parameterValues == null) {
				if (pref) {
					withParameters(producer, vNode, "TYPE", "PREF");
				}
			} else {
				// Example: phone TYPE_WORK_MOBILE primary gives PREF, CELL, WORK; non-primary
				// gives CELL, WORK; an unlisted code maps to null and gives only PREF or nothing.
				String[] mapping = parameterValues.get(typeValue);
				if (pref) {
					withMandatoryParameters(producer, vNode, "TYPE", "PREF", mapping);
				} else {
					withParameters(producer, vNode, "TYPE", mapping);
				}
			}
			return vNode;
		}

		/**
		 * Skips on a null node or key or empty values; the producer is not checked here, so
		 * callers such as setTypeParameters check it before calling.
		 */
		protected static VNode withParameters(VProducerBase<?> producer, VNode vNode, String key, String...values) {
			if (vNode != null && key != null && values != null && values.length > 0) {
				producer.parameters(vNode, key, values);
			}
			return vNode;
		}

		/**
		 * Adds mandatoryValue in front of values when both exist, so it is always the first
		 * parameter value.
		 */
		protected static VNode withMandatoryParameters(VProducerBase<?> producer, VNode vNode, String key, String mandatoryValue, String...values) {
			if (vNode == null || producer == null) {
				// Do nothing
			} else if (values == null || values.length == 0) {
				if (mandatoryValue != null) {
					producer.parameters(vNode, key, mandatoryValue);
				}
			} else {
				// Include mandatory value, if provided
				if (mandatoryValue != null) {
					// A new, longer array is built instead of writing into the caller's array,
					// which may be an entry of a shared static table.
					String[] allValues = new String[values.length + 1];
					
					// We want the mandatory value to be first
					allValues[0] = mandatoryValue;
					System.arraycopy(values, 0, allValues, 1, values.length);
					values = allValues;
				}
				producer.parameters(vNode, key, values);
			}
			return vNode;
		}

		/**
		 * Single-value form: null or empty text adds no node and returns null, which
		 * setTypeParameters then treats as nothing to do.
		 */
		protected static VNode asNode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String key, String value) {
			if (!TextUtils.isEmpty(value)) {
				VNode p = producer.text(new VNode(key), value);
				nodeList.add(p);
				return p;
			} else {
				return null;
			}
		}

		/**
		 * Array form always adds a node, even when every value is null; passing an explicit
		 * String[] selects this overload over the single-String one.
		 */
		protected static VNode asNode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String key, String...values) {
			VNode p = new VNode(key);
			nodeList.add(p);
			// The node joins the list before producer.text fills it, and the method returns
			// whatever text returns.
			return producer.text(p, values);
		}

		/**
		 * Same as the array form with an explicit delimiter between values, used for comma-joined
		 * CATEGORIES.
		 */
		protected static VNode asNode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String key, char delimiter, String...values) {
			VNode p = new VNode(key);
			nodeList.add(p);
			return producer.text(p, delimiter, values);
		}

		/**
		 * The containsKey check makes an absent column yield null.
		 */
		protected Integer getInteger(ContentValues cv, String key) {
			return cv.containsKey(key) ? cv.getAsInteger(key) : null;
		}

		/**
		 * Example: a row without IS_PRIMARY yields 0, which callers read as not primary.
		 */
		protected Integer getInteger(ContentValues cv, String key, int defaultValue) {
			Integer n = cv.containsKey(key) ? cv.getAsInteger(key) : null;
			return n != null ? n : Integer.valueOf(defaultValue);
		}  public abstract Object encode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, ContentValues cv, 
			String id, Object parameter);

		/**
		 * Default start keeps no state; its null becomes the first encode's parameter.
		 */
		public Object start(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, String id) {
			return null;
		}

		/**
		 * Default end adds nothing.
		 */
		public void end(VProducerBase<?> producer, ArrayList<VNode> nodeList, String id, Object parameter) {
		}
	}

	/**
	 * vCard 2.1 producer that frames one contact with BEGIN, VERSION 2.1 and END, filling the body
	 * from the encoder's data rows.
	 */
	protected static class VCard21 extends V21Producer<Void> {
		/**
		 * These framing nodes are static and reused for every card any VCard21 builds.
		 */
		private static final VNode BEGIN_VCARD = new VNode("BEGIN", new VValue("VCARD"));
		private static final VNode VERSION_VCARD = new VNode("VERSION", new VValue("2.1"));
		private static final VNode END_VCARD = new VNode("END", new VValue("VCARD"));
		private final ContactsEncoder mEncoder;
		private final ArrayList<VNode> mNodes;
		public VCard21(ContactsEncoder encoder) {
			// The one-argument constructor turns padB64 on.
			this(encoder, true);
		}  public VCard21(ContactsEncoder encoder, boolean padB64) {
			mEncoder = encoder;
			mNodes = new ArrayList<VNode>();
			// prefixParameters and padB64 are settings inherited from V21Producer and set here per
			// instance.
			prefixParameters = true;
			this.padB64 = padB64;
		}  public Iterator<VNode> nodes() {
			// Clearing first lets one producer build a fresh list per contact; the returned
			// iterator runs over this shared list, so it is only usable until the next nodes()
			// call changes it.
			mNodes.clear();
			mNodes.add(BEGIN_VCARD);
			mNodes.add(VERSION_VCARD);
			// Data-row nodes land between VERSION and END; this reads the entity that encode has
			// set.
			mEncoder.dispatchDataRows(this, mNodes);
			mNodes.add(END_VCARD);
			return mNodes.iterator();
		}
	}

	// =============================================================================
	// Concrete Row Handler Implementations follow below
	// =============================================================================
	
	public static class GroupMembershipConsumer extends DataRowConsumer {

		// Constants
		private static final String TAG = GroupMembershipConsumer.class.getSimpleName();
		/**
		 * Restricts the Groups query to the encoder's account, with account name and type as the
		 * two arguments, and drops groups whose title is null.
		 */
		private static final String TITLE_SELECTION = Groups.ACCOUNT_NAME + "=? AND " +
				Groups.ACCOUNT_TYPE + "=? AND " + Groups.TITLE + " IS NOT NULL";
		/**
		 * Column order matters: start reads the cursor by index 0, 1 and 2.
		 */
		private static final String[] ID_TITLE_PROJECTION = { 
				Groups._ID, Groups.SOURCE_ID, Groups.TITLE };

		// Member fields
		private final Account mAccount;
		/**
		 * Property name to emit; null turns off the query, the lookup and the output together.
		 */
		private final String mCategories;
		private final String mSelection;
		private final String[] mSelectionArgs;
		private final ContentResolver mContentResolver;
		/**
		 * Rebuilt on every start; maps group row id to title.
		 */
		private final HashMap<Long, String> mGroupIdToTitle;
		/**
		 * Rebuilt on every start; maps group source id to title for rows that only carry a source
		 * id.
		 */
		private final HashMap<String, String> mGroupSourceIdToTitle;
		/**
		 * true joins titles with a comma in one value, false passes them to the producer as
		 * separate values.
		 */
		private final boolean mComma;

		/**
		 * Standard constructor with default setup
		 * 
		 * @param contextAccount
		 * @param contentResolver
		 */		public GroupMembershipConsumer(Account contextAccount, ContentResolver contentResolver) {
			// Default setup: CATEGORIES, comma-joined, groups of this account only.
			this("CATEGORIES", contextAccount, contentResolver, TITLE_SELECTION, 
					new String[] { contextAccount.name, contextAccount.type }, true);
		}  public GroupMembershipConsumer(String categories, Account contextAccount, 
				ContentResolver contentResolver, String selection, String[] selectionArgs, 
				boolean comma) {
			mCategories = categories;
			mAccount = contextAccount;
			mContentResolver = contentResolver;
			mSelection = selection;
			mSelectionArgs = selectionArgs;
			mGroupIdToTitle = new HashMap<Long, String>();
			mGroupSourceIdToTitle = new HashMap<String, String>();
			mComma = comma;
		}

		protected ContentResolver getContentResolver() {
			return mContentResolver;
		}

		protected Account getAccount() {
			return mAccount;
		}

		public Object start(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, String id) {

			// Preprocess the Groups cursor and create a title list if we're requested to
			if (mCategories != null) {
				
				// Query all groups
				Cursor groups = mContentResolver.query(Groups.CONTENT_URI, ID_TITLE_PROJECTION, 
						mSelection, mSelectionArgs, null);
				// The query runs once per contact that has membership rows, because
				// dispatchDataRows only starts this consumer on the first such row.
				try {
					// Clearing drops entries left from the previous contact's query.
					mGroupIdToTitle.clear();
					mGroupSourceIdToTitle.clear();
					Set<String> groupTitleSet = new HashSet<String>();
					for (boolean more = groups.moveToFirst(); more; more = groups.moveToNext()) {
						// Skip groups without a title
						String groupTitle = groups.getString(2);
						// TextUtils.isEmpty also skips empty titles, which the IS NOT NULL
						// selection lets through.
						if (TextUtils.isEmpty(groupTitle)) {
							continue;
						}
						// Only the first group with a given title is mapped; a later group with
						// the same title enters neither map, so a membership in it resolves to no
						// title.
						if (!groupTitleSet.contains(groupTitle)) {
							mGroupIdToTitle.put(groups.getLong(0), groupTitle);
							String sourceId = groups.getString(1);
							// Groups without a source id can still be found by row id.
							if (sourceId != null)
								mGroupSourceIdToTitle.put(sourceId, groupTitle);
						}
						groupTitleSet.add(groupTitle);
					}
				} finally {
					if (groups != null) {
						groups.close();
					}
				}
			}
			
			// Start the list for collecting the group names
			return new ArrayList<String>();
		}

		public Object encode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, ContentValues cv, 
				String id, Object parameter) {

			Log.debug(TAG, "encode()");
			
			// Add the group title to the CATEGORY list
			if (mCategories != null) {
				String title = null;
				// Row id is tried first; the source id is the fallback when the row id is missing
				// or not cached.
				if (cv.containsKey(GroupMembership.GROUP_ROW_ID)) {
					Long groupId = cv.getAsLong(GroupMembership.GROUP_ROW_ID);
					title = mGroupIdToTitle.get(groupId);
				}
				if (title == null && cv.containsKey(GroupMembership.GROUP_SOURCE_ID)) {
					String sourceId = cv.getAsString(GroupMembership.GROUP_SOURCE_ID);
					title = mGroupSourceIdToTitle.get(sourceId);
				}
				// Unresolved memberships, such as a group outside the queried account, add
				// nothing.
				if (!TextUtils.isEmpty(title)) {
					((ArrayList<String>) parameter).add(title);
				}
			}
			return parameter;
		}

		public void end(VProducerBase<?> producer, ArrayList<VNode> nodeList, String id, Object parameter) {

			// Add the final CATEGORIES VALUE containing all groups including the comma separator
			if (mCategories != null) {
				ArrayList<String> groupTitlesList = (ArrayList<String>) parameter;
				// No node is added when no title resolved, so a contact whose memberships all miss
				// the cache gets no CATEGORIES line.
				if (!groupTitlesList.isEmpty()) {
					// Object array to String array
					int size = groupTitlesList.size();
					// Example: titles Family and Work become one CATEGORIES node with values
					// Family and Work joined by a comma.
					String[] groupTitles = groupTitlesList.toArray(new String[size]);
					if (mComma)
						asNode(producer, nodeList, mCategories, ',', groupTitles);
					else
						asNode(producer, nodeList, mCategories, groupTitles);

				}
			}
		}
	}

	/**
	 * Emits one PHOTO node per photo row, tagged with the image type its leading bytes match, and
	 * passes emitted bytes to the current hasher.
	 */
	public static class PhotoConsumer extends DataRowConsumer {

		// Constants
		private static final String TAG = PhotoConsumer.class.getSimpleName();
		
		// Header bytes identifying GIF, JPEG and PNG images
		public static final int[][] MAGIC_NUMBERS = new int[][] { 
			{ 0x47, 0x49, 0x46, 0x38 }, 
			{ 0xFF, 0xD8, 0xFF, 0xE0 }, 
			{ 0x89, 0x50, 0x4E, 0x47 } };
		/**
		 * MAGIC_TYPE[i] names the format of MAGIC_NUMBERS[i]; the constructor requires equal
		 * lengths.
		 */
		public static final String[] MAGIC_TYPE = new String[] { 
			"GIF", "JPEG", "PNG" };

		// Member fields
		private final ContentResolver mContentResolver;
		/**
		 * Property name; null disables photo output entirely.
		 */
		private final String mPhoto;
		private final int[][] mMagicNumbers;
		private final String[] mMagicTypes;
		/**
		 * -1 means no size limit; otherwise the constructor requires at least 1024 bytes.
		 */
		private final int mMaxSize;
		/**
		 * Starts with no hashing; setPhotoHasher swaps it before each encode.
		 */
		private PhotoHasher mPhotoHasher = new NoPhotoHash();

		public PhotoConsumer(ContentResolver contentResolver) {
			// Default setup: PHOTO, the three listed headers, no size limit.
			this("PHOTO", MAGIC_NUMBERS, MAGIC_TYPE, -1, contentResolver);
		}  public PhotoConsumer(String photo, int[][] magicNumbers, String[] magicType, int maxSize,
				ContentResolver contentResolver) {
			// Values from 0 to 1023 are rejected; -1 or 1024 and up pass, and values below -1 also
			// pass and act as no limit, because encode only applies the limit when mMaxSize is
			// above -1.
			if (maxSize > -1 && maxSize < 1024) {
				Log.warn(TAG, "PhotoHandler: Invalid maximum " + photo + " size declaration, maxSize=" + maxSize);
				throw new IllegalArgumentException();
			}
			// Each header needs a type name at the same index, checked through equal array
			// lengths.
			if (magicNumbers == null || magicNumbers.length == 0
				|| magicType == null || magicType.length == 0
				|| magicType.length != magicNumbers.length) {
				Log.warn(TAG, "PhotoHandler: Invalid magic numbers declaration! Size mismatch" + ", numbers = "
					+ (magicNumbers == null ? "null" : magicNumbers.length) + "; types = "
					+ (magicType == null ? "null" : magicType.length));

				throw new IllegalArgumentException();
			}
			mContentResolver = contentResolver;
			mPhoto = photo;
			mMagicNumbers = magicNumbers;
			mMagicTypes = magicType;
			mMaxSize = maxSize;
		}

		/**
		 * ContactsEncoder.setPhotoHasher calls this before every encode, so the hasher applies to
		 * one contact at a time.
		 */
		public void setPhotoHasher(PhotoHasher photoHasher) {
			mPhotoHasher = photoHasher;
		}

		public Object encode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, ContentValues cv, 
				String id, Object parameter) {

			Log.debug(TAG, "encode()");
			
			// With no property name nothing is read, not even the photo file.
			if (mPhoto == null) {
				return null;
			}

			byte[] photoBytes = null;
			
			// When PHOTO_FILE_ID is present, the full-size photo is read through the DisplayPhoto
			// URI.
			Long photoFileId = cv.getAsLong(Photo.PHOTO_FILE_ID);
			if (photoFileId != null)
				photoBytes = getHighResPhoto(photoFileId);

			// An empty or unreadable full-size file falls back to the thumbnail bytes stored in
			// the row.
			if (photoBytes == null || photoBytes.length <= 0) {
				// High res photo not available, use low res instead
				photoBytes = cv.getAsByteArray(Photo.PHOTO);
			}
			
			int photoLen = photoBytes == null ? 0 : photoBytes.length;
			// Oversized photos go to onPhotoTooLarge; the default returns null, so the photo is
			// dropped.
			if (photoLen > 0 && mMaxSize > -1 && photoLen > mMaxSize) {
				photoBytes = onPhotoTooLarge(photoBytes, mMaxSize);
				photoLen = photoBytes == null ? 0 : photoBytes.length;
			}
			// The limit is strict here: a photo exactly mMaxSize long, or one still too large
			// after onPhotoTooLarge, is not emitted.
			if (photoLen > 0 && (mMaxSize < 0 || photoLen < mMaxSize)) {
				for (int i = 0; i < mMagicNumbers.length; i++) {
					int len = mMagicNumbers[i].length;
					// A header is compared only when the photo is longer than it, which keeps the
					// byte indexes in range.
					if (len < photoLen) {
						boolean detected = true;
						for (int ii = 0; detected && ii < len; ii++) {
							// Masking with 0xFF turns the signed byte into 0 to 255 so it can
							// equal the table's unsigned values; byte -1 becomes 255.
							detected = mMagicNumbers[i][ii] == (photoBytes[ii] & 0xFF);
						}
						// The first matching header wins, and its type name becomes the TYPE
						// parameter.
						if (detected) {
							VNode product = new VNode(mPhoto);
							producer.parameters(product, "TYPE", mMagicTypes[i]);
							nodeList.add(producer.binary(product, photoBytes));
							// Hashing is skipped without a contact id and happens only for photos
							// actually emitted.
							if (!TextUtils.isEmpty(id)) {
								mPhotoHasher.updateHash(id, photoBytes);
							}
							return null;
						}
					}
				}
			}
			// Empty, oversized and unrecognized photos all end here with no node; the null return
			// means no accumulator.
			return null;
		}

		/**
		 * Returns null when the file cannot be read, letting encode fall back to the thumbnail.
		 */
		private byte[] getHighResPhoto(long photoFileId) {
			Uri displayPhotoUri = ContentUris.withAppendedId(ContactsContract.DisplayPhoto.CONTENT_URI, photoFileId);
			AssetFileDescriptor fd = null;
			InputStream in = null;
			try {
				fd = mContentResolver.openAssetFileDescriptor(displayPhotoUri, "r");
				// Only IOException is caught; the stream and the descriptor are closed once the
				// high-resolution read is done.
				in = fd.createInputStream();
				// Both the stream and the descriptor are closed in finally whether the read works
				// or not; close errors are ignored.
				return readBytes(in);
			} catch (IOException e) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				if (fd != null) {
					try {
						fd.close();
					} catch (IOException e) {
					}
				}
			}
			return null;
		}

		/**
		 * Reads to end of stream in 1024-byte chunks; the whole photo is held in memory.
		 */
		private byte[] readBytes(InputStream in) throws IOException {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int nRead;
			byte[] data = new byte[1024];
			while ((nRead = in.read(data, 0, data.length)) != -1) {
				buffer.write(data, 0, nRead);
			}
			buffer.flush();
			return buffer.toByteArray();
		}

		/**
		 * Override this method if you need to implement custom behavior to deal with exceptionally large photos.
		 */		public byte[] onPhotoTooLarge(byte[] photoBytes, int maxSize) {
			// A subclass may return a smaller image; encode rechecks the result against the limit,
			// and null drops the photo.
			return null;
		}
	}

	/**
	 * Emits FN from the display name and N from the structured name parts; either can be turned
	 * off by passing a null name.
	 */
	public static class StructuredNameConsumer extends DataRowConsumer {
		private static final String TAG = StructuredNameConsumer.class.getSimpleName();
		private final String mFormattedName;
		private final String mStructuredName;

		/**
		 * Constructs a new instance.
		 */		public StructuredNameConsumer() {
			this("FN", "N");
		}  public StructuredNameConsumer(String formattedName, String structuredName) {
			mFormattedName = formattedName;
			mStructuredName = structuredName;
		}

		public Object encode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, ContentValues cv, 
				String id, Object parameter) {

			Log.debug(TAG, "encode()");
			// Produces FN and N
			if (mFormattedName != null) {
				// FN uses the single-value asNode, so an empty display name adds no FN.
				asNode(producer, nodeList, mFormattedName, cv.getAsString(CommonDataKinds.StructuredName.DISPLAY_NAME));
			}
			if (mStructuredName != null) {
				// N uses the array overload, so it is always added, even when all five parts are
				// null, in family, given, middle, prefix, suffix order.
				asNode(producer, nodeList, mStructuredName, new String[] {
						cv.getAsString(CommonDataKinds.StructuredName.FAMILY_NAME), 
						cv.getAsString(CommonDataKinds.StructuredName.GIVEN_NAME),
						cv.getAsString(CommonDataKinds.StructuredName.MIDDLE_NAME),
						cv.getAsString(CommonDataKinds.StructuredName.PREFIX), 
						cv.getAsString(CommonDataKinds.StructuredName.SUFFIX) });

			}
			return null;
		}
	}

	public static class NicknameConsumer extends SimpleDataRowConsumer {
		private static final String TAG = NicknameConsumer.class.getSimpleName();
		public NicknameConsumer() {
			// A null type key sends SimpleDataRowConsumer down its plain path: no TYPE parameters,
			// and an empty nickname adds nothing.
			super("NICKNAME", CommonDataKinds.Nickname.NAME, null, null, false);
		}  public NicknameConsumer(String nickname) {
			super(nickname, CommonDataKinds.Nickname.NAME, null, null, false);
		}

		public Object encode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, ContentValues cv, 
				String id, Object parameter) {

			Log.debug(TAG, "encode()");
			return super.encode(producer, nodeList, type, cv, id, parameter);
		}
	}

	public static class NoteConsumer extends SimpleDataRowConsumer {

		// Constants
		private static final String TAG = NoteConsumer.class.getSimpleName();

		/**
		 * Constructs a new instance.
		 */		public NoteConsumer() {
			// Like nicknames, notes get no TYPE parameters and empty notes add nothing.
			super("NOTE", CommonDataKinds.Note.NOTE, null, null, false);
		}  public NoteConsumer(String note) {
			super(note, CommonDataKinds.Note.NOTE, null, null, false);
		}

		public Object encode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, ContentValues cv,
				String id, Object parameter) {

			Log.debug(TAG, "encode()");
			return super.encode(producer, nodeList, type, cv, id, parameter);
		}
	}

	public static class PhoneConsumer extends SimpleDataRowConsumer {

		// Constants
		private static final String TAG = PhoneConsumer.class.getSimpleName();

		/**
		 * Constructs a new instance.
		 */		public PhoneConsumer() {
			// Primary phones get PREF first, then the VCARD21_PHONES values for the row's TYPE
			// column.
			super("TEL", CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE, VCARD21_PHONES, true);
		}

		public Object encode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, ContentValues cv, 
				String id, Object parameter) {

			Log.debug(TAG, "encode()");
			return super.encode(producer, nodeList, type, cv, id, parameter);
		}
	}

	public static class EmailConsumer extends DataRowConsumer {

		// Constants
		private static final String TAG = EmailConsumer.class.getSimpleName();

		// Member fields
		private final String mEmail;
		/**
		 * One mutable helper reused for every row; the default instance lives in the static
		 * DEFAULT_HANDLERS, so all encoders share it.
		 */
		private final EmailSplitter.EmailAddress mEmailAddress;
		private final HashMap<Integer, String[]> mParameterMap;
		private final boolean mConsumePref;

		/**
		 * Constructs a new instance.
		 */		public EmailConsumer() {
			this("EMAIL", VCARD21_EMAILS, true);
		}  public EmailConsumer(String email, HashMap<Integer, String[]> parameterMap, boolean consumePref) {
			mEmail = email;
			mParameterMap = parameterMap;
			mEmailAddress = new EmailSplitter.EmailAddress();
			mConsumePref = consumePref;
		}

		public Object encode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, ContentValues cv, 
				String id, Object parameter) {

			Log.debug(TAG, "encode()");
			Integer typeValue = getInteger(cv, CommonDataKinds.Email.TYPE);
			// PREF only when consumePref is set and IS_PRIMARY is non-zero.
			boolean pref = mConsumePref
				? getInteger(cv, CommonDataKinds.Email.IS_PRIMARY, 0).intValue() != 0
				: false;
			String displayName = cv.getAsString(CommonDataKinds.Email.DISPLAY_NAME);
			String emailAddress = cv.getAsString(CommonDataKinds.Email.DATA);
			// Rows without an address add nothing even when a display name is set.
			if (!TextUtils.isEmpty(emailAddress)) {
				// Let the email address helper build the value from the
				// display name and the address
				mEmailAddress.setDisplayName(displayName);
				mEmailAddress.setEmailAddress(emailAddress);
				// The EMAIL value is what EmailSplitter builds from name and address; an empty
				// result makes asNode return null, and then no TYPE is set.
				setTypeParameters(producer, asNode(producer, nodeList, mEmail, mEmailAddress.getEmailAddress()), 
						typeValue, mParameterMap, pref);
			}
			return parameter;
		}
	}

	public static class WebsiteConsumer extends SimpleDataRowConsumer {

		// Constants
		private static final String TAG = WebsiteConsumer.class.getSimpleName();

		/**
		 * Constructs a new instance.
		 */		public WebsiteConsumer() {
			// Primary URLs get PREF first, then the VCARD21_URLS values for the TYPE column.
			super("URL", CommonDataKinds.Website.URL, CommonDataKinds.Website.TYPE, VCARD21_URLS, true);
		}

		public Object encode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, ContentValues cv, 
				String id, Object parameter) {

			Log.debug(TAG, "encode()");
			return super.encode(producer, nodeList, type, cv, id, parameter);
		}
	}

	public static class StructuredPostalConsumer extends DataRowConsumer {

		// Constants
		private static final String TAG = StructuredPostalConsumer.class.getSimpleName();

		// Member fields
		private final String mStructuredPostal;
		/**
		 * Property for the formatted address; null disables it.
		 */
		private final String mFormattedPostal;
		/**
		 * When true the formatted address is emitted next to ADR, not only as a fallback.
		 */
		private final boolean mAlwaysEncodeFormattedPostal;
		private final HashMap<Integer, String[]> mParameterMap;
		private final boolean mConsumePref;

		/**
		 * Constructs a new instance.
		 */		public StructuredPostalConsumer() {
			// Default setup emits ADR and uses LABEL only as a fallback.
			this("LABEL", "ADR", false, VCARD21_ADRS, true);
		}  public StructuredPostalConsumer(String formattedAddress, String structuredAddress, boolean alwaysEncodeFormattedAddress,
			HashMap<Integer, String[]> parameterMap, boolean consumePref) {
			mFormattedPostal = formattedAddress;
			mStructuredPostal = structuredAddress;
			mAlwaysEncodeFormattedPostal =
				alwaysEncodeFormattedAddress;
			mParameterMap = parameterMap;
			mConsumePref = consumePref;
		}

		public Object encode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, ContentValues cv, 
				String id, Object parameter) {

			Log.debug(TAG, "encode()");

			// LABEL is wanted from the start when forced or when ADR is disabled; otherwise only
			// once all ADR fields turn out empty.
			boolean formattedPostal =
				this.mAlwaysEncodeFormattedPostal || this.mStructuredPostal == null;
			boolean pref =
				this.mConsumePref ? getInteger(cv, StructuredPostal.IS_PRIMARY, 0).intValue() != 0 : false;
			Integer typeValue = getInteger(cv, StructuredPostal.TYPE);

			// Structured address block
			if (mStructuredPostal != null) {

				String street = cv.getAsString(StructuredPostal.STREET);
				String country = cv.getAsString(StructuredPostal.COUNTRY);
				String city = cv.getAsString(StructuredPostal.CITY);
				String state = cv.getAsString(StructuredPostal.REGION);
				String zipCode = cv.getAsString(StructuredPostal.POSTCODE);
				String postbox = cv.getAsString(StructuredPostal.POBOX);
				String neighborhood = cv.getAsString(StructuredPostal.NEIGHBORHOOD);
				if (!TextUtils.isEmpty(street) || !TextUtils.isEmpty(country) || !TextUtils.isEmpty(city)
					|| !TextUtils.isEmpty(state) || !TextUtils.isEmpty(zipCode) || !TextUtils.isEmpty(postbox)
					|| !TextUtils.isEmpty(neighborhood)) {
					// Fields follow the vCard ADR order: post box, extended (neighborhood),
					// street, locality, region, postal code, country.
					VNode adrNode = asNode(producer, nodeList, mStructuredPostal, new String[] {
						postbox, neighborhood, street, city, state, zipCode, country });

					if (adrNode != null) {
						setTypeParameters(producer, adrNode, typeValue, mParameterMap, pref);
					}
				} else {
					// Fall back to the formatted address if all fields are empty
					formattedPostal = true;
				}
			}

			// Formatted address block
			if (mFormattedPostal != null && formattedPostal) {
				String postal = cv.getAsString(StructuredPostal.FORMATTED_ADDRESS);
				// Example: a row with only FORMATTED_ADDRESS set gets no ADR and one LABEL with
				// the same TYPE parameters; an empty formatted address adds nothing.
				VNode labelNode = asNode(producer, nodeList, mFormattedPostal, postal);
				if (labelNode != null) {
					setTypeParameters(producer, labelNode, typeValue, mParameterMap, pref);
				}
			}
			return null;
		}
	}

	/**
	 * Emits ORG from company and department, plus TITLE and ROLE from title and job description,
	 * each with TYPE from VCARD21_ORGS.
	 */
	public static class OrganizationConsumer extends DataRowConsumer {

		// Constants
		private static final String TAG = OrganizationConsumer.class.getSimpleName();

		// Member fields
		private final String mOrg;
		private final String mTitle;
		private final String mRole;
		private final HashMap<Integer, String[]> mParameterMap;
		private final boolean mConsumePref;

		/**
		 * Constructs a new instance.
		 */		public OrganizationConsumer() {
			// Default setup uses ORG, TITLE and ROLE with PREF for primary rows.
			this("ORG", "TITLE", "ROLE", VCARD21_ORGS, true);
		}  public OrganizationConsumer(String org, String title, String role, HashMap<Integer, String[]> parameterMap,
				boolean consumePref) {
			mOrg = org;
			mTitle = title;
			mRole = role;
			mParameterMap = parameterMap;
			mConsumePref = consumePref;
		}

		public Object encode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, ContentValues cv, 
				String id, Object parameter) {

			Log.debug(TAG, "encode()");
			Integer typeValue = getInteger(cv, CommonDataKinds.Organization.TYPE);
			if (mOrg != null) {
				String company = cv.getAsString(CommonDataKinds.Organization.COMPANY);
				String department = cv.getAsString(CommonDataKinds.Organization.DEPARTMENT);
				boolean pref = mConsumePref
					? getInteger(cv, Organization.IS_PRIMARY, 0).intValue() != 0
					: false;

				// ORG is emitted when either part is present, as a two-value node of company then
				// department.
				if (!TextUtils.isEmpty(company) || !TextUtils.isEmpty(department)) {
					VNode orgNode = asNode(producer, nodeList, mOrg, new String[] { company, department });

					// Only ORG gets PREF for primary rows; TITLE and ROLE below pass false.
					setTypeParameters(producer, orgNode, typeValue, mParameterMap, pref);
				}
			}
			if (mTitle != null) {
				String entry = cv.getAsString(CommonDataKinds.Organization.TITLE);
				if (!TextUtils.isEmpty(entry)) {
					VNode titleNode = asNode(producer, nodeList, mTitle, entry);
					setTypeParameters(producer, titleNode, typeValue, mParameterMap, false);
				}
			}
			if (mRole != null) {
				String entry = cv.getAsString(CommonDataKinds.Organization.JOB_DESCRIPTION);
				if (!TextUtils.isEmpty(entry)) {
					VNode roleNode = asNode(producer, nodeList, mRole, entry);
					setTypeParameters(producer, roleNode, typeValue, mParameterMap, false);
				}
			}
			return parameter;
		}
	}

	public static class ImConsumer extends DataRowConsumer {

		// Constants
		private static final String TAG = ImConsumer.class.getSimpleName();
		/**
		 * Schemes put in front of IM handles that lack one; protocols not listed here fall back to
		 * the row's custom protocol.
		 */
		protected static final HashMap<Integer, String> DEFAULT_SCHEME_MAP = new HashMap<Integer, String>();

		// URI schemes per Android IM protocol
		static {
			DEFAULT_SCHEME_MAP.put(Im.PROTOCOL_AIM, "aim");
			DEFAULT_SCHEME_MAP.put(Im.PROTOCOL_MSN, "msn");
			DEFAULT_SCHEME_MAP.put(Im.PROTOCOL_YAHOO, "ymsgr");
			DEFAULT_SCHEME_MAP.put(Im.PROTOCOL_SKYPE, "skype");
			DEFAULT_SCHEME_MAP.put(Im.PROTOCOL_QQ, "qq");
			DEFAULT_SCHEME_MAP.put(Im.PROTOCOL_GOOGLE_TALK, "gtalk");
			DEFAULT_SCHEME_MAP.put(Im.PROTOCOL_ICQ, "icq");
			DEFAULT_SCHEME_MAP.put(Im.PROTOCOL_JABBER, "xmpp");
			DEFAULT_SCHEME_MAP.put(Im.PROTOCOL_NETMEETING, "talkto");
		}

		// Member fields
		private final String mIm;
		private final HashMap<Integer, String[]> mParameterMap;
		private final HashMap<Integer, String> mSchemeMap;
		private final boolean mConsumePref;

		/**
		 * Standard constructor
		 */		public ImConsumer() {
			// Default setup: IMPP, HOME/WORK types, the default scheme map and PREF for primary
			// rows.
			this("IMPP", VCARD30_IMPP, DEFAULT_SCHEME_MAP, true);
		}  public ImConsumer(String impp, HashMap<Integer, String[]> parameterMap,
				HashMap<Integer, String> schemeMap, boolean consumePref) {
			mIm = impp;
			mParameterMap = parameterMap;
			mSchemeMap = schemeMap;
			mConsumePref = consumePref;
		}

		public Object encode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, ContentValues cv, 
				String id, Object parameter) {

			Log.debug(TAG, "encode()");
			if (mIm != null) {

				// Handle IM data; a missing URI scheme is taken from the protocol
				// map, falling back to Im.CUSTOM_PROTOCOL
				Integer protocol = getInteger(cv, Im.PROTOCOL);
				Integer typeValue = getInteger(cv, Im.TYPE);
				String im = cv.getAsString(Im.DATA);
				String customProtocol = cv.getAsString(Im.CUSTOM_PROTOCOL);
				boolean pref = mConsumePref
					? getInteger(cv, Im.IS_PRIMARY, 0).intValue() != 0
					: false;

				if (!TextUtils.isEmpty(im)) {
					VNode node = new VNode(mIm);
					Uri uri = Uri.parse(im);
					// A value that already has a scheme is kept as is, and a null scheme map
					// disables scheme handling.
					if (mSchemeMap != null && TextUtils.isEmpty(uri.getScheme())) {
						String useScheme = mSchemeMap.get(protocol);
						// Example: protocol SKYPE with handle user gives skype:user; an unmapped
						// protocol with custom text uses that text as scheme; with neither, the
						// raw handle is emitted.
						if (TextUtils.isEmpty(useScheme)) {
							if (TextUtils.isEmpty(customProtocol)) {
								customProtocol = null;
							}
							useScheme = customProtocol;
						}
						if (useScheme != null) {
							// A scheme-less handle parses as a relative reference, so it is
							// rebuilt with the handle as opaque part; otherwise the parsed URI
							// just gets the scheme set.
							if (uri.isHierarchical() && !uri.isAbsolute()) {
								uri = new Uri.Builder().scheme(useScheme).encodedOpaquePart(im).build();
							} else {
								uri = uri.buildUpon().scheme(useScheme).build();
							}
							im = uri.toString();
						}
					}
					// Text and parameters are set before the node is appended, unlike asNode,
					// which appends first.
					producer.text(node, im);
					setTypeParameters(producer, node, typeValue, mParameterMap, pref);
					nodeList.add(node);
				}
			}
			return null;
		}
	}

	/**
	 * Emits BDAY for birthday events whose start date passes the format check.
	 */
	public static class BirthdayConsumer extends DataRowConsumer {

		// Constants
		private static final String TAG = BirthdayConsumer.class.getSimpleName();

		// Member fields
		private String mBirthdayName;

		/**
		 * Constructs a new instance.
		 */		public BirthdayConsumer() {
			this("BDAY");
		}  public BirthdayConsumer(String birthdayName) {
			mBirthdayName = birthdayName;
		}

		public Object encode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, ContentValues cv, 
				String id, Object parameter) {

			Log.debug(TAG, "encode()");
			// An absent TYPE defaults to TYPE_OTHER, so untyped events are skipped; only birthdays
			// emit BDAY.
			int eventType = getInteger(cv, Event.TYPE, Event.TYPE_OTHER).intValue();
			if (mBirthdayName != null && eventType == Event.TYPE_BIRTHDAY) {
				String entry = cv.getAsString(CommonDataKinds.Event.START_DATE);
				// The stored text is emitted unchanged when it validates; format never rewrites
				// it.
				String format = format(entry);
				if (format != null) {
					asNode(producer, nodeList, mBirthdayName, format);
				}
			}
			return null;
		}

		// Supported formats are:
		// yyyyMMdd
		// yyyy-MM-dd
		// either of the above followed by "T" and trailing data
		private String format(String birthdayEntry) {
			// Return null to signal that we couldn't deal with this input [anymore]
			if (birthdayEntry == null || birthdayEntry.length() < 1)
				return null;
			// Length is measured after trimming, but the untrimmed text is what gets parsed and
			// returned.
			int length = birthdayEntry.trim().length();
			
			// Do a quick check of the lengths first to avoid too much checking
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String basicIso = sdf.toPattern();
			// Example: 19800517 has length 8 and is checked against yyyyMMdd.
			if (length == basicIso.length()) {
				try {
					sdf.parse(birthdayEntry);
					return birthdayEntry;
				} catch (ParseException e) {
				}
			} else {
				sdf = new SimpleDateFormat("yyyy-MM-dd");
				String extendedIso = sdf.toPattern();
				// Ten characters, as in 1980-05-17, are checked against yyyy-MM-dd.
				if (length == extendedIso.length()) {
					try {
						sdf.parse(birthdayEntry);
						return birthdayEntry;
					} catch (ParseException e) {
					}
				} else if (birthdayEntry.contains("T")) {
					// Try a naive approach, stripping away any trailing time
					// [and timezone data] and try again with that
					return format(birthdayEntry.substring(0, birthdayEntry.indexOf("T")));
				}
			}
			// Other lengths without T, such as a year-less --05-17, give null and no BDAY; with T,
			// as in 1980-05-17T08:00:00Z, the text before the first T is checked again.
			return null;
		}
	}

	/**
	 * Generic handler mapping one column to one property, with TYPE and PREF drawn from a type
	 * column and map when both are given.
	 */
	public static class SimpleDataRowConsumer extends DataRowConsumer {

		// Member fields
		private final HashMap<Integer, String[]> mParameterMap;
		/**
		 * mTag is the property name and mType the type column key.
		 */
		private final String mTag, mType;
		private final String mKey;
		/**
		 * When set, the row's IS_PRIMARY flag adds PREF.
		 */
		private final boolean mConsumePref;

		/**
		 * Standard constructor
		 */		public SimpleDataRowConsumer(String mainKey, String dataKey, String typeKey, HashMap<Integer, String[]> parameterMap,
				boolean consumePref) {
			mTag = mainKey;
			mKey = dataKey;
			mType = typeKey;
			mParameterMap = parameterMap;
			mConsumePref = consumePref;
		}

		public Object encode(VProducerBase<?> producer, ArrayList<VNode> nodeList, String type, ContentValues cv,
				String id, Object parameter) {

			// Without a property name or data key, rows are consumed with no output.
			if (mTag != null && mKey != null) {
				if (mType != null && mParameterMap != null) {
					String value = cv.getAsString(mKey);
					// A missing type column falls back to 0, TYPE_CUSTOM in ContactsContract, for
					// which neither the phone nor the URL map yields a TYPE.
					Integer typeValue = getInteger(cv, mType, 0);
					boolean pref = false;
					if (mConsumePref) {
						// Reads the IS_PRIMARY column shared by all Data rows.
						pref = getInteger(cv, ContactsContract.CommonDataKinds.Contactables.IS_PRIMARY, 0)
							.intValue() != 0;
					}
					if (!TextUtils.isEmpty(value)) {
						setTypeParameters(producer, asNode(producer, nodeList, mTag, value), typeValue, mParameterMap, pref);
					}
				} else {
					// Without a type column or map only the value is emitted; an empty value adds
					// nothing.
					asNode(producer, nodeList, mTag, cv.getAsString(mKey));
				}
			}
			// Returns the parameter unchanged, so this consumer keeps no accumulator of its own.
			return parameter;
		}
	}
	
	/**
	 * vCard 3.0 counterpart of VCard21; the constructor never installs it, so it takes effect only
	 * through setProducer.
	 */
	protected static class VCard30 extends V30Producer<Void> {
		private static final VNode BEGIN_VCARD = new VNode("BEGIN", new VValue("VCARD"));
		private static final VNode VERSION_VCARD = new VNode("VERSION", new VValue("3.0"));
		private static final VNode END_VCARD = new VNode("END", new VValue("VCARD"));
		private final ContactsEncoder mEncoder;
		private final ArrayList<VNode> mNodes;
		public VCard30(ContactsEncoder encoder) {
			mEncoder = encoder;
			// Unlike VCard21 it leaves the inherited parameter and padding settings at their
			// V30Producer defaults.
			mNodes = new ArrayList<VNode>();
		}  public Iterator<VNode> nodes() {
			mNodes.clear();
			mNodes.add(BEGIN_VCARD);
			mNodes.add(VERSION_VCARD);
			// Same framing as VCard21: data-row nodes go between VERSION 3.0 and END.
			mEncoder.dispatchDataRows(this, mNodes);
			mNodes.add(END_VCARD);
			return mNodes.iterator();
		}
	}




}
