/*
 * Connects an AdvertInteractor to an AdView. Each public request asks the interactor to remove the
 * advert image, load it or resolve its link, and its asynchronous callback forwards the result to
 * the view. The view is attached with setAdView and cleared by destroy. A result that arrives
 * while no view is attached is logged and dropped. Failed image or link loads leave the view as it
 * is.
 */
package se.melterel.contactsync.clientapi.presenter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import se.melterel.contactsync.clientapi.usecase.ads.AdvertInteractor;
import se.melterel.contactsync.clientapi.view.AdView;

public class AdvertPresenter {

    private static final String TAG = AdvertPresenter.class.getSimpleName();
    private final AdvertInteractor mAdvertInteractor;
    /**
     * May be null, and each view call checks it, so callbacks that arrive after destroy are
     * ignored.
     */
    private AdView mAdView;

    public AdvertPresenter(AdvertInteractor advertInteractor) {
        mAdvertInteractor = advertInteractor;
    }

    public void setAdView(AdView adView) {
        this.mAdView = adView;
    }

    public void destroy() {
        mAdView = null;
    }

    /**
     * Remove the stored advert image.
     */
    public void removeAdvert() {
        mAdvertInteractor.removeAdImage(new AdvertInteractor.Callback<Void>() {

            @Override
            public void success(Void data) {
                onRemoveAd();
            }

            @Override
            public void failure() {
                // A failure also tells the view to remove the ad, so the view hides it whether or
                // not the stored image was deleted.
                onRemoveAd();
            }
        });
    }

    /**
     * Update the stored advert image.
     */
    public void updateAdvert() {
        mAdvertInteractor.loadAdImage(new AdvertInteractor.Callback<Bitmap>() {
            @Override
            public void success(Bitmap data) {
                onShowAd(data);
            }

            @Override
            public void failure() {
                //no need to remove / show anything here
            }
        });
    }

    /**
     * Fetches the link for the advert.
     */
    public void getAdLink() {
        mAdvertInteractor.loadAdLink(new AdvertInteractor.Callback<Uri>() {
            @Override
            public void success(Uri data) {
                onShowLink(data);
            }

            @Override
            public void failure() {
                //no need to remove / show anything here
            }
        });
    }

    private void onShowLink(Uri data) {
        if (mAdView == null) {
            Log.w(TAG, "Did you forget to set the view?");
            return;
        }

        mAdView.showLink(data);
    }

    /**
     * This is public, so callers can also drive the view updates directly without going through
     * the interactor.
     */
    public void onRemoveAd() {
        if (mAdView == null) {
            Log.w(TAG, "Did you forget to set the view?");
            return;
        }

        mAdView.removeAd();
    }

    public void onShowAd(Bitmap bitmap) {
        if (mAdView == null) {
            Log.w(TAG, "Did you forget to set the view?");
            return;
        }

        mAdView.showAd(bitmap);
    }
}
