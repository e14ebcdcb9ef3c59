/*
 * Turns the Retrofit calls built by a MobicalRepository into asynchronous requests whose results
 * go to the app's own Callback type. Each method builds a fresh call on the caller's thread,
 * enqueues it and returns at once, after which Retrofit fires exactly one of the two callback
 * methods. Any HTTP response, including error status codes, is passed through unchanged as
 * onResponse, so callers must inspect the status themselves. Every transport-level failure,
 * whatever its Throwable, collapses to Failure.NETWORK, and the exception itself is dropped.
 */
package se.melterel.contactsync.domain;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.melterel.contactsync.net.restclient.payload.ContactsMergeState;
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;
import se.melterel.contactsync.net.restclient.payload.SyncSettings;
import se.melterel.contactsync.net.restclient.payload.UserConfig;
import se.melterel.contactsync.net.restclient.payload.UserDevice;
import se.melterel.contactsync.repository.MobicalRepository;
import se.melterel.contactsync.repository.MobicalRepositoryAsyncAdapter;

public class MobicalRepositoryAsyncAdapterImpl implements MobicalRepositoryAsyncAdapter
{
    /**
     * All request building, including any lookup the repository does to fill a request, is
     * delegated here; this class adds only the async plumbing.
     */
    private final MobicalRepository mMobicalRepository;

    public MobicalRepositoryAsyncAdapterImpl(MobicalRepository pMobicalRepository)
    {
        mMobicalRepository = pMobicalRepository;
    }

    @Override
    public void getDevice(String pUserId, final Callback<UserDevice> pCallback)
    {
        // getDevice(pUserId) runs synchronously before enqueue, so any work the repository does to
        // build the request happens on the caller's thread; only the network exchange is
        // asynchronous.
        mMobicalRepository.getDevice(pUserId).enqueue(new retrofit2.Callback<UserDevice>()
        {
            @Override
            public void onResponse(Call<UserDevice> call, Response<UserDevice> response)
            {
                // Retrofit calls onResponse for 4xx and 5xx replies too, so a 404 arrives here
                // with a null body and isSuccessful() false, not as a failure.
                pCallback.onResponse(response);
            }

            @Override
            public void onFailure(Call<UserDevice> call, Throwable t)
            {
                // Reached for I/O errors, cancellation and body conversion errors alike; all are
                // reported as NETWORK, so a caller cannot tell them apart.
                pCallback.onFailure(Failure.NETWORK);
            }
        });
    }

    @Override
    public void putDevice(String pUserId, final Callback<UserDevice> pCallback)
    {
        mMobicalRepository.putDevice(pUserId).enqueue(new retrofit2.Callback<UserDevice>()
        {
            @Override
            public void onResponse(Call<UserDevice> pCall, Response<UserDevice> pResponse)
            {
                pCallback.onResponse(pResponse);
            }

            @Override
            public void onFailure(Call<UserDevice> pCall, Throwable pT)
            {
                pCallback.onFailure(Failure.NETWORK);
            }
        });
    }

    @Override
    public void getSettings(String pUserId, final Callback<SyncSettings> pCallback)
    {
        mMobicalRepository.getSettings(pUserId).enqueue(new retrofit2.Callback<SyncSettings>()
        {
            @Override
            public void onResponse(Call<SyncSettings> pCall, Response<SyncSettings> pResponse)
            {
                pCallback.onResponse(pResponse);
            }

            @Override
            public void onFailure(Call<SyncSettings> pCall, Throwable pT)
            {
                pCallback.onFailure(Failure.NETWORK);
            }
        });
    }

    @Override
    public void postClientLog(String pUserId, File pClientLogContents, final Callback<Void> pCallback)
    {
        // The File reference is handed on as is; the repository decides how its contents are read
        // and sent.
        mMobicalRepository.postClientLog(pUserId, pClientLogContents).enqueue(new retrofit2.Callback<Void>()
        {
            @Override
            public void onResponse(Call<Void> pCall, Response<Void> pResponse)
            {
                // With a Void body type there is nothing to read even on success; only the status
                // tells the outcome.
                pCallback.onResponse(pResponse);
            }

            @Override
            public void onFailure(Call<Void> pCall, Throwable pT)
            {
                pCallback.onFailure(Failure.NETWORK);
            }
        });
    }

    @Override
    public void postFirebaseResponse(String pUserId, FirebaseResponse pFirebaseResponse, final Callback<ResponseBody> pCallback)
    {
        // ResponseBody is delivered raw and unconverted; the receiver owns it and, as with any
        // OkHttp body, must close it after reading.
        mMobicalRepository.postFirebaseResponse(pUserId, pFirebaseResponse).enqueue(new retrofit2.Callback<ResponseBody>(){

            @Override
            public void onResponse(Call<ResponseBody> pCall, Response<ResponseBody> pResponse)
            {
                pCallback.onResponse(pResponse);
            }

            @Override
            public void onFailure(Call<ResponseBody> pCall, Throwable pT)
            {
                pCallback.onFailure(Failure.NETWORK);
            }
        });
    }

    @Override
    public void registerFirebaseDevice(String pUserId, String pCloudId, final Callback<UserDevice> pCallback)
    {
        mMobicalRepository.registerFirebaseDevice(pUserId, pCloudId).enqueue(new retrofit2.Callback<UserDevice>(){

            @Override
            public void onResponse(Call<UserDevice> pCall, Response<UserDevice> pResponse)
            {
                pCallback.onResponse(pResponse);
            }

            @Override
            public void onFailure(Call<UserDevice> pCall, Throwable pT)
            {
                pCallback.onFailure(Failure.NETWORK);
            }
        });
    }

    @Override
    public void getUserConfig(String pUserId, String pKey, final Callback<UserConfig> pCallback)
    {
        // pKey is passed straight through to pick which config entry the repository fetches.
        mMobicalRepository.getUserConfig(pUserId, pKey).enqueue(new retrofit2.Callback<UserConfig>(){

            @Override
            public void onResponse(Call<UserConfig> pCall, Response<UserConfig> pResponse)
            {
                pCallback.onResponse(pResponse);
            }

            @Override
            public void onFailure(Call<UserConfig> pCall, Throwable pT)
            {
                pCallback.onFailure(Failure.NETWORK);
            }
        });
    }

    @Override
    public void getContactsMergeState(String pUserId, final Callback<ContactsMergeState> pCallback)
    {
        // Unlike most calls here, this one sends only the user id, with no device id.
        mMobicalRepository.getContactsMergeState(pUserId).enqueue(new retrofit2.Callback<ContactsMergeState>(){

            @Override
            public void onResponse(Call<ContactsMergeState> pCall, Response<ContactsMergeState> pResponse)
            {
                pCallback.onResponse(pResponse);
            }

            @Override
            public void onFailure(Call<ContactsMergeState> pCall, Throwable pT)
            {
                pCallback.onFailure(Failure.NETWORK);
            }
        });
    }
}
