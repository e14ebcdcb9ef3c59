/*
 * Answers battery questions by delegating to facades: background restriction comes from the
 * activity manager, and battery optimization and power save mode come from the power manager.
 * Stamina mode is not detected here and always reports false.
 */
package se.melterel.contactsync.clientapi.battery;

import se.melterel.contactsync.facade.ActivityManagerFacade;
import se.melterel.contactsync.facade.PowerManagerFacade;

public class BatteryOptimizationRepositoryImpl implements BatteryOptimizationRepository {
    private final PowerManagerFacade mPowerManager;
    private final ActivityManagerFacade mActivityManager;

    public BatteryOptimizationRepositoryImpl(PowerManagerFacade powerManager, ActivityManagerFacade activityManager) {
        mPowerManager = powerManager;
        mActivityManager = activityManager;
    }

    @Override
    public boolean isIgnoringBatteryOptimizations() {
        return mPowerManager.isIgnoringBatteryOptimizations();
    }

    @Override
    public boolean isPowerSaveMode() {
        return mPowerManager.isPowerSaveMode();
    }

    @Override
    public boolean isBackgroundRestricted() {
        return mActivityManager.isBackgroundRestricted();
    }

    @Override
    public boolean isStaminaMode() {
        return false;
    }
}
