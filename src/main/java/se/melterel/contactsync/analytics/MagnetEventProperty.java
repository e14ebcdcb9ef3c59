/*
 * Property keys for GenericEvent's addMagnetProperty. Each constant holds the fixed string stored
 * as the key in the event's property map.
 */
package se.melterel.contactsync.analytics;

public enum MagnetEventProperty {
    DIRECTORY("directory"),
    REPUTATION("reputation"),
    RESULT_TYPE("resultType"),
    RESULT_TYPE_MULTIPLE("multiple"),
    RESULT_TYPE_SINGLE("single"),
    RESULT_TYPE_NONE("none"),
    SYNC_SUCCESS("success"),
    SYNC_DURATION("duration"),
    NBR_CONTACTS("contacts");

    private final String mPropertyName;

    MagnetEventProperty(String propertyName) {
        mPropertyName = propertyName;
    }

    public String getPropertyName() {
        return mPropertyName;
    }

}
