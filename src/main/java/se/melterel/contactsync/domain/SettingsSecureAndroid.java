/*
 * Reads an integer from the device's secure system settings through the context's content
 * resolver; Settings.Secure returns pDefault when the key is absent or its value is not an
 * integer.
 */
package se.melterel.contactsync.domain;

import android.content.Context;
import android.provider.Settings;

import se.melterel.contactsync.facade.SettingsSecureFacade;

public class SettingsSecureAndroid implements SettingsSecureFacade
{
    private final Context mContext;

    public SettingsSecureAndroid(Context pContext)
    {
        mContext = pContext;
    }

    @Override
    public int getSetting(String pKey, int pDefault)
    {
        return Settings.Secure.getInt(mContext.getContentResolver(), pKey, pDefault);
    }
}
