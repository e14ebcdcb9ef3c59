package se.melterel.contactsync.usecase;

/**
 * Updates the auto sync configuration in dataStore and job scheduler.
 */
public interface UpdateAutoSyncInteractor {
    /**
     * The use case interface for updating auto sync.
     *
     * @param enabled auto sync enabled or disabled.
     */
    void execute(boolean enabled);
}
