/*
 * Keeps the sync account settings in a Preferences DataStore named "sync_settings". Each value is
 * read as a Flowable that emits again when the stored value changes, and each write is a Single of
 * the updated preferences. Before data is first read, the DataStore runs SyncSettingsMigration to
 * copy values over from the older database row and SharedPreferences. Reads go through typed
 * getFlowable overloads that substitute a default for an absent key; writes go through typed
 * updateDataAsync overloads that copy the current preferences and set one key. login, logout and
 * setLastSyncResult change several keys inside one update, so observers see them change together.
 */
package se.melterel.contactsync.accountsettings;

import android.content.Context;
import android.util.Log;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.datastore.preferences.rxjava3.RxPreferenceDataStoreBuilder;
import androidx.datastore.rxjava3.RxDataStore;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao;
import se.melterel.contactsync.clientapi.sync.SyncInterface;

// Responsible for extracting the needed logic for persisting the sync settings.
public class SyncSettingsDataStoreImpl implements SyncSettingsDataStore {
    private final static String TAG = SyncSettingsDataStoreImpl.class.getSimpleName();
    /**
     * Default for the string settings, and the stored user id when login receives a null id.
     */
    static final String EMPTY = "";
    /**
     * 60 × 60 × 1000 = 3,600,000 ms; default for the minimum sync interval here and the fallback
     * SyncSettingsMigration uses when the old SharedPreferences has no interval.
     */
    static final Long ONE_HOUR_IN_MILLISECONDS = 3_600_000L;
    /**
     * The strings passed to the key factories are the names stored on disk; renaming one makes
     * values already saved under the old name unreachable. The keys are package-visible so
     * SyncSettingsMigration can write them.
     */
    static final Preferences.Key<Integer> NUMBER_OF_FAILED_SYNCS_KEY = PreferencesKeys.intKey(
            "number_of_failed_syncs");
    static final Preferences.Key<Integer> LAST_SYNC_RESULT_KEY = PreferencesKeys.intKey(
            "last_sync_result");
    /**
     * USER_ID_KEY, SYNC_TOKEN_KEY and LOGIN_TIMESTAMP_KEY are read together into a MobicalUser by
     * getMobicalUser.
     */
    static final Preferences.Key<String> USER_ID_KEY = PreferencesKeys.stringKey("user_id");
    static final Preferences.Key<String> SYNC_TOKEN_KEY = PreferencesKeys.stringKey("sync_token");
    static final Preferences.Key<String> SYNC_URL_KEY = PreferencesKeys.stringKey("sync_url");
    static final Preferences.Key<String> CLIENT_ANCHOR_KEY = PreferencesKeys
            .stringKey("client_anchor");
    /**
     * Holds the time of the last sync attempt, written together with LAST_SYNC_RESULT_KEY;
     * LAST_SUCCESSFUL_SYNC_TIMESTAMP_KEY is a separate value with its own setter.
     */
    static final Preferences.Key<Long> LAST_SYNC_TIMESTAMP_KEY = PreferencesKeys.longKey(
            "last_sync_timestamp");
    static final Preferences.Key<Long> MIN_SYNC_INTERVAL_KEY = PreferencesKeys.longKey(
            "min_sync_interval");
    static final Preferences.Key<Long> LAST_SUCCESSFUL_SYNC_TIMESTAMP_KEY = PreferencesKeys
            .longKey("last_successful_sync_timestamp");
    static final Preferences.Key<Long> LOGIN_TIMESTAMP_KEY = PreferencesKeys
            .longKey("login_timestamp");
    static final Preferences.Key<Boolean> AUTO_SYNC_KEY = PreferencesKeys.booleanKey("auto_sync");
    static final Preferences.Key<Boolean> DEV_INF_SENT_KEY = PreferencesKeys
            .booleanKey("dev_inf_sent");
    static final Preferences.Key<Boolean> DEV_INF_RECEIVED_KEY = PreferencesKeys
            .booleanKey("dev_inf_received");
    static final Preferences.Key<Boolean> SYNC_ONLY_ON_WIFI_KEY = PreferencesKeys
            .booleanKey("sync_only_on_wifi");
    static final Preferences.Key<Boolean> SEND_LOG_TO_SERVER_KEY = PreferencesKeys
            .booleanKey("send_log_to_server");
    /**
     * Every reader and writer below goes through this one store. A second instance of this class
     * for the same context would open a second DataStore on the same "sync_settings" file, which
     * DataStore does not allow within one process.
     */
    private final RxDataStore<Preferences> dataStore;

