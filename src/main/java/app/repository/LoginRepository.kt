/*
 * Turns the raw REST calls into Kotlin Result values for the login and account screens. Every
 * method catches exceptions and maps a missing body or a non-2xx status to a failure carrying a
 * localized generic message, after logging the status code. Calls that need credentials build a
 * Basic auth header from the user id and password. putDevice and getSettings also read the stored
 * device from DeviceRepository for its id and details. getUser is the only call that also reports
 * an analytics event, keyed by status code.
 */
package app.repository

import android.content.Context
import android.util.Base64
import android.util.Log
import app.entity.CreateUser
import app.entity.DeleteAccount
import app.entity.ForgotPassword
import app.net.RestServiceKeep
import com.telvivik.mobile.R
import retrofit2.Response
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.entity.Device
import se.melterel.contactsync.net.restclient.payload.SyncSettings
import se.melterel.contactsync.net.restclient.payload.User
import se.melterel.contactsync.net.restclient.payload.UserDevice
import se.melterel.contactsync.repository.DeviceRepository

class LoginRepository constructor(
    private val context: Context,
    private val mRestServiceKeep: RestServiceKeep,
    private val mDeviceRepository: DeviceRepository,
    private val mEventTracker: EventTracker
) {

    /**
     * The event is tracked as soon as any HTTP response arrives, before the body is checked, so
     * failed statuses are counted too. A request that throws records no event.
     */
    suspend fun getUser(userName: String, password: String): Result<User> {
        return try {
            val response = mRestServiceKeep.getUserAsync(userName, basicAuth(userName, password))

            trackLoginWithResultCode(response.code())

            // For non-2xx statuses Retrofit's body() is null, so those fall through to the failure
            // path below.
            val result = response.body()
            result?.let {
                return Result.success(it)
            }

            Log.e(TAG, "Can't get user, response code = ${response.code()}")
            return Result.failure(Exception(context.getString(R.string.generic_login_error_message)))
        } catch (e: Exception) {
            Log.e(TAG, "Can't get user, request failed")
            val exception = Exception(context.getString(R.string.generic_login_error_message))
            Result.failure(exception)
        }
    }

    suspend fun putDevice(userId: String, password: String): Result<UserDevice> {

        // The `!!` throws if no device is stored, and because it runs before the try block, that
        // exception reaches the caller instead of becoming a Result.failure.
        val device = mDeviceRepository.loadDevice()!!

        // Device details are copied into the request payload, with the stored firebaseId sent as
        // cloudId.
        val userDevice = UserDevice()
        userDevice.deviceId = device.deviceId
        userDevice.fwv = device.firmwareVersion
        userDevice.hwv = device.hardwareVersion
        userDevice.man = device.manufacturer
        userDevice.mod = device.model
        userDevice.oem = device.oem
        userDevice.swv = device.softwareVersion
        userDevice.userAgent = device.userAgent
        userDevice.cloudId = device.firebaseId

        return try {

            // The same deviceId goes into both the URL path and the body.
            val response =
                mRestServiceKeep.putDeviceAsync(userId, device.deviceId, userDevice, basicAuth(userId, password))
            val result = response.body()

            result?.let {
                return Result.success(it)
            }

            Log.e(TAG, "Can't put device, response code = ${response.code()}")
            val exception = Exception(context.getString(R.string.generic_login_error_message))
            return Result.failure(exception)

        } catch (e: Exception) {
            Log.e(TAG, "Can't put device")
            val exception = Exception(context.getString(R.string.generic_login_error_message))
            Result.failure(exception)
        }
    }

    suspend fun getSettings(userId: String, password: String): Result<SyncSettings> {
        // Settings are per device, so the stored device's id selects them. A missing device throws
        // here, outside the try.
        val device = mDeviceRepository.loadDevice()!!

        return try {

            val response =
                mRestServiceKeep.getSettingsAsync(userId, device.deviceId, basicAuth(userId, password))
            val result = response.body()

            result?.let {
                return Result.success(it)
            }

            Log.e(TAG, "Can't get settings, response code = ${response.code()}")
            val exception = Exception(context.getString(R.string.generic_login_error_message))
            return Result.failure(exception)

        } catch (e: Exception) {
            Log.e(TAG, "Can't get settings")
            val exception = Exception(context.getString(R.string.generic_login_error_message))
            return Result.failure(exception)
        }
    }

    /**
     * For example, "alice" and "pw" become "alice:pw", which encodes to "YWxpY2U6cHc=", giving
     * "Basic YWxpY2U6cHc=". NO_WRAP keeps the encoder from adding a line break that would corrupt
     * the header.
     */
    private fun basicAuth(userName: String, password: String) : String {
        return "Basic " + Base64.encodeToString("${userName}:${password}".toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Only exactly 200 counts as success. Any other code, such as 500 or even 204, becomes
     * KEEP_LOGIN_FAILED with the code appended as a suffix, for example "500".
     */
    private fun trackLoginWithResultCode(resultCode: Int) {
        val event = when(resultCode) {
            200 -> Events.of(EventType.KEEP_LOGIN_SUCCESS)
            401 ->  Events.of(EventType.KEEP_LOGIN_UNAUTHORIZED)
            404 -> Events.of(EventType.KEEP_LOGIN_NOT_FOUND)
            else -> Events.of(EventType.KEEP_LOGIN_FAILED).suffix(resultCode.toString())
        }

        mEventTracker.trackEvent(event.build())
    }

    /**
     * No credentials are sent for this lookup, and failures use the general error message rather
     * than the login one.
     */
    suspend fun getDeleteAccountUrl(userId: String): Result<DeleteAccount> {
        return try {
            val response = mRestServiceKeep.getDeleteAccountUrlAsync(userId)
            val result = response.body()

            result?.let {
                return Result.success(it)
            }

            Log.e(TAG, "Can't get deleteaccount url, response code = ${response.code()}")
            val exception = Exception(context.getString(R.string.generic_error_message))
            Result.failure(exception)
        } catch (e: Exception) {
            Log.e(TAG, "Can't get deleteaccount url")
            val exception = Exception(context.getString(R.string.generic_error_message))
            Result.failure(exception)
        }
    }

    /**
     * Success is any 2xx status, because the body is empty, so the Result only ever carries true.
     */
    suspend fun createUser(user: CreateUser): Result<Boolean> {
        return try {
            val response = mRestServiceKeep.createUser(user)
            return if (response.isSuccessful) {
                Result.success(true)
            } else {
                Log.e(TAG, "Failed to create user, response code = ${response.code()}")
                val exception = Exception(context.getString(R.string.generic_login_error_message))
                Result.failure(exception)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to create user")
            val exception = Exception(context.getString(R.string.generic_login_error_message))
            Result.failure(exception)
        }
    }

    /**
     * The user id is wrapped in a ForgotPassword payload, and any 2xx response counts as success.
     */
    suspend fun forgotPassword(userId: String): Result<Boolean> {
        val forgotPassword = ForgotPassword()
        forgotPassword.userId = userId
        return try {
            val response = mRestServiceKeep.resetPassword(forgotPassword)
            return if (response.isSuccessful) {
                Result.success(true)
            } else {
                Log.e(TAG, "Failed to create user, response code = ${response.code()}")
                val exception = Exception(context.getString(R.string.generic_error_message))
                Result.failure(exception)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to create user")
            val exception = Exception(context.getString(R.string.generic_error_message))
            Result.failure(exception)
        }
    }
}
