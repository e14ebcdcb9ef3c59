/*
 * Builds the SyncML client settings for one contact sync from the logged-in user, the stored sync
 * state, device data and the heap limit. getClientSettings blocks on the settings data store for
 * each value and returns null when no user is logged in. It wires in store settings whose sync
 * store reads and writes contacts through a MultiDBDataSource. After a sync,
 * onCommitClientSettings saves the device information flags, and onDestroyClientSettings releases
 * the store that the same settings object holds.
 */
package se.melterel.contactsync.sync.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.security.NoSuchAlgorithmException;

import org.xmlpull.v1.XmlPullParserException;

import se.melterel.contactsync.accountprovider.HashStrategy;
import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMappings;
import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.sync.data.multidb.MultiDBDataSource;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInfService;
import se.melterel.contactsync.sync.engine.syncml.settings.ClientSettings;
import se.melterel.contactsync.sync.engine.syncml.settings.StoreSettings;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;
import se.melterel.contactsync.sync.store.SyncStore;

/**
 * Client settings loader. The store settings contain a sync store backed by a
 * {@link MultiDBDataSource}.
 */
public class BasicSettingsLoader {

    private static final String TAG = "SYNCML/SETTINGS";

    // Local limit. Limits message size to this value
    private static final int MAX_MESSAGE_SIZE_IN_BYTES = 500000;
    /**
     * Upper bound for the client modifications size; the heap-based limit below is capped at this
     * value (2 MiB).
     */
    private static final int PREFERRED_CLIENT_MODIFICATIONS_SIZE_IN_BYTES = 2 * 1024 * 1024;

    /**
     * Divisor applied to the app heap size, so client modifications may use at most a fifth of the
     * heap.
     */
    private static final int MAX_CLIENT_MODIFICATIONS_SIZE_FACTOR = 5;
    private static final long MEGA_BYTES_TO_BYTES_FACTOR = 1024 * 1024;

    private final Context mContext;
    private final DeviceRepository mDeviceRepository;
    private final DevInfService mDevInfService;
    private final SyncSettingsDataStore mSyncSettingsDataStore;
    private final HashStrategy mHashStrategy;
    private final EventTracker mEventTracker;
    private final ContactMappings mContactMappings;
    private final ImageHashMappings mImageHashMappings;

    public BasicSettingsLoader(Context context,
                               final HashStrategy hashStrategy,
                               final DeviceRepository deviceRepository,
                               final DevInfService devInfService,
                               EventTracker eventTracker,
                               final SyncSettingsDataStore syncSettingsDataStore,
                               final ContactMappings contactMappings,
                               final ImageHashMappings imageHashMappings) {
        mContext = context;
        mHashStrategy = hashStrategy;
        mDeviceRepository = deviceRepository;
        mDevInfService = devInfService;
        mSyncSettingsDataStore = syncSettingsDataStore;
        mEventTracker = eventTracker;
        mContactMappings = contactMappings;
        mImageHashMappings = imageHashMappings;
    }

    /**
     * @return the {@link ClientSettings} to use for the next sync or null if no user is logged in.
     */
    public ClientSettings getClientSettings() {
        ClientSettings clientSettings = null;
        // blockingFirst waits for the first emitted user, so this call blocks the calling thread
        // and should not run on the main thread.
        MobicalUser mobicalUser = mSyncSettingsDataStore.getMobicalUser().blockingFirst();

        if (mobicalUser.isLoggedIn()) {
            clientSettings = new ClientSettings();
            // The stored sync URL is used as the server id; the remaining setters also read stored
            // values synchronously.
            clientSettings.setServerId(mSyncSettingsDataStore.getSyncUrl().blockingFirst());

            clientSettings.setServerCredentials(mobicalUser.getUserId(),
                    mobicalUser.getSyncToken());

            clientSettings.setAuthenticationType("syncml:auth-basic");
            clientSettings.setDeviceInformationReceived(
                    mSyncSettingsDataStore.getDevInfReceived().blockingFirst());
            clientSettings.setDeviceInformationSent(
                    mSyncSettingsDataStore.getDevInfSent().blockingFirst());
            clientSettings.setClientId(mDeviceRepository.loadDevice().getDeviceId());
            clientSettings.setMaximumMessageSize(MAX_MESSAGE_SIZE_IN_BYTES);

            // Capped to a fifth of the heap and at most 2 MiB; see getMaxClientModificationsSize.
            clientSettings.setMaxClientModificationsSize(getMaxClientModificationsSize());

            clientSettings.setDevInf(mDevInfService.getDevInf());
            clientSettings.setStoreSettings(getStoreSettings());
        } else {
            // Callers must handle the null returned in this case.
            Log.w(TAG, "Failed to read contact sync settings since user is not logged in.");
        }

        return clientSettings;
    }

