/*
 * Advert interactor whose three operations report failure at once on the calling thread, with no
 * loading, storage or background work, so callers always take the no-ad path.
 */
package se.melterel.contactsync.clientapi.domain.ads;

import android.graphics.Bitmap;
import android.net.Uri;

import se.melterel.contactsync.clientapi.usecase.ads.AdvertInteractor;

public class AdvertInteractorFailingImpl implements AdvertInteractor {
    @Override
    public void loadAdImage(Callback<Bitmap> callback) {
        callback.failure();
    }

    @Override
    public void removeAdImage(Callback<Void> callback) {
        callback.failure();
    }

    @Override
    public void loadAdLink(Callback<Uri> callback) {
        callback.failure();
    }
}
