package se.melterel.contactsync.clientapi.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * PendingIntents that the receiving app cannot fill in: FLAG_IMMUTABLE is added to the given flags.
 */
public class PendingIntentImmutable {

    /**
     * FLAG_IMMUTABLE is ORed in, so no flags passed by the caller can remove it.
     */
    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
