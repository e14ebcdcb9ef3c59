package se.melterel.contactsync.clientapi.view;

/**
 * Shows the privacy policy link.
 */
public interface FetchPrivacyLinkView {
    /**
     * Receives the privacy policy link as a string.
     */
    void onPrivacyLinkReceived(String link);
}
