package se.melterel.contactsync.clientapi.repository;

/**
 * Localized labels for the sync status text.
 */
public interface StringRepository {
    /**
     * These are labels for the relative dates in the last sync text.
     */
    String getToday();

    String getYesterday();

    String getNow();

    String getNever();
}
