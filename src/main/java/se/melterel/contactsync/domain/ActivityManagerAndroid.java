/*
 * Reports whether the app is background restricted. On Android versions before P, which lack
 * ActivityManager.isBackgroundRestricted, it answers false; on later versions it asks the
 * platform.
 */
package se.melterel.contactsync.domain;

import android.app.ActivityManager;
import android.os.Build;

import se.melterel.contactsync.facade.ActivityManagerFacade;

public class ActivityManagerAndroid implements ActivityManagerFacade {
    private final ActivityManager mActivityManager;

    public ActivityManagerAndroid(ActivityManager activityManager) {
        mActivityManager = activityManager;
    }

    @Override
    public boolean isBackgroundRestricted() {
        boolean isBackgroundRestricted = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return isBackgroundRestricted;
        }
        return mActivityManager.isBackgroundRestricted();
    }
}