    public SyncSettingsDataStoreImpl(Context context,
                                     ContactSyncSettingsDao contactSyncSettingsDao) {
        // The migration is registered on the builder, so the DataStore decides whether it runs
        // before the first preferences are emitted.
        dataStore = new RxPreferenceDataStoreBuilder(context, "sync_settings")
                .addDataMigration(new SyncSettingsMigration(context, contactSyncSettingsDao))
                .build();
    }

    @Override
    public Flowable<Boolean> getAutoSync() {
        return getFlowable(AUTO_SYNC_KEY, Boolean.FALSE);
    }

    @Override
    public Flowable<String> getClientAnchor() {
        return getFlowable(CLIENT_ANCHOR_KEY, EMPTY);
    }

    @Override
    public Flowable<Boolean> getDevInfReceived() {
        return getFlowable(DEV_INF_RECEIVED_KEY, Boolean.FALSE);
    }

    @Override
    public Flowable<Boolean> getDevInfSent() {
        return getFlowable(DEV_INF_SENT_KEY, Boolean.FALSE);
    }

    @Override
    public Flowable<Long> getLastSuccessfulSyncTimestamp() {
        return getFlowable(LAST_SUCCESSFUL_SYNC_TIMESTAMP_KEY, Long.valueOf(0));
    }

    @Override
    public Flowable<Boolean> getSendLogToServer() {
        return getFlowable(SEND_LOG_TO_SERVER_KEY, Boolean.TRUE);
    }

    @Override
    public Flowable<Long> getMinSyncInterval() {
        return getFlowable(MIN_SYNC_INTERVAL_KEY, ONE_HOUR_IN_MILLISECONDS);
    }

    @Override
    public Flowable<Integer> getNumberOfFailedSyncs() {
        return getFlowable(NUMBER_OF_FAILED_SYNCS_KEY, Integer.valueOf(0));
    }

    @Override
    public Flowable<Boolean> getSyncOnlyOnWiFi() {
        return getFlowable(SYNC_ONLY_ON_WIFI_KEY, Boolean.FALSE);
    }

    @Override
    public Flowable<String> getSyncUrl() {
        return getFlowable(SYNC_URL_KEY, EMPTY);
    }

    @Override
    public Flowable<LastSyncSummary> getLastSyncSummary() {
        // A missing timestamp becomes 0 and a missing result becomes NEVER_SYNCED's int value,
        // which getSyncResultByValue turns back into the enum. Repeated summaries are dropped only
        // as far as LastSyncSummary's equality can tell two of them apart.
        return dataStore.data().map(preferences -> {
            Long lastSyncTimestamp =
                    preferences.get(LAST_SYNC_TIMESTAMP_KEY) == null ? Long.valueOf(0) :
                            preferences.get(LAST_SYNC_TIMESTAMP_KEY);
            Integer lastSyncResultValue =
                    preferences.get(LAST_SYNC_RESULT_KEY) == null ? Integer.valueOf(
                            SyncInterface.SyncResult.NEVER_SYNCED.getResultValue()) :
                            preferences.get(LAST_SYNC_RESULT_KEY);

            return new LastSyncSummary(lastSyncTimestamp,
                    SyncInterface.SyncResult.getSyncResultByValue(
                            lastSyncResultValue));
        }).distinctUntilChanged();
    }

