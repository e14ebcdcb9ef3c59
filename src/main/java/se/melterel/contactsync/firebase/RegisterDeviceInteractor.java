/*
 * Starts device registration for a user and reports success or failure through
 * RegisterDeviceCallback.
 */
package se.melterel.contactsync.firebase;

public interface RegisterDeviceInteractor {

    interface RegisterDeviceCallback {
        void onRegisteredSuccessfully();

        void onFailedToRegisterDevice();
    }

    void execute(String username, RegisterDeviceCallback callback);
}
