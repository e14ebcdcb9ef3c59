/*
 * Retrofit declarations for the per-user REST endpoints. They cover registering and reading a
 * device, fetching its sync settings, reading a user configuration by key, posting a push-message
 * callback, uploading a client log and reading the contacts merge state. Each path is relative to
 * the Retrofit base URL and keyed by user id, and all but the merge-state call also take a device
 * id. Retrofit substitutes the @Path arguments into the braces, URL-encoding them by default.
 */
package se.melterel.contactsync.net.restclient;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import se.melterel.contactsync.net.restclient.payload.ContactsMergeState;
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;
import se.melterel.contactsync.net.restclient.payload.SyncSettings;
import se.melterel.contactsync.net.restclient.payload.UserConfig;
import se.melterel.contactsync.net.restclient.payload.UserDevice;

public interface RestServiceMobical {

	@PUT ("users/{userId}/devices/{deviceId}")
	Call<UserDevice> putDevice(@Path("userId") String userId, @Path("deviceId") String deviceId,
			@Body UserDevice device);

	@GET("users/{userId}/devices/{deviceId}")
	Call<UserDevice> getDevice(@Path("userId") String userId, @Path("deviceId") String deviceId);

	@GET("users/{userId}/devices/{deviceId}/settings")
	Call<SyncSettings> getSettings(@Path("userId") String userId, @Path("deviceId") String deviceId);

	@GET("users/{userId}/configurations/{key}")
	Call<UserConfig> getUserConfig(@Path("userId") String userId, @Path("key") String key);

	/**
	 * Returns the raw ResponseBody, so the reply is not parsed into a payload type.
	 */
	@POST ("users/{userId}/devices/{deviceId}/fcmCallback")
	Call<ResponseBody> postFirebaseResponse(@Path("userId") String userId,
			@Path("deviceId") String deviceId, @Body FirebaseResponse response);

	/**
	 * The log body is a raw RequestBody. The date and Content-Encoding headers are supplied per
	 * call, and Retrofit omits a header whose argument is null. Call<Void> discards any response
	 * body.
	 */
	@POST ("users/{userId}/devices/{deviceId}/log")
	Call<Void> postClientLog(@Path("userId") String userId, @Path("deviceId") String deviceId,
			@Header("X-Log-Date") String date, @Header("Content-Encoding") String contentEncoding,
            @Body RequestBody file);

	/**
	 * Keyed only by user id, unlike the device-scoped endpoints above.
	 */
	@GET("users/{userId}/contactsmergestate")
	Call<ContactsMergeState> getContactsMergeState(@Path("userId") String userId);
}
