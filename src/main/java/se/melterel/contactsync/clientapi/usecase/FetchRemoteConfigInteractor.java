/*
 * Declares a remote config lookup by key list, delivered to a callback as a map.
 */
package se.melterel.contactsync.clientapi.usecase;

import java.util.List;
import java.util.Map;

public interface FetchRemoteConfigInteractor {

	interface Callback {
		void onFetchComplete(Map<String, String> update);
	}

	void queryRemoteValues(List<String> configKeys, Callback callback);

}
