/*
 * Declares advert image and link loading plus image removal, each answering a typed
 * success-or-failure callback.
 */
package se.melterel.contactsync.clientapi.usecase.ads;

import android.graphics.Bitmap;
import android.net.Uri;

public interface AdvertInteractor {

	interface Callback<T> {
		void success(T data);

		void failure();
	}

	void loadAdImage(Callback<Bitmap> callback);

	void loadAdLink(Callback<Uri> callback);

	void removeAdImage(Callback<Void> callback);
}
