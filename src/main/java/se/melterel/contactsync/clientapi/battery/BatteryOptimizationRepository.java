/*
 * Answers four yes-or-no questions about the device's battery and background restrictions.
 */
package se.melterel.contactsync.clientapi.battery;

public interface BatteryOptimizationRepository {
    boolean isIgnoringBatteryOptimizations();

    boolean isPowerSaveMode();

    boolean isStaminaMode();

    boolean isBackgroundRestricted();
}
