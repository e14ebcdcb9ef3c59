/*
 * execute returns at once, because the post is queued with Retrofit's enqueue. Its outcome only
 * reaches the log under the FirebaseResponse tag, so callers learn nothing about success.
 */
package app.domain

import android.util.Log
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import se.melterel.contactsync.firebase.FirebaseResponseInteractor
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse
import se.melterel.contactsync.repository.MobicalRepository

private const val TAG = "FirebaseResponse"

/**
 * Acknowledges a handled push to the server for the given user; the answer's body is not used.
 */
class FirebaseResponseInteractorImpl(private val mRepository: MobicalRepository) : FirebaseResponseInteractor {

    override fun execute(username: String, firebaseResponse: FirebaseResponse) {
        mRepository.postFirebaseResponse(username, firebaseResponse).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Closing the body releases the connection; body() is null for non-2xx answers,
                // hence the safe call.
                response.body()?.close()
                if (!response.isSuccessful) {
                    Log.w(TAG, "Push response for ${firebaseResponse.type} not accepted, response code = ${response.code()}")
                }
            }

            // Runs on network errors or on exceptions while building the request or reading the
            // answer. Error status codes arrive in onResponse instead.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.w(TAG, "Push response for ${firebaseResponse.type} not sent", t)
            }
        })
    }
}
