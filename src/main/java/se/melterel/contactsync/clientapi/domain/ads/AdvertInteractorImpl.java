/*
 * Serves ad requests by running repository calls in AsyncTasks. Each doInBackground reads or
 * clears stored ad data off the main thread. Each onPostExecute, on the main thread, turns the
 * result into success or failure on the caller's callback. Each call starts a new task.
 */
package se.melterel.contactsync.clientapi.domain.ads;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import se.melterel.contactsync.clientapi.converter.AdvertDomainConverter;
import se.melterel.contactsync.clientapi.entity.Advert;
import se.melterel.contactsync.clientapi.repository.AdvertRepository;
import se.melterel.contactsync.clientapi.usecase.ads.AdvertInteractor;

public class AdvertInteractorImpl implements AdvertInteractor {
    private final AdvertRepository mAdvertRepository;
    private final AdvertDomainConverter mAdvertDomainConverter;

    public AdvertInteractorImpl(AdvertRepository advertRepository, AdvertDomainConverter advertDomainConverter) {
        mAdvertRepository = advertRepository;
        mAdvertDomainConverter = advertDomainConverter;
    }

    @Override
    public void loadAdImage(final Callback<Bitmap> callback) {
        AsyncTask<Void, Void, Bitmap> loadAdImageTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                Advert advert = mAdvertRepository.loadAdvertWithImage();
                // Only the bitmap is passed on; the link and etag are dropped here.
                return advert.getBitmap();
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null bitmap becomes failure, never success with null.
                if (bitmap != null){
                    callback.success(bitmap);
                } else {
                    callback.failure();
                }
            }
        };
        // execute queues the task on AsyncTask's default serial executor, so these ad tasks run
        // one after another.
        loadAdImageTask.execute();
    }

    @Override
    public void removeAdImage(final Callback<Void> callback) {
        AsyncTask<Void, Void, Boolean> removeAdImageTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // The repository's boolean alone decides which callback runs.
                return mAdvertRepository.clearAdFromStorage();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // The result type is Void, so success carries null.
                    callback.success(null);
                } else {
                    callback.failure();
                }
            }
        };
        removeAdImageTask.execute();
    }

    @Override
    public void loadAdLink(final Callback<Uri> callback) {
        AsyncTask<Void, Void, Uri> loadAdLinkTask = new AsyncTask<Void, Void, Uri>() {
            @Override
            protected Uri doInBackground(Void... voids) {
                // The image is not needed to resolve the link, so the lighter load is used.
                Advert advert = mAdvertRepository.loadAdvertWithoutImage();
                String adLink = advert.getAdLink();
                // A null from the converter is reported as failure in onPostExecute.
                return mAdvertDomainConverter.toUri(adLink);
            }

            @Override
            protected void onPostExecute(Uri uri) {
                if (uri != null) {
                    callback.success(uri);
                } else {
                    callback.failure();
                }
            }
        };
        loadAdLinkTask.execute();
    }
}
