package se.melterel.contactsync.clientapi.usecase;

/**
 * Fetches the help and FAQ addresses.
 */
public interface FetchSupportUriInteractor {

    /**
     * Help and FAQ come through two separate callbacks.
     */
    interface Callback {
        void onGetUriHelp(String help);

        void onGetUriFAQ(String faq);
    }

    void getSupportURIs(Callback callback);
}
