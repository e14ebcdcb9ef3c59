/*
 * Wraps another BatteryOptimizationRepository and passes three of its checks through unchanged,
 * replacing only the stamina check with a read of a secure system setting. The stamina answer
 * therefore comes from that setting, while the other answers come from whichever repository is
 * wrapped.
 */
package se.melterel.contactsync.clientapi.battery;

import se.melterel.contactsync.facade.SettingsSecureFacade;

public class BatteryOptimizationRepositorySony implements BatteryOptimizationRepository {
    private static final String SOMC_STAMINA_MODE = "somc.stamina_mode";

    private final BatteryOptimizationRepository mBatteryOptimizationRepository;
    private final SettingsSecureFacade mSecureSettings;

    public BatteryOptimizationRepositorySony(BatteryOptimizationRepository batteryOptimizationRepository, SettingsSecureFacade secureSettings) {
        mBatteryOptimizationRepository = batteryOptimizationRepository;
        mSecureSettings = secureSettings;
    }

    @Override
    public boolean isIgnoringBatteryOptimizations() {
        return mBatteryOptimizationRepository.isIgnoringBatteryOptimizations();
    }

    @Override
    public boolean isPowerSaveMode() {
        return mBatteryOptimizationRepository.isPowerSaveMode();
    }

    /**
     * Reads the setting as an integer with default 0, so only the exact value 1 counts as on; a
     * missing setting or any other value gives false.
     */
    @Override
    public boolean isStaminaMode() {
        return mSecureSettings.getSetting(SOMC_STAMINA_MODE, 0) == 1;
    }

    @Override
    public boolean isBackgroundRestricted() {
        return mBatteryOptimizationRepository.isBackgroundRestricted();
    }
}
