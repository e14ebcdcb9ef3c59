/*
 * Connects a view to the banner interactor. The view is set with setInfobannerView,
 * checkInfobannerState starts a lookup, and the interactor's callback is passed on to the view as
 * a display or a hide. destroy detaches the view, and results that come in after that are dropped.
 */
package se.melterel.contactsync.clientapi.banner;

import se.melterel.contactsync.clientapi.presenter.Presenter;

public class InfobannerPresenter implements Presenter {

    private InfobannerView mInfobannerView;
    private InfobannerInteractor mInfobannerInteractor;

    public InfobannerPresenter(InfobannerInteractor infobannerInteractor) {
        mInfobannerInteractor = infobannerInteractor;
    }

    @Override
    public void destroy() {
        mInfobannerView = null;
    }

    /**
     * Requires setInfobannerView to have been called first, otherwise it throws
     * IllegalStateException.
     */
    public void checkInfobannerState() {
        if (mInfobannerView == null) {
            throw new IllegalStateException("Did you forget to set the view?");
        }
        mInfobannerInteractor.checkBannerState(new InfobannerInteractor.Callback() {
            @Override
            public void onShowBanner(BannerInfo infobanner) {
                showBanner(infobanner);
            }

            @Override
            public void onHideBanner() {
                hideBanner();
            }
        });
    }

    /**
     * The null check covers results that arrive after destroy().
     */
    private void showBanner(BannerInfo info) {
        if (mInfobannerView == null) {
            return;
        }
        mInfobannerView.onDisplayInfobanner(info);
    }

    private void hideBanner() {
        if (mInfobannerView == null) {
            return;
        }
        mInfobannerView.onHideInfobanner();
    }

    public void setInfobannerView(InfobannerView infobannerView) {
        mInfobannerView = infobannerView;
    }

}
