/*
 * Stands in for SyncSettingsDataStore with no storage behind it: every getter and every setter
 * returns null instead of a Flowable or Single. Nothing is read, written, normalized or migrated,
 * and no state is kept between calls, so a caller that subscribes to or chains on a result
 * receives null and must cope with that itself.
 */
package se.melterel.contactsync.accountsettings;

import androidx.datastore.preferences.core.Preferences;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import se.melterel.contactsync.clientapi.sync.SyncInterface;

public class SyncSettingsDataStoreMock implements SyncSettingsDataStore {
    /**
     * Unlike the DataStore-backed getters, none of these emit default values such as false, an
     * empty string or a one-hour interval.
     */
    @Override
    public Flowable<Boolean> getAutoSync() {
        return null;
    }

    @Override
    public Flowable<String> getClientAnchor() {
        return null;
    }

    @Override
    public Flowable<Boolean> getDevInfReceived() {
        return null;
    }

    @Override
    public Flowable<Boolean> getDevInfSent() {
        return null;
    }

    @Override
    public Flowable<Long> getLastSuccessfulSyncTimestamp() {
        return null;
    }

    @Override
    public Flowable<LastSyncSummary> getLastSyncSummary() {
        return null;
    }

    @Override
    public Flowable<Long> getMinSyncInterval() {
        return null;
    }

    @Override
    public Flowable<MobicalUser> getMobicalUser() {
        return null;
    }

    @Override
    public Flowable<Integer> getNumberOfFailedSyncs() {
        return null;
    }

    @Override
    public Flowable<Boolean> getSendLogToServer() {
        return null;
    }

    @Override
    public Flowable<Boolean> getSyncOnlyOnWiFi() {
        return null;
    }

    @Override
    public Flowable<String> getSyncUrl() {
        return null;
    }

    /**
     * Returns null without lowercasing the user id or recording a login timestamp.
     */
    @Override
    public Single<Preferences> login(String userId, String syncToken, String syncURL, long minSyncInterval) {
        return null;
    }

    @Override
    public Single<Preferences> logout() {
        return null;
    }

    @Override
    public Single<Preferences> setAutoSync(boolean autoSync) {
        return null;
    }

    @Override
    public Single<Preferences> setClientAnchor(String clientAnchor) {
        return null;
    }

    @Override
    public Single<Preferences> setDevInfReceived(boolean devInfReceived) {
        return null;
    }

    @Override
    public Single<Preferences> setDevInfSent(boolean devInfSent) {
        return null;
    }

    @Override
    public Single<Preferences> setLastSuccessfulSyncTimestamp(Long lastSuccessfulSyncTimestamp) {
        return null;
    }

    /**
     * Both the result and its timestamp are discarded; nothing later reflects them in
     * getLastSyncSummary.
     */
    @Override
    public Single<Preferences> setLastSyncResult(SyncInterface.SyncResult lastSyncResult, Long lastSyncTimestamp) {
        return null;
    }

    @Override
    public Single<Preferences> setSendLogToServer(boolean sendLogToServer) {
        return null;
    }

    @Override
    public Single<Preferences> setNumberOfFailedSyncs(int numberOfFailedSyncs) {
        return null;
    }

    @Override
    public Single<Preferences> setSyncOnlyOnWiFi(boolean syncOnlyOnWiFi) {
        return null;
    }

    @Override
    public Single<Preferences> setSyncUrl(String syncUrl) {
        return null;
    }
}
