/*
 * Starts, binds to and later stops the sync service, or asks the Android sync framework for a
 * one-off contacts sync. The service is found by resolving an implicit action to exactly one
 * installed service, and the explicit intent is kept in mIntent so a later stop targets the same
 * component. In the binding path, createWithBinding starts the service (as a foreground service on
 * Android O and later) and then binds with that intent. destroySyncBinding unbinds and calls
 * destroySync, which schedules stopService ten seconds later on a new HandlerThread; that thread's
 * looper is quit once the service has been stopped.
 */
package se.melterel.contactsync.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SyncRequest;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.List;

import se.melterel.contactsync.constants.ApplicationConstants;

public class SyncFactory {
    private static final String TAG = "SyncFactory";
    /**
     * 10 * 1000 = 10,000 ms between destroySync and the actual stopService call.
     */
    private static final long STOP_FOREGROUND_MILLIS = 10 * 1000L;
    private static final int STOP_FOREGROUND = 1;

    private final Context mContext;
    private Intent mIntent;
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    public SyncFactory(Context context){
        mContext = context;
    }

    public boolean createWithBinding(ServiceConnection serviceConnection) {
        Log.d(TAG, "createWithBinding");
        if(serviceConnection == null){
            throw new IllegalArgumentException("to create with binding a serviceconnection has to be provided");
        }
        // startSync returns null when no single service resolves or the start fails, and then no
        // bind is attempted; binding always starts the service as a manual sync.
        boolean isServiceRunning = (startSync(true) != null);
        if (isServiceRunning) {
            // Flags 0 means the bind does not create the service itself; it relies on the start
            // call just above having done so.
            return mContext.bindService(mIntent, serviceConnection, 0);
        } else {
            return  false;
        }
    }

    /**
     * Needs exactly one account of the app's type; with zero or several accounts it returns false
     * and requests nothing.
     */
    public boolean createWithoutBinding(boolean manualSync) {
        Log.d(TAG, "createWithoutBinding");
        AccountManager manager = AccountManager.get(mContext);
        Account[] accounts = manager.getAccountsByType(ApplicationConstants.ACCOUNT_TYPE);
        if (accounts != null && accounts.length == 1) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, manualSync);
            // Automatic requests are marked "internal_periodic", which the sync adapter checks so
            // they still run a sync even though they are not manual.
            if (!manualSync) {
                bundle.putBoolean("internal_periodic", true);
            }
            final SyncRequest syncRequest = new SyncRequest.Builder()
                    .setSyncAdapter(accounts[0], ContactsContract.AUTHORITY)
                    .syncOnce()
                    .setExtras(bundle)
                    .build();
            ContentResolver.requestSync(syncRequest);
            return true;
        } else {
            return false;
        }
    }

    private ComponentName startSync(boolean manualSync) {
        mIntent = createSyncServiceIntent();
        if (mIntent == null) {
            return null;
        }
        mIntent.putExtra("isManualSync", manualSync);
        // From Android O, startForegroundService is used instead of startService to start the
        // service.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return mContext.startForegroundService(mIntent);
        } else {
            return mContext.startService(mIntent);
        }
    }

    public void destroySyncBinding(ServiceConnection serviceConnection) {
        mContext.unbindService(serviceConnection);
        destroySync();
    }

    public void destroySync() {
        Log.d(TAG, "destroySync");
        // If destroySync runs without a prior start, the intent is resolved here so stopService
        // has a component to target.
        if(mIntent == null){
            mIntent = createSyncServiceIntent();
        }
        // Each call starts a fresh HandlerThread; its looper stays alive until stopAndCleanup
        // quits it after the delayed message is handled.
        mHandlerThread = new HandlerThread("HandlerThread");
        mHandlerThread.start();
        mHandler = new DelayedCleanupHandler(mHandlerThread.getLooper());
        mHandler.sendEmptyMessageDelayed(STOP_FOREGROUND, STOP_FOREGROUND_MILLIS);
    }

    private class DelayedCleanupHandler extends Handler {
        public DelayedCleanupHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == STOP_FOREGROUND){
                stopAndCleanup();
            }
        }
    }

    /**
     * Runs on the HandlerThread looper once the delay ends.
     */
    private void stopAndCleanup() {
        Log.d(TAG, "performing delayed stop of service");
        mContext.stopService(mIntent);
        if(mHandlerThread != null && mHandlerThread.getLooper() != null){
            mHandlerThread.getLooper().quit();
        }
    }

    private Intent createSyncServiceIntent() {
        // Resolve the sync service action to an explicit intent
        return createExplicitFromImplicitIntent(new Intent(ApplicationConstants.ACTION_ISYNCSERVICE));
    }

    private Intent createExplicitFromImplicitIntent(Intent implicitIntent) {
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        // Zero matching services and several matching services both give null, since the target
        // must be unambiguous.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            // Service not found
            return null;
        }

        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // Copies the implicit intent, then adds the resolved package and class as its component.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);

        return explicitIntent;
    }
}
