/*
 * Declares the Retrofit HTTP endpoints the login code uses for user accounts, devices, sync
 * settings, configuration values, profile images and contacts merge state. Each call is a suspend
 * function returning a Retrofit Response around a nullable payload, so callers check the status
 * code and body themselves. The @Path arguments fill the matching braces in the relative URL. Only
 * the user, device and settings calls take an Authorization header parameter here.
 */
package app.net

import app.entity.CreateUser
import app.entity.DeleteAccount
import app.entity.ForgotPassword
import app.entity.ProfileImage
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import se.melterel.contactsync.net.restclient.payload.ContactsMergeState
import se.melterel.contactsync.net.restclient.payload.SyncSettings
import se.melterel.contactsync.net.restclient.payload.User
import se.melterel.contactsync.net.restclient.payload.UserConfig
import se.melterel.contactsync.net.restclient.payload.UserDevice

/**
 * Base URL, converters and client are set wherever Retrofit builds this interface; paths here are
 * relative to that base.
 */
interface RestServiceKeep {

    @GET("users/{userId}")
    suspend fun getUserAsync(@Path ("userId") userId: String, @Header ("Authorization") basicAuth: String) : Response<User?>

    @GET("users/{userId}/devices/{deviceId}")
    suspend fun getDeviceAsync(@Path ("userId") userId: String, @Path ("deviceId") deviceId: String, @Header ("Authorization") basicAuth: String) : Response<UserDevice?>

    /**
     * Sends the device object as the request body to the same URL that getDeviceAsync reads, and
     * the server may echo the stored device back.
     */
    @PUT("users/{userId}/devices/{deviceId}")
    suspend fun putDeviceAsync(@Path ("userId") userId: String, @Path ("deviceId") deviceId: String, @Body userDevice: UserDevice, @Header ("Authorization") basicAuth: String) : Response<UserDevice?>

    @GET("users/{userId}/devices/{deviceId}/settings")
    suspend fun getSettingsAsync(@Path ("userId") userId: String, @Path ("deviceId") deviceId: String, @Header ("Authorization") basicAuth: String) : Response<SyncSettings?>

    @GET("users/{userId}/configurations/deleteaccounturl")
    suspend fun getDeleteAccountUrlAsync(@Path ("userId") userId: String) : Response<DeleteAccount?>

    /**
     * Response<Unit?> carries no useful body, so callers judge the outcome by status code alone.
     */
    @POST("users")
    suspend fun createUser(@Body createUser: CreateUser):  Response<Unit?>

    @POST("resetpassword")
    suspend fun resetPassword(@Body forgotPassword: ForgotPassword):  Response<Unit?>

    @GET("users/{userId}/profileimage")
    suspend fun getProfileImage(@Path("userId") userId: String): Response<ProfileImage?>

    /**
     * The key segment chooses which configuration value is fetched, so one method serves every
     * key, such as the delete-account URL above.
     */
    @GET("users/{userId}/configurations/{key}")
    suspend fun getUserConfig(@Path("userId") userId: String, @Path("key") key: String): Response<UserConfig?>

    @GET("users/{userId}/contactsmergestate")
    suspend fun getContactsMergeState(@Path("userId") userId: String): Response<ContactsMergeState?>

    @POST("users/{userId}/profileimage")
    suspend fun uploadProfileImage(@Path("userId") userId: String, @Body profileImage: ProfileImage): Response<Unit?>
}
