/*
 * STAND-IN for the part of Android's content service that Robolectric lacks: sync status observers.
 * ContentResolver.addStatusChangeListener registers an observer (Robolectric has no content service,
 * so the platform's call fails), and when setSyncAutomatically changes an account's auto-sync
 * setting the observers that asked for SYNC_OBSERVER_TYPE_SETTINGS are told, as Android's sync
 * manager does. Robolectric keeps the settings themselves. Observers belong to the application they
 * were registered in: a test's new application starts with none. The tests and the run install it
 * in src/test/resources/robolectric.properties.
 */
package stubs.content;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(ContentResolver.class)
public class SyncStatusContentResolver extends ShadowContentResolver {
    private static final Map<SyncStatusObserver, Integer> observers = new LinkedHashMap<>();
    private static Application observersApplication;

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        synchronized (observers) {
            observers().put(callback, mask);
        }
        return callback;
    }

    @Implementation
    protected static void setSyncAutomatically(Account account, String authority, boolean sync) {
        boolean changed = getSyncAutomatically(account, authority) != sync;
        ShadowContentResolver.setSyncAutomatically(account, authority, sync);
        if (changed) {
            // Only auto-sync changes reach observers in this stub; on Android, master sync and
            // syncable changes and pending or active syncs notify them too.
            statusChanged(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
        }
    }

    private static void statusChanged(int which) {
        List<SyncStatusObserver> told = new ArrayList<>();
        synchronized (observers) {
            observers().forEach((observer, mask) -> {
                if ((mask & which) != 0) {
                    told.add(observer);
                }
            });
        }
        told.forEach(observer -> observer.onStatusChanged(which));
    }

    private static Map<SyncStatusObserver, Integer> observers() {
        if (observersApplication != RuntimeEnvironment.getApplication()) {
            observers.clear();
            observersApplication = RuntimeEnvironment.getApplication();
        }
        return observers;
    }
}
