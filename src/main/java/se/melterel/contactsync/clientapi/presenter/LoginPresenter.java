/*
 * Validates a User, runs the login through LoginInteractor and turns the result into a LoginView
 * success or failure call. A true result shows success; a false result and an interactor failure
 * both show failure. Progress reports are ignored. The view is set with setLoginView and cleared
 * by destroy, and results that arrive after that are dropped.
 */
package se.melterel.contactsync.clientapi.presenter;

import android.text.TextUtils;

import se.melterel.contactsync.clientapi.usecase.InteractorCallback;
import se.melterel.contactsync.clientapi.usecase.LoginInteractor;
import se.melterel.contactsync.clientapi.view.LoginView;
import se.melterel.contactsync.net.restclient.payload.User;

public class LoginPresenter implements Presenter {

    private final LoginInteractor mLoginInteractor;
    private LoginView mLoginView;

    public LoginPresenter(LoginInteractor loginInteractor) {
        mLoginInteractor = loginInteractor;
    }

    /**
     * @param loginView receives the result of the login
     */
    public void setLoginView(LoginView loginView) {
        mLoginView = loginView;
    }

    @Override
    public void destroy() {
        mLoginView = null;
    }

    /**
     * Start the login procedure
     * @param user A user that has at least the according fields filled
     * @throws IllegalArgumentException if user id is not filled
     */
    public void login(final User user) {
        // This check runs synchronously: a null user, or an id that is null or empty, throws
        // IllegalArgumentException before the interactor is called.
        if (user == null || TextUtils.isEmpty(user.getId())) {
            throw new IllegalArgumentException("Must provide a user id to login");
        }

        mLoginInteractor.login(user, new InteractorCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Only a true result shows success; false leads to the same failure display as
                // onFailure.
                if (data) {
                    showSuccessfulLogin(user.getId());
                } else {
                    showLoginFailed();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                showLoginFailed();
            }

            @Override
            public void onProgress(int progress) {
                //Not used
            }
        });
    }

    private void showLoginFailed() {
        if (mLoginView == null) return;
        mLoginView.showLoginFailed();
    }

    private void showSuccessfulLogin(String userId) {
        if (mLoginView == null) return;
        mLoginView.showSuccessfulLogin();
    }
}
