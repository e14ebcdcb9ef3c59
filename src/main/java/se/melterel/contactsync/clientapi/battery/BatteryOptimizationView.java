/*
 * Receives the battery optimization state chosen for display.
 */
package se.melterel.contactsync.clientapi.battery;

public interface BatteryOptimizationView {
    void onShowBatteryOptimizationState(BatteryOptimizationState state);
}
