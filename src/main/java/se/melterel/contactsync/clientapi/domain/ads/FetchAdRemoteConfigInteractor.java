/*
 * Fetches ad settings from remote config, downloads the ad image with Picasso, and saves the link
 * and bitmap to the repository when the download succeeds. loadAdImage asks for the link and image
 * URL keys. When the URL is non-empty, a single shared download target carries the link and
 * callback into Picasso's callbacks; otherwise stored ad data is cleared and success is reported
 * with a null bitmap. removeAdImage and loadAdLink run repository work in AsyncTasks and report
 * the outcome on the main thread.
 */
package se.melterel.contactsync.clientapi.domain.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.melterel.contactsync.clientapi.converter.AdvertDomainConverter;
import se.melterel.contactsync.clientapi.entity.Advert;
import se.melterel.contactsync.clientapi.repository.AdvertRepository;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;
import se.melterel.contactsync.clientapi.usecase.ads.AdvertInteractor;

public class FetchAdRemoteConfigInteractor implements AdvertInteractor {

    private static final String TAG = FetchAdRemoteConfigInteractor.class.getSimpleName();

    private static final String AD_IMAGE_KEY = "ad_image_url_key";
    private static final String AD_LINK_KEY = "ad_link_url_key";
    private final FetchRemoteConfigInteractor mFetchRemoteConfigInteractor;
    private final AdvertRepository mAdvertRepository;
    private final AdvertDomainConverter mAdvertDomainConverter;
    private final Context mContext;
    /**
     * Kept as a field because Picasso holds targets only weakly; a target referenced nowhere else
     * could be collected before the download finishes.
     */
    private final DownloadTarget mDownloadTarget;

    public FetchAdRemoteConfigInteractor(Context context, FetchRemoteConfigInteractor fetchRemoteConfigInteractor, AdvertRepository advertRepository, AdvertDomainConverter advertDomainConverter) {
        mContext = context;
        mFetchRemoteConfigInteractor = fetchRemoteConfigInteractor;
        mDownloadTarget = new DownloadTarget(advertRepository);
        mAdvertRepository = advertRepository;
        mAdvertDomainConverter = advertDomainConverter;
    }

    private void saveAdvert(final Callback<Bitmap> callback, Map<String, String> remoteConfig) {
        // Map.get gives null for a missing key; a null link is saved as is along with the image.
        String adLink = remoteConfig.get(AD_LINK_KEY);
        String adImageUrl = remoteConfig.get(AD_IMAGE_KEY);

        // An empty or missing image URL is treated as no ad, and stored data is cleared.
        if (!TextUtils.isEmpty(adImageUrl)){
            // One target serves every call, so a second load before the first download ends
            // replaces the link and callback that the first download's result will use.
            mDownloadTarget.setAdLink(adLink);
            mDownloadTarget.setCallback(callback);
            Picasso.get().load(adImageUrl).into(mDownloadTarget);
        }else {
            mAdvertRepository.clearAdFromStorage();
            // Success with a null bitmap signals no ad; the clear's boolean result is ignored.
            callback.success(null);
        }
    }

    @Override
    public void loadAdImage(final Callback<Bitmap> callback) {
        List<String> keysToQuery = new ArrayList<>();
        keysToQuery.add(AD_LINK_KEY);
        keysToQuery.add(AD_IMAGE_KEY);
        mFetchRemoteConfigInteractor.queryRemoteValues(keysToQuery, new FetchRemoteConfigInteractor.Callback() {
            @Override
            public void onFetchComplete(Map<String, String> remoteValues) {
                saveAdvert(callback, remoteValues);
            }
        });
    }

    @Override
    public void removeAdImage(final Callback<Void> callback) {
        AsyncTask<Void, Void, Boolean> removeAdImageTask = new RemoveAdImageTask(mAdvertRepository, callback);
        removeAdImageTask.execute();
    }

    @Override
    public void loadAdLink(final Callback<Uri> callback) {
        AsyncTask<Void, Void, Uri> getAdLinkTask = new LoadAdLinkTask(mAdvertRepository, mAdvertDomainConverter, callback);
        getAdLinkTask.execute();
    }

    /**
     * Static, so the task holds no reference to the interactor, only the repository and callback
     * it needs.
     */
    private static class RemoveAdImageTask extends AsyncTask<Void, Void, Boolean> {

        private AdvertRepository mAdvertRepository;
        private Callback<Void> mCallback;

        private RemoveAdImageTask(AdvertRepository advertRepository, Callback<Void> callback) {
            mAdvertRepository = advertRepository;
            mCallback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return mAdvertRepository.clearAdFromStorage();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                mCallback.success(null);
            } else {
                mCallback.failure();
            }
        }
    }

    private static class LoadAdLinkTask extends AsyncTask<Void, Void, Uri> {

        private AdvertRepository mAdvertRepository;
        private AdvertDomainConverter mAdvertDomainConverter;
        private Callback<Uri> mCallback;

        private LoadAdLinkTask(AdvertRepository advertRepository, AdvertDomainConverter advertDomainConverter, Callback<Uri> callback) {
            mAdvertRepository = advertRepository;
            mAdvertDomainConverter = advertDomainConverter;
            mCallback = callback;
        }

        @Override
        protected Uri doInBackground(Void... voids) {
            // Only the link is needed, so no image is decoded.
            Advert advert = mAdvertRepository.loadAdvertWithoutImage();
            String adLink = advert.getAdLink();
            return mAdvertDomainConverter.toUri(adLink);
        }

        @Override
        protected void onPostExecute(Uri link) {
            // A null Uri from the converter is reported as failure.
            if (link != null) {
                mCallback.success(link);
            } else {
                mCallback.failure();
            }
        }
    }

    /**
     * Picasso target that saves a downloaded bitmap with the current link and then reports it. Its
     * link and callback must be set before each load.
     */
    private static class DownloadTarget implements Target {

        private AdvertRepository mAdvertRepository;
        private Callback<Bitmap> mCallback;
        private String mAdLink;

        private DownloadTarget(AdvertRepository advertRepository) {
            mAdvertRepository = advertRepository;
        }

        public void setAdLink(String adLink) {
            this.mAdLink = adLink;
        }

        public void setCallback(Callback<Bitmap> callback) {
            mCallback = callback;
        }

        /**
         * Picasso calls this on the main thread, so the repository save and the callback run there
         * too.
         */
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            // No etag is set on this Advert before it is saved.
            Advert advert = new Advert();
            advert.setAdLink(mAdLink);
            advert.setBitmap(bitmap);
            mAdvertRepository.saveAdvert(advert);
            mCallback.success(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // Nothing is saved on failure, so the previously stored ad stays.
            mCallback.failure();
        }

        /**
         * No placeholder is used, so nothing happens before loading.
         */
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
