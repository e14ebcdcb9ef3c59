/*
 * Registers a device token through RegisterDeviceClient by queueing the call as a task on the
 * injected task executor, which decides when the task runs. Both client outcomes are relayed
 * unchanged to the caller's callback. A refreshFailed signal from the executor is reported to the
 * caller as a registration failure.
 */
package se.melterel.contactsync.clientapi.domain;

import se.melterel.contactsync.firebase.RegisterDeviceClient;
import se.melterel.contactsync.firebase.RegisterDeviceInteractor;

public class RegisterDeviceInteractorConnect implements RegisterDeviceInteractor {

    private final RegisterDeviceClient mRegisterDeviceClient;
    private final TelenorConnectTaskExecutor mTelenorConnectTaskExecutor;

    public RegisterDeviceInteractorConnect(RegisterDeviceClient registerDeviceClient, TelenorConnectTaskExecutor telenorConnectTaskExecutor) {
        mRegisterDeviceClient = registerDeviceClient;
        mTelenorConnectTaskExecutor = telenorConnectTaskExecutor;
    }

    @Override
    public void execute(final String token, final RegisterDeviceCallback callback) {
        // The token and callback are captured here and used only when the executor runs the task.
        TelenorConnectTask task = new TelenorConnectTask() {
            @Override
            public void execute() {
                mRegisterDeviceClient.execute(token, new RegisterDeviceCallback() {
                    @Override
                    public void onRegisteredSuccessfully() {
                        callback.onRegisteredSuccessfully();
                    }

                    @Override
                    public void onFailedToRegisterDevice() {
                        callback.onFailedToRegisterDevice();
                    }
                });
            }

            @Override
            public void refreshFailed() {
                // A failed refresh is reported as an ordinary registration failure, so callers
                // cannot tell the two apart.
                callback.onFailedToRegisterDevice();
            }
        };
        mTelenorConnectTaskExecutor.addTask(task);
    }
}
