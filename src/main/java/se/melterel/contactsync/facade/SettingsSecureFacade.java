/*
 * Declares a lookup of an integer setting by name that takes a fallback default value.
 */
package se.melterel.contactsync.facade;

public interface SettingsSecureFacade {

    int getSetting(String setting, int defaultValue);
}
