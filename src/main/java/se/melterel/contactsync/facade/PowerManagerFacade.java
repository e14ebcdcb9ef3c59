/*
 * Declares two boolean queries, isIgnoringBatteryOptimizations and isPowerSaveMode, for
 * implementations to answer.
 */
package se.melterel.contactsync.facade;

public interface PowerManagerFacade {
    boolean isIgnoringBatteryOptimizations();
    boolean isPowerSaveMode();
}
