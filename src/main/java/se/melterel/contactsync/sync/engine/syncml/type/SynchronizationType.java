/*
 * Sync modes paired with their alert codes: two-way is 200 and slow is 201.
 */
package se.melterel.contactsync.sync.engine.syncml.type;

public enum SynchronizationType {
    SYNC_2WAY(200), SYNC_SLOW(201);

    private final int mAlertCode;

    /**
     * Maps 200 to SYNC_2WAY; any other code, known or not, returns SYNC_SLOW.
     */
    public static SynchronizationType getSynchronizationType(int alertCode) {
        final SynchronizationType synchronizationType;

        if(alertCode == SYNC_2WAY.getAlertCode()) {
            synchronizationType = SYNC_2WAY;
        } else {
            synchronizationType = SYNC_SLOW;
        }

        return synchronizationType;
    }

    SynchronizationType(int alertCode) {
        this.mAlertCode = alertCode;
    }

    public int getAlertCode() {
        return mAlertCode;
    }
}
