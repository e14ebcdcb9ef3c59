/*
 * Contract for asking whether an info banner should be shown or hidden.
 */
package se.melterel.contactsync.clientapi.banner;

public interface InfobannerInteractor {

    interface Callback {
        void onShowBanner(BannerInfo infobanner);

        void onHideBanner();
    }

    void checkBannerState(Callback callback);

}