    @Override
    public Flowable<MobicalUser> getMobicalUser() {
        // No defaults are applied here: before any login, or after logout, the user id and token
        // reach MobicalUser as null. logout does not clear the login timestamp, so the previous
        // one is still emitted afterwards.
        return dataStore.data().map(preferences -> {
            String userId = preferences.get(USER_ID_KEY);
            String syncToken = preferences.get(SYNC_TOKEN_KEY);
            Long loginTimestamp = preferences.get(LOGIN_TIMESTAMP_KEY);
            return new MobicalUser(userId, syncToken, loginTimestamp);
        }).distinctUntilChanged();
    }

    @Override
    public Single<Preferences> login(String userId, String syncToken, String syncURL,
                                     long minSyncInterval) {
        Log.d(TAG, "User has logged in: " + userId);
        Single<Preferences> mutablePreferencesSingle = dataStore.updateDataAsync(preferences -> {
            MutablePreferences updatedPreferences = preferences.toMutablePreferences();
            // Only the user id is normalized; for example " Jane Doe " is stored as "janedoe", and
            // a null id is stored as "". The token and URL are stored exactly as given.
            updatedPreferences.set(USER_ID_KEY, removeSpacesAndToLowerCase(userId));
            updatedPreferences.set(SYNC_TOKEN_KEY, syncToken);
            updatedPreferences.set(SYNC_URL_KEY, syncURL);
            updatedPreferences.set(MIN_SYNC_INTERVAL_KEY, minSyncInterval);
            // Uses the device's wall-clock time.
            updatedPreferences.set(LOGIN_TIMESTAMP_KEY, System.currentTimeMillis());
            return Single.just(updatedPreferences);
        });
        return mutablePreferencesSingle;
    }

    @Override
    public Single<Preferences> logout() {
        Log.d(TAG, "Will logout user.");
        Single<Preferences> mutablePreferencesSingle = dataStore.updateDataAsync(preferences -> {
            MutablePreferences updatedPreferences = preferences.toMutablePreferences();
            // Only the id, token and URL are cleared; the login timestamp, sync interval, anchor,
            // flags and sync history keep their values.
            updatedPreferences.set(USER_ID_KEY, null);
            updatedPreferences.set(SYNC_TOKEN_KEY, null);
            updatedPreferences.set(SYNC_URL_KEY, null);
            return Single.just(updatedPreferences);
        });
        return mutablePreferencesSingle;
    }

    @Override
    public Single<Preferences> setAutoSync(boolean autoSync) {
        return updateDataAsync(AUTO_SYNC_KEY, Boolean.valueOf(autoSync));
    }

    @Override
    public Single<Preferences> setClientAnchor(String clientAnchor) {
        return updateDataAsync(CLIENT_ANCHOR_KEY, clientAnchor);
    }

    @Override
    public Single<Preferences> setDevInfReceived(boolean devInfReceived) {
        return updateDataAsync(DEV_INF_RECEIVED_KEY, Boolean.valueOf(devInfReceived));
    }

    @Override
    public Single<Preferences> setDevInfSent(boolean devInfSent) {
        return updateDataAsync(DEV_INF_SENT_KEY, Boolean.valueOf(devInfSent));
    }

    @Override
    public Single<Preferences> setLastSuccessfulSyncTimestamp(Long lastSuccessfulSyncTimestamp) {
        return updateDataAsync(LAST_SUCCESSFUL_SYNC_TIMESTAMP_KEY, lastSuccessfulSyncTimestamp);
    }

    @Override
    public Single<Preferences> setLastSyncResult(SyncInterface.SyncResult lastSyncResult,
                                                 Long lastSyncTimestamp) {
        return dataStore.updateDataAsync(preferences -> {
            MutablePreferences updatedPreferences = preferences.toMutablePreferences();
            // Stores the enum's int value rather than the enum, so getLastSyncSummary must map it
            // back with getSyncResultByValue; both keys change in this single update.
            updatedPreferences.set(LAST_SYNC_RESULT_KEY,
                    lastSyncResult == null ? null : lastSyncResult.getResultValue());
            updatedPreferences.set(LAST_SYNC_TIMESTAMP_KEY, lastSyncTimestamp);
            return Single.just(updatedPreferences);
        });
    }

    @Override
    public Single<Preferences> setSendLogToServer(boolean sendLogToServer) {
        return updateDataAsync(SEND_LOG_TO_SERVER_KEY, Boolean.valueOf(sendLogToServer));
    }

