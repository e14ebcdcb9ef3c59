/*
 * Moves sync settings from older storage into the DataStore. User, token, URL, anchor, flags and
 * the last-sync time come from the record the ContactSyncSettingsDao returns. Interval, failure
 * count, last result, last success time and the two options come from SharedPreferences named by
 * ApplicationConstants.ACCOUNT_NAME. DataStore calls shouldMigrate, which fetches the record into
 * a field, and then migrate, which reads that field, so migrate relies on shouldMigrate having run
 * first on the same instance. cleanUp then deletes the database rows and clears those
 * SharedPreferences.
 */
package se.melterel.contactsync.accountsettings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.datastore.core.DataMigration;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao;
import se.melterel.contactsync.accountsettings.entities.ContactSyncSettings;
import se.melterel.contactsync.clientapi.sync.SyncInterface;
import se.melterel.contactsync.constants.ApplicationConstants;

public final class SyncSettingsMigration implements DataMigration<Preferences> {
    private final Context mContext;
    private final ContactSyncSettingsDao mContactSyncSettingsDao;
    /**
     * Set by shouldMigrate and read by migrate.
     */
    private ContactSyncSettings mContactSyncSettings;

    public SyncSettingsMigration(Context context, ContactSyncSettingsDao contactSyncSettingsDao) {
        this.mContext = context;
        this.mContactSyncSettingsDao = contactSyncSettingsDao;
    }

    /**
     * These are Kotlin suspend functions implemented from Java; returning a plain value hands back
     * the result without suspending. The migration runs only while the DAO returns a record.
     */
    @Override
    public Object shouldMigrate(Preferences preferences,
                                Continuation<? super Boolean> continuation) {
        mContactSyncSettings = mContactSyncSettingsDao.getContactSyncSettings();
        return mContactSyncSettings != null;
    }

    @Override
    public Object migrate(Preferences currentData,
                          Continuation<? super Preferences> continuation) {
        // Starts from the current preferences, so any key not set below keeps its existing value.
        MutablePreferences newPreferences = currentData.toMutablePreferences();

        newPreferences.set(SyncSettingsDataStoreImpl.USER_ID_KEY,
                mContactSyncSettings.getUserId());
        newPreferences.set(SyncSettingsDataStoreImpl.SYNC_TOKEN_KEY,
                mContactSyncSettings.getPassword());
        newPreferences.set(SyncSettingsDataStoreImpl.SYNC_URL_KEY,
                mContactSyncSettings.getSyncURI());
        newPreferences.set(SyncSettingsDataStoreImpl.CLIENT_ANCHOR_KEY,
                mContactSyncSettings.getClientAnchor());
        // The old integer flags become booleans by sign: 1 becomes true, and 0 or -1 becomes
        // false.
        newPreferences.set(SyncSettingsDataStoreImpl.AUTO_SYNC_KEY,
                mContactSyncSettings.getAutoSync() > 0);
        newPreferences.set(SyncSettingsDataStoreImpl.DEV_INF_RECEIVED_KEY,
                mContactSyncSettings.getDevInfReceived() > 0);
        newPreferences.set(SyncSettingsDataStoreImpl.DEV_INF_SENT_KEY,
                mContactSyncSettings.getDevInfSent() > 0);
        newPreferences.set(SyncSettingsDataStoreImpl.LAST_SYNC_TIMESTAMP_KEY,
                mContactSyncSettings.getLastSynchronized());


        // Each SharedPreferences fallback equals the default the DataStore readers use for that
        // key: one hour, 0 failures, NEVER_SYNCED, 0, log sending on and Wi-Fi-only off. As a
        // result, a missing old key ends up looking the same as a fresh store.
        SharedPreferences sp = mContext
                .getSharedPreferences(ApplicationConstants.ACCOUNT_NAME, Context.MODE_PRIVATE);
        newPreferences.set(SyncSettingsDataStoreImpl.MIN_SYNC_INTERVAL_KEY,
                sp.getLong("minInterval", SyncSettingsDataStoreImpl.ONE_HOUR_IN_MILLISECONDS));
        newPreferences.set(SyncSettingsDataStoreImpl.NUMBER_OF_FAILED_SYNCS_KEY,
                sp.getInt("nbrFailed", 0));
        newPreferences.set(SyncSettingsDataStoreImpl.LAST_SYNC_RESULT_KEY,
                sp.getInt("lastResult", SyncInterface.SyncResult.NEVER_SYNCED.getResultValue()));
        newPreferences.set(SyncSettingsDataStoreImpl.LAST_SUCCESSFUL_SYNC_TIMESTAMP_KEY,
                sp.getLong("last_successful_sync", 0));
        newPreferences.set(SyncSettingsDataStoreImpl.SEND_LOG_TO_SERVER_KEY,
                sp.getBoolean("log_to_server", true));
        newPreferences.set(SyncSettingsDataStoreImpl.SYNC_ONLY_ON_WIFI_KEY,
                sp.getBoolean("sync_only_on_wifi", false));
        return newPreferences.toPreferences();
    }

    @Override
    public Object cleanUp(Continuation<? super Unit> continuation) {
        // clear() empties the whole SharedPreferences file, including keys that migrate did not
        // copy.
        mContactSyncSettingsDao.deleteAllContactSyncSettings();
        SharedPreferences sp = mContext
                .getSharedPreferences(ApplicationConstants.ACCOUNT_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
        return null;
    }
}
