/*
 * Shares one sync manager among all callers and destroys it only when the last one lets go. Each
 * newManager call counts a reference and creates the manager if none exists. The returned
 * manager's onDestroy drops one reference, and only at zero does it run the real shutdown and
 * forget the instance, so the next newManager builds a fresh one. Both paths lock the same object.
 */
package se.melterel.contactsync.sync.manager;

import android.os.PowerManager;

import java.util.concurrent.atomic.AtomicInteger;

public class SyncManagerFactoryImpl implements SyncManagerFactory {
    private final AtomicInteger mReferenceCount = new AtomicInteger(0);
    private BasicSyncManager mSyncManager;
    private final Object mLock = new Object();
    private final SyncOperationFactory mSyncOperationFactory;
    private final PowerManager mPowerManager;

    public SyncManagerFactoryImpl(SyncOperationFactory syncOperationFactory, PowerManager powerManager) {
        mSyncOperationFactory = syncOperationFactory;
        mPowerManager = powerManager;
    }

    @Override
    public BasicSyncManager newManager() {
        synchronized (mLock) {
            mReferenceCount.incrementAndGet();
            if (mSyncManager == null) {
                mSyncManager = new AndroidSharedSyncManager(mSyncOperationFactory, mPowerManager);
            }
            return mSyncManager;
        }
    }

    private class AndroidSharedSyncManager extends BasicSyncManager {
        public AndroidSharedSyncManager(SyncOperationFactory syncOperationFactory, PowerManager powerManager) {
            super(syncOperationFactory, powerManager);
        }

        @Override
        public void onDestroy(Runnable runnable) {
            synchronized (mLock) {
                // Each newManager call must be matched by one onDestroy; earlier calls only lower
                // the count.
                if (mReferenceCount.decrementAndGet() == 0) {
                    super.onDestroy(runnable);
                    mSyncManager = null;
                }
            }
        }
    }
}
