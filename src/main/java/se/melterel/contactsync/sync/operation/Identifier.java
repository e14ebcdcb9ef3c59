package se.melterel.contactsync.sync.operation;

/**
 * Decides whether two sync requests can be treated as one operation.
 */
public interface Identifier {

    /**
     * Checks if the two services are equivalent.
     *
     * @param other the other identifier
     * @return true if they are equivalent
     */
    boolean isSameService(Identifier other);

    /**
     * Joins the two operations if they are scheduled to do the same thing.
     *
     * @param currentOwner the current owner of the identifier
     * @param otherService the service which is attempting to join the operations
     * @return true if the join was successful
     */
    boolean join(SyncOperation currentOwner, SyncOperation otherService);
}
