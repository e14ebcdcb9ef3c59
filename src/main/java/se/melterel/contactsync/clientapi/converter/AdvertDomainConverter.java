/*
 * Turns an address string into a Uri, adding a scheme when needed.
 */
package se.melterel.contactsync.clientapi.converter;

import android.net.Uri;
import android.text.TextUtils;

public class AdvertDomainConverter {

    public AdvertDomainConverter() {}

    public Uri toUri(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        return Uri.parse((address.startsWith("http") ? "" : "http://") + address);
    }

}
