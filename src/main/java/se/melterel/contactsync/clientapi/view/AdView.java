/*
 * Display hooks to show or remove an advert image and show a link.
 */
package se.melterel.contactsync.clientapi.view;

import android.graphics.Bitmap;
import android.net.Uri;

public interface AdView {

	void showAd(Bitmap data);

	void removeAd();

	void showLink(Uri url);
}
