package se.melterel.contactsync.account

import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import app.KeepApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.bindAppService

/** The app's account authenticator as Android's account manager binds and calls it. */
@RunWith(RobolectricTestRunner::class)
class AuthenticatorTest {
    private val app = ApplicationProvider.getApplicationContext<KeepApplication>()
    private val accounts = AccountManager.get(app)

    @Test fun addAccountCreatesTheAppsAccountAndTheOtherCallsAnswerAsWritten() {
        // No activity and no callback, so .result blocks until the authenticator answers.
        fun add(options: Bundle?) = accounts.addAccount(app.packageName, null, null, options, null, null, null).result
        val named = bundleOf("AccountName" to "Telvivik") // as log-in asks
        assertEquals("Telvivik", add(named).getString(AccountManager.KEY_ACCOUNT_NAME))
        // A second account with a taken name gets "1" appended.
        assertEquals("Telvivik1", add(named).getString(AccountManager.KEY_ACCOUNT_NAME))
        assertEquals(listOf("Telvivik", "Telvivik1"), accounts.getAccountsByType(app.packageName).map { it.name })
        // without a name the caller is sent to the screen that adds accounts
        assertEquals("${app.packageName}.ADD_ACTIVITY", add(null).getParcelable(AccountManager.KEY_INTENT, Intent::class.java)!!.action)

        val answers = mutableListOf<Bundle>()
        val response = object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle) { answers += value }
            // Only results are recorded; the other callbacks are ignored.
            override fun onRequestContinued() {}
            override fun onError(code: Int, message: String?) {}
        }
        val account = accounts.getAccountsByType(app.packageName)[0]
        // The service is bound directly, so its binder interface can be called as the account
        // manager calls it.
        val (service, binder) = bindAppService(AccountManager.ACTION_AUTHENTICATOR_INTENT)
        val authenticator = IAccountAuthenticator.Stub.asInterface(binder)
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER") // held by the system, which makes these calls
        // Only the next two calls add to the answers.
        authenticator.getAuthToken(response, account, "token", Bundle()) // no token, no answer
        authenticator.hasFeatures(response, account, arrayOf("feature"))
        authenticator.getAccountRemovalAllowed(response, account)
        // In call order: hasFeatures answers false, getAccountRemovalAllowed answers true.
        assertEquals(listOf(false, true), answers.map { it.getBoolean(AccountManager.KEY_BOOLEAN_RESULT) })
        service.destroy() // unbound: its authenticator is not kept for the next test's application
    }
}
