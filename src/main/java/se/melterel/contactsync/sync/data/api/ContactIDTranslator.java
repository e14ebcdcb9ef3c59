package se.melterel.contactsync.sync.data.api;

/**
 * Maps contact IDs between the local and server sides in both directions.
 */
public interface ContactIDTranslator {
    /**
     * Converts local ID to server ID.
     *
     * @param localID the local ID
     * @return the server ID
     */
    String fromContactID(String localID);

    /**
     * Converts server ID to a local ID.
     *
     * @param serverID the server ID
     * @return the local ID
     */
    String fromServerID(String serverID);

    /**
     * Generates ID for vcard usage
     *
     * @param i which counter to use
     * @return a new id
     */
    String generateID(int i);
}