    /**
     * Returns the settings for the sync store.
     *
     * @return the settings for the sync store.
     */
    private StoreSettings getStoreSettings() {
        final SyncStore syncStore = createSyncStore();
        final String syncDirectoryName = "Contacts";
        final String syncDirectoryType = "con";
        StoreSettings storeSettings = new StoreSettings(syncDirectoryName, syncDirectoryType, syncStore);

        // The stored client anchor comes from the previous sync and is saved by
        // SyncStore#saveNextAnchor.
        final String lastClientAnchor = mSyncSettingsDataStore.getClientAnchor().blockingFirst();
        storeSettings.setPreviousAnchor(lastClientAnchor);

        // TextUtils.isEmpty is true for both null and "", so a missing anchor forces a slow sync;
        // otherwise the synchronization type is left unchanged.
        if (TextUtils.isEmpty(lastClientAnchor)) {
            Log.i(TAG, "No previous anchor stored (" + lastClientAnchor
                    + ") or slow sync is forced.");
            storeSettings.setSynchronizationType(SynchronizationType.SYNC_SLOW);
        }

        return storeSettings;
    }
    /**
     * Persists the device information flags after a sync, so the next getClientSettings call reads
     * them back into new settings.
     */
    public void onCommitClientSettings(ClientSettings clientSettings) {
        mSyncSettingsDataStore.setDevInfSent(clientSettings.isDeviceInformationSent());
        mSyncSettingsDataStore.setDevInfReceived(clientSettings.isDeviceInformationReceived());
    }

    /**
     * Clean up resources after a sync has completed.
     *
     * @param clientSettings the client settings to destroy.
     */
    public void onDestroyClientSettings(final ClientSettings clientSettings) {
        // Accepts null, such as the result of getClientSettings when no user is logged in, and
        // then does nothing.
        final StoreSettings store = (clientSettings == null) ? null : clientSettings.getStoreSettings();

        if (store != null) {
            store.destroy();
        }
    }

    private int getMaxClientModificationsSize() {
        final ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass reports the per-app heap limit in megabytes.
        final int memoryClass = activityManager.getMemoryClass();  // heap size in mega bytes

        // The int memory class is widened to long by the long factor, so the multiplication cannot
        // overflow before the range check.
        final long result = memoryClass * MEGA_BYTES_TO_BYTES_FACTOR;

        final int maxAllocation;
        if (result < Integer.MAX_VALUE) {
            // The cast applies to result before the division, which is valid because result is
            // below Integer.MAX_VALUE. For example, 256 MB gives 268435456 / 5 = 53687091 bytes,
            // which the min below lowers to 2097152; 8 MB gives 1677721 bytes, which is kept.
            maxAllocation = (int) result / MAX_CLIENT_MODIFICATIONS_SIZE_FACTOR;
        } else {
            maxAllocation = Integer.MAX_VALUE;
        }
        Log.i(TAG, "maxAllocation of memory for client modifications = " + maxAllocation + " bytes");
        return Math.min(maxAllocation, PREFERRED_CLIENT_MODIFICATIONS_SIZE_IN_BYTES);
    }

    /**
     * Returns null if the data source cannot be built; the store settings then carry a null store.
     */
    private SyncStore createSyncStore() {
        SyncStore syncStore = null;

        try {
            MultiDBDataSource multiDBDataSource = new MultiDBDataSource(mContext, mHashStrategy, mEventTracker,
                    mContactMappings,
                    mImageHashMappings);
            syncStore = new SyncStore(multiDBDataSource, mSyncSettingsDataStore);
        } catch (XmlPullParserException | NoSuchAlgorithmException e) {
            Log.w(TAG, "Failed to create sync store due to: " + e.getMessage());
        }

        return syncStore;
    }

}
