/*
 * Generic callback reporting a typed result, an error message, or percent progress.
 */
package se.melterel.contactsync.clientapi.usecase;

public interface InteractorCallback<T> {

	void onSuccess(T data);
	void onFailure(String errorMsg);
	void onProgress(int progressPercent);

}
