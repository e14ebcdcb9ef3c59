/*
 * Declares reactive access to account sync preferences held as DataStore Preferences. Each read
 * returns a Flowable, and each write returns a Single of Preferences.
 */
package se.melterel.contactsync.accountsettings;

import androidx.annotation.Nullable;
import androidx.datastore.preferences.core.Preferences;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import se.melterel.contactsync.clientapi.sync.SyncInterface;

public interface SyncSettingsDataStore {

    Flowable<LastSyncSummary> getLastSyncSummary();

    /**
     * Records a sync outcome together with the time of that run.
     */
    Single<Preferences> setLastSyncResult(SyncInterface.SyncResult result, Long timestamp);

    Flowable<Long> getLastSuccessfulSyncTimestamp();

    Single<Preferences> setLastSuccessfulSyncTimestamp(Long timestamp);

    Flowable<Integer> getNumberOfFailedSyncs();

    /**
     * The account stored by login, read back as one value.
     */
    Flowable<MobicalUser> getMobicalUser();

    /**
     * Stores user id, password, sync URL and minimum sync interval in one write.
     */
    Single<Preferences> login(String mobicalUserId, String mobicalPassword, String mobicalSyncUrl, long minSyncInterval);

    Single<Preferences> logout();

    Flowable<Boolean> getAutoSync();

    Flowable<Long> getMinSyncInterval();

    Flowable<Boolean> getSendLogToServer();

    Flowable<String> getClientAnchor();

    Flowable<String> getSyncUrl();

    Single<Preferences> setSendLogToServer(boolean sendLogToServer);

    Single<Preferences> setSyncUrl(String syncUrl);

    Flowable<Boolean> getSyncOnlyOnWiFi();

    Single<Preferences> setSyncOnlyOnWiFi(boolean syncOnlyOnWiFi);

    Single<Preferences> setAutoSync(boolean autoSync);

    /**
     * Accepts null as the anchor value.
     */
    Single<Preferences> setClientAnchor(@Nullable String clientAnchor);

    Flowable<Boolean> getDevInfReceived();

    Single<Preferences> setDevInfReceived(boolean received);

    Flowable<Boolean> getDevInfSent();

    Single<Preferences> setDevInfSent(boolean devInfSent);

    /**
     * Writes the failure count that getNumberOfFailedSyncs reads back.
     */
    Single<Preferences> setNumberOfFailedSyncs(int numberOfFailedSyncs);
}
