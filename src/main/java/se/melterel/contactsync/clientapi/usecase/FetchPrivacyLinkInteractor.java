/*
 * Delivers the privacy link to a Callback, and both outcomes pass a link string.
 */
package se.melterel.contactsync.clientapi.usecase;

/**
 * Fetches the privacy policy link.
 */
public interface FetchPrivacyLinkInteractor {

    interface Callback {
        void onSuccess(String link);

        void onFail(String link);
    }

    void fetchPrivacyLink(Callback callback);
}
