package se.melterel.contactsync.clientapi.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * PendingIntents that stay mutable: from Android 12 on, where that must be said, FLAG_MUTABLE is
 * added to the given flags.
 */
public class PendingIntentMutable {

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        // FLAG_MUTABLE exists only from API 31 (Build.VERSION_CODES.S). Below that, a
        // PendingIntent is mutable without it, so the flags pass through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }
}
