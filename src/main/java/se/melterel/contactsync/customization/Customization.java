/*
 * Lazily creates the single ConstantsProvider by reflection on a fixed class name and caches it in
 * a static field for all later callers.
 */
package se.melterel.contactsync.customization;

import se.melterel.contactsync.log.Log;

public class Customization {

    private final static String TAG = Customization.class.getSimpleName();
    private static ConstantsProvider sConstantsProvider;

    public static ConstantsProvider getConstantsProvider() {
        // Loading runs only while nothing is cached; a failed load throws, so the field stays null
        // and the next call tries again.
        if (sConstantsProvider == null) {
            sConstantsProvider = loadConstantsProvider();
            Log.debug(TAG, "Customization loaded");
        }
        return sConstantsProvider;
    }

    private static ConstantsProvider loadConstantsProvider() {
        try {
            // The named class must exist and have an accessible no-argument constructor; otherwise
            // one of the catches below applies.
            return (ConstantsProvider) Class.forName("se.melterel.contactsync.customization.ConstantsProviderImpl").newInstance();
        } catch (ClassNotFoundException e) {
            Log.error(TAG, "Failed to load customization: " + e.getMessage());
            e.printStackTrace();
        } catch (InstantiationException e) {
            Log.error(TAG, "Failed to load customization: " + e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.error(TAG, "Failed to load customization: " + e.getMessage());
            e.printStackTrace();
        }

        // Reached only after a catch has logged the failure, so callers get an unchecked exception
        // instead of a null provider.
        throw new NullPointerException("Customization could not be loaded, no constants provider available");
    }
}
