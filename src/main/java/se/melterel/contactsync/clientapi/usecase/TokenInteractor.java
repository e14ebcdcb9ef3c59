/*
 * Declares access-token retrieval, with separate callback outcomes for failure and lack of
 * authorization.
 */
package se.melterel.contactsync.clientapi.usecase;

public interface TokenInteractor {
	interface Callback<T> {
		void onSuccess(T data);

		void onFailed();

		void onUnAuthorized();
	}

	void getAccessToken(Callback<String> callback);
}