    @Override
    public Single<Preferences> setNumberOfFailedSyncs(int numberOfFailedSyncs) {
        return updateDataAsync(NUMBER_OF_FAILED_SYNCS_KEY, Integer.valueOf(numberOfFailedSyncs));
    }

    @Override
    public Single<Preferences> setSyncOnlyOnWiFi(boolean syncOnlyOnWiFi) {
        return updateDataAsync(SYNC_ONLY_ON_WIFI_KEY, Boolean.valueOf(syncOnlyOnWiFi));
    }

    @Override
    public Single<Preferences> setSyncUrl(String syncUrl) {
        return updateDataAsync(SYNC_URL_KEY, syncUrl);
    }

    /**
     * One overload per value type because each key type is distinct. The key is looked up once for
     * the null check and again for the value. For example, if auto_sync was never written,
     * getAutoSync emits false; when another key changes, the same value is mapped again and
     * distinctUntilChanged drops it.
     */
    private Flowable<Long> getFlowable(Preferences.Key<Long> preferenceKey, Long defaultValue) {
        return dataStore.data()
                .map(preferences -> preferences.get(preferenceKey) != null ? preferences
                        .get(preferenceKey) : defaultValue)
                .distinctUntilChanged();
    }

    private Flowable<String> getFlowable(Preferences.Key<String> preferenceKey, String defaultValue) {
        return dataStore.data()
                .map(preferences -> preferences.get(preferenceKey) != null ? preferences
                        .get(preferenceKey) : defaultValue)
                .distinctUntilChanged();
    }

    private Flowable<Boolean> getFlowable(Preferences.Key<Boolean> preferenceKey,
                                          Boolean defaultValue) {
        return dataStore.data()
                .map(preferences -> preferences.get(preferenceKey) != null ? preferences
                        .get(preferenceKey) : defaultValue)
                .distinctUntilChanged();
    }

    private Flowable<Integer> getFlowable(Preferences.Key<Integer> preferenceKey,
                                          Integer defaultValue) {
        return dataStore.data()
                .map(preferences -> preferences.get(preferenceKey) != null ? preferences
                        .get(preferenceKey) : defaultValue)
                .distinctUntilChanged();
    }

    /**
     * Each updateDataAsync overload copies the current preferences, sets one key and returns the
     * copy. DataStore writes that copy and emits it from the returned Single.
     */
    private Single<Preferences> updateDataAsync(Preferences.Key<Boolean> prefKey, Boolean value) {
        return dataStore.updateDataAsync(preferences -> {
            MutablePreferences updatedPreferences = preferences.toMutablePreferences();
            updatedPreferences.set(prefKey, value);
            return Single.just(updatedPreferences);
        });
    }

    private Single<Preferences> updateDataAsync(Preferences.Key<String> prefKey, String value) {
        return dataStore.updateDataAsync(preferences -> {
            MutablePreferences updatedPreferences = preferences.toMutablePreferences();
            updatedPreferences.set(prefKey, value);
            return Single.just(updatedPreferences);
        });
    }

    private Single<Preferences> updateDataAsync(Preferences.Key<Long> prefKey, Long value) {
        return dataStore.updateDataAsync(preferences -> {
            MutablePreferences updatedPreferences = preferences.toMutablePreferences();
            updatedPreferences.set(prefKey, value);
            return Single.just(updatedPreferences);
        });
    }

    private Single<Preferences> updateDataAsync(Preferences.Key<Integer> prefKey, Integer value) {
        return dataStore.updateDataAsync(preferences -> {
            MutablePreferences updatedPreferences = preferences.toMutablePreferences();
            updatedPreferences.set(prefKey, value);
            return Single.just(updatedPreferences);
        });
    }

    private static String removeSpacesAndToLowerCase(String userId) {
        // Removes only the plain space character, so tabs and other whitespace stay. toLowerCase
        // uses the default locale.
        return userId != null ? userId.replace(" ", "").toLowerCase() : EMPTY;
    }
}
