/*
 * Decides whether a sync may go ahead by chaining two asynchronous checks: first the app version
 * check, then the info banner state. A required upgrade, or a banner whose data says to block
 * sync, denies the sync and records an analytics event whose type depends on whether the sync was
 * manual or automatic. Every other outcome allows it, including a failed version check, which
 * falls through to the banner check as if the version were fine.
 */
package se.melterel.contactsync.sync;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.clientapi.banner.BannerInfo;
import se.melterel.contactsync.clientapi.banner.InfobannerInteractor;
import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor;

public class CheckSyncBlockedInteractor {
    private final InfobannerInteractor mFetchBannerInfoInteractor;
    private final CheckVersionInteractor mCheckVersionInteractor;
    private final EventTracker mEventTracker;

    public CheckSyncBlockedInteractor(InfobannerInteractor fetchBannerInfoInteractor,
                                      CheckVersionInteractor checkVersionInteractor,
                                      EventTracker analyticsHandler) {
        mFetchBannerInfoInteractor = fetchBannerInfoInteractor;
        mCheckVersionInteractor = checkVersionInteractor;
        mEventTracker = analyticsHandler;
    }


    /**
     * The manual flag only chooses which analytics event is tracked; it has no effect on whether
     * the sync is allowed or denied.
     */
    public void execute(final Callback callback, final boolean manual) {
        mCheckVersionInteractor.checkVersion(new CheckVersionInteractor.Callback() {
            @Override
            public void onVersionOk() {
                mFetchBannerInfoInteractor.checkBannerState(new InfobannerInteractor.Callback() {
                    @Override
                    public void onShowBanner(BannerInfo bannerData) {
                        // Null banner data counts as non-blocking, so a banner shown without data
                        // still lets the sync run.
                        if (bannerData != null && bannerData.shouldBlockSync()) {
                            mEventTracker.trackEvent(
                                    manual ? Events.of(EventType.BANNER_BLOCKED_MANUAL_SYNC).build() : Events.of(EventType.BANNER_BLOCKED_AUTO_SYNC).build());
                            callback.onSyncDenied();
                        } else {
                            callback.onSyncAllowed();
                        }
                    }

                    @Override
                    public void onHideBanner() {
                        callback.onSyncAllowed();
                    }
                });
            }

            @Override
            public void onUpgradeRequired() {
                mEventTracker.trackEvent(
                        manual ? Events.of(EventType.VERSION_CHECK_BLOCKED_MANUAL_SYNC).build() : Events.of(EventType.VERSION_CHECK_BLOCKED_AUTO_SYNC).build());
                callback.onSyncDenied();
            }

            @Override
            public void onUpgradeCheckFailed() {
                // Reuses the success path, so a version check that could not complete never blocks
                // syncing on its own; only the banner can still deny it.
                onVersionOk();
            }
        });
    }

    public interface Callback {
        void onSyncAllowed();

        void onSyncDenied();
    }
}
