package se.melterel.contactsync.clientapi.view;

/**
 * Shows the help and FAQ addresses.
 */
public interface FetchSupportUriView {
    /**
     * Help and FAQ arrive as separate calls.
     */
    void onSupportHelpUriReceived(String uri);

    void onSupportFAQUriReceived(String uri);
}
