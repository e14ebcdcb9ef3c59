/*
 * Performs housekeeping for the sync library: after a package update it refreshes a logged-in
 * user's sync settings and device registration, and it makes sure ungrouped contacts are visible
 * for the app's contacts account. The update path reads the first stored user, resets the
 * device-info and log flags, fetches the sync server URL over the network when it can, then
 * registers the device. The visibility path queries the contacts Settings table for the app
 * account and inserts a row only when no value is present.
 */
package se.melterel.contactsync.sync.maintenance;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.commons.Network;
import se.melterel.contactsync.constants.ApplicationConstants;
import se.melterel.contactsync.firebase.RegisterDeviceInteractor;
import se.melterel.contactsync.net.restclient.payload.SyncSettings;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.repository.MobicalRepository;

public class BasicSyncLibraryMaintenance implements SyncLibraryMaintenance {
    private static final String TAG = BasicSyncLibraryMaintenance.class.getSimpleName();
    /**
     * Two placeholders bound in order to account name, then account type; the selection arguments
     * in isUngroupedVisibleSet must keep that order.
     */
    private static final String ACCOUNT_SELECTION = ContactsContract.Settings.ACCOUNT_NAME +
                                                    "=? AND " + ContactsContract.Settings.ACCOUNT_TYPE + "=?";

    private final Context mContext;
    private final PermissionInterface mPermissionModel;
    private final MobicalRepository mMobicalRepository;
    private final RegisterDeviceInteractor mRegisterDeviceInteractor;
    private final SyncSettingsDataStore mSyncSettingsDataStore;

    public BasicSyncLibraryMaintenance(Context context, PermissionInterface permissionModel,
                                       MobicalRepository mobicalRepository,
                                       RegisterDeviceInteractor registerDeviceInteractor,
                                       SyncSettingsDataStore syncSettingsDataStore) {
        mContext = context;
        mPermissionModel = permissionModel;
        mMobicalRepository = mobicalRepository;
        mRegisterDeviceInteractor = registerDeviceInteractor;
        mSyncSettingsDataStore = syncSettingsDataStore;
    }

    @Override
    public void onPackageUpdated() {
        // firstOrError takes only the first stored user, or signals an error if none is emitted;
        // the observer disposes itself in both outcomes.
        mSyncSettingsDataStore.getMobicalUser().firstOrError().subscribe(new DisposableSingleObserver<MobicalUser>() {
            @Override
            public void onSuccess(MobicalUser mobicalUser) {
                // Logged-out users skip both the settings refresh and the device registration.
                if (mobicalUser.isLoggedIn()) {
                    updateSyncSettings(mobicalUser.getUserId());
                }
                dispose();
            }

            @Override
            public void onError(Throwable e) {
                dispose();
            }
        });
    }

    @Override
    public void setGroupedVisible() {
        // Without sync permissions the contacts provider is not touched.
        if (!mPermissionModel.hasRequiredSyncPermissions()) {
            return;
        }

        ContentResolver contentResolver = mContext.getContentResolver();
        // A null client means the provider could not be reached, so the method logs and returns.
        ContentProviderClient client = contentResolver.acquireContentProviderClient(ContactsContract.AUTHORITY_URI);
        if (client == null) {
            Log.w(TAG, "Failed to set grouped visible since we could not acquire content provider client.");
            return;
        }

        try {
            // Inserts only when the account row is missing or its UNGROUPED_VISIBLE value is
            // empty, so later calls do not write again.
            if (!isUngroupedVisibleSet(client)) {
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Settings.ACCOUNT_NAME, ApplicationConstants.ACCOUNT_NAME);
                values.put(ContactsContract.Settings.ACCOUNT_TYPE, ApplicationConstants.ACCOUNT_TYPE);
                values.put(ContactsContract.Settings.UNGROUPED_VISIBLE, true);
                Uri uri = ContactsContract.Settings.CONTENT_URI.buildUpon()
                        .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
                client.insert(uri, values);
            }
        } catch (RemoteException | RuntimeException e) {
            se.melterel.contactsync.log.Log.warn(TAG, "could not insert content provider client");
        } finally {
            client.close();
        }
    }

    private void updateSyncSettings(String userId) {
        // These flags are reset before the URL lookup, so they change even when no new URL is
        // obtained.
        mSyncSettingsDataStore.setDevInfSent(false);
        mSyncSettingsDataStore.setSendLogToServer(true);
        String syncServerUrl = getSyncURI(userId);
        // A null from getSyncURI leaves the stored URL as it was.
        if (syncServerUrl != null) {
            mSyncSettingsDataStore.setSyncUrl(syncServerUrl);
        }
        // Device registration runs whether or not the URL was updated, and its outcome is only
        // logged.
        updateDevice(userId);
    }

    /**
     * Returns the server's URL from a blocking call.execute(), or null when there is no network,
     * the user id is null or empty, the request throws IOException, or the response has no body.
     */
    private String getSyncURI(String userId) {
        String syncServerUrl = null;
        if (Network.isNetworkAvailable(mContext) && !TextUtils.isEmpty(userId)) {
            Call<SyncSettings> call = mMobicalRepository.getSettings(userId);
            try {
                Response<SyncSettings> response = call.execute();
                if (response != null && response.body() != null) {
                    syncServerUrl = response.body().getSyncServerUrl();
                }
            } catch (IOException e) {
                Log.w(TAG, "Failed to update sync URL due to: " + e.getMessage());
            }
        }
        return syncServerUrl;
    }

    private void updateDevice(String userId) {
        mRegisterDeviceInteractor.execute(userId, new RegisterDeviceInteractor.RegisterDeviceCallback() {
            @Override
            public void onRegisteredSuccessfully() {
                Log.d(TAG, "Successfully updated device on server (putDevice).");
            }

            @Override
            public void onFailedToRegisterDevice() {
                Log.d(TAG, "Failed to update device on server (putDevice).");
            }
        });
    }

    /**
     * True only when the first matching row's UNGROUPED_VISIBLE column reads as non-empty text; a
     * null cursor, no rows, or a null or empty value all give false. The cursor is closed in
     * finally.
     */
    private static boolean isUngroupedVisibleSet(ContentProviderClient client) throws RemoteException {
        boolean isUngroupedVisibleSet = false;
        Cursor cursor = client.query(ContactsContract.Settings.CONTENT_URI, new String[] { ContactsContract.Settings.UNGROUPED_VISIBLE },
                ACCOUNT_SELECTION, new String[] { ApplicationConstants.ACCOUNT_NAME, ApplicationConstants.ACCOUNT_TYPE }, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    Log.d(TAG, "UNGROUPED_VISIBLE = " + cursor.getString(0));
                    isUngroupedVisibleSet = !TextUtils.isEmpty(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return isUngroupedVisibleSet;
    }
}
