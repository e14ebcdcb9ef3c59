/*
 * Answers two power questions through the platform PowerManager: whether the package named at
 * construction is exempt from battery optimizations, and whether battery saver is currently on.
 */
package se.melterel.contactsync.domain;

import android.os.PowerManager;

import se.melterel.contactsync.facade.PowerManagerFacade;

public class PowerManagerAndroid implements PowerManagerFacade
{
    private final PowerManager mPowerManager;
    private final String mPackageName;

    public PowerManagerAndroid(PowerManager pPowerManager, String pPackageName)
    {
        mPowerManager = pPowerManager;
        mPackageName = pPackageName;
    }

    @Override
    public boolean isIgnoringBatteryOptimizations()
    {
        return mPowerManager.isIgnoringBatteryOptimizations(mPackageName);
    }

    @Override
    public boolean isPowerSaveMode()
    {
        return mPowerManager.isPowerSaveMode();
    }
}
