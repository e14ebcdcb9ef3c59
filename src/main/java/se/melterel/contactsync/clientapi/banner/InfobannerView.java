/*
 * Receives the presenter's decision to display a given banner or hide it.
 */
package se.melterel.contactsync.clientapi.banner;

public interface InfobannerView {
    void onDisplayInfobanner(BannerInfo infobanner);

    void onHideInfobanner();
}
