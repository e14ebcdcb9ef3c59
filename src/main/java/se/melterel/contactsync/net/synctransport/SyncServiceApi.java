package se.melterel.contactsync.net.synctransport;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import se.melterel.contactsync.net.restclient.payload.ClientErrorSyncRequest;

/**
 * Calls to the sync server beside the SyncML messages. Each call takes its full URL.
 */
public interface SyncServiceApi {

    @GET
    Call<Void> ping(@Url String url);

    @POST
    Call<Void> clientFailed(@Url String url, @Header("User-Agent") String userAgent,
            @Header("Device-ID") String deviceId, @Body ClientErrorSyncRequest request);
}
