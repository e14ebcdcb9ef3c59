/*
 * STAND-IN for the part of Android's account manager service that Robolectric lacks: addAccount is
 * handed to the authenticator service that the installed app declares for the account type (action
 * android.accounts.AccountAuthenticator with its authenticator XML), bound and called as Android
 * does, instead of Robolectric's canned answer. Other account types keep Robolectric's behaviour.
 * The tests and the run install it in src/test/resources/robolectric.properties.
 */
package stubs.accounts;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAccountManager;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@Implements(AccountManager.class)
public class AuthenticatorAccountManager extends ShadowAccountManager {

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
            Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA)) {
            if (accountType.equals(accountTypeOf(context, info))) {
                Result result = new Result();
                try {
                    ServiceController<? extends Service> service = Robolectric.buildService(
                            Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create();
                    // the system server holds this permission when it calls an authenticator
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
                    IAccountAuthenticator.Stub.asInterface(service.get().onBind(intent))
                            .addAccount(result, accountType, authTokenType, requiredFeatures, options);
                    // then it unbinds, and the service, bound by no one, is destroyed
                    service.unbind().destroy();
                } catch (Exception e) {
                    result.error = new AuthenticatorException(e);
                } finally {
                    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.ACCOUNT_MANAGER");
                }
                if (callback != null) {
                    new Handler(handler != null ? handler.getLooper() : Looper.getMainLooper()).post(() -> callback.run(result));
                }
                return result;
            }
        }
        return super.addAccount(accountType, authTokenType, requiredFeatures, options, activity, callback, handler);
    }

    private static String accountTypeOf(Context context, ResolveInfo info) {
        try (XmlResourceParser xml = info.serviceInfo.loadXmlMetaData(context.getPackageManager(),
                AccountManager.AUTHENTICATOR_META_DATA_NAME)) {
            while (xml != null && xml.next() != XmlResourceParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlResourceParser.START_TAG && "account-authenticator".equals(xml.getName())) {
                    return xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType");
                }
            }
        } catch (Exception e) {
            // an unreadable declaration serves no account type
        }
        return null;
    }

    /** The authenticator's answer, handed back as the future's result. */
    private static class Result extends IAccountAuthenticatorResponse.Stub implements AccountManagerFuture<Bundle> {
        Bundle bundle;
        AuthenticatorException error;

        @Override public void onResult(Bundle value) { bundle = value; }
        @Override public void onRequestContinued() { }
        @Override public void onError(int code, String message) { error = new AuthenticatorException(code + ": " + message); }

        @Override public boolean cancel(boolean mayInterruptIfRunning) { return false; }
        @Override public boolean isCancelled() { return false; }
        @Override public boolean isDone() { return true; }

        @Override public Bundle getResult() throws AuthenticatorException {
            if (error != null) throw error;
            return bundle;
        }

        @Override public Bundle getResult(long timeout, TimeUnit unit) throws AuthenticatorException {
            return getResult();
        }
    }
}
