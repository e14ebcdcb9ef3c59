package testing

import android.Manifest
import android.app.Application
import android.app.Service
import android.content.ContentProviderOperation
import android.content.ContentUris
import android.content.Intent
import android.os.IBinder
import android.provider.ContactsContract.AUTHORITY
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * A getter, not a stored value: Robolectric makes a new Application for each test, and a stored
 * one would keep the first test's.
 */
private val app get() = ApplicationProvider.getApplicationContext<Application>()

/** Logs [user] (new on the backend) in through the login screen, on a phone with contacts the app may read and write. */
fun ComposeTestRule.logInWithContacts(user: String): String {
    // Registered before the grant and login, so the contacts authority resolves whenever the app
    // first reaches it.
    Host.registerContacts()
    shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    // The string createUser answers is used as the password.
    logIn(user, Host.backend.createUser(user))
    // "Sync now" shows only once the login has gone through.
    waitForText("Sync now")
    return user
}

/**
 * As the phone's contacts app saves a new contact in the phone's own (local) account. Its name has
 * non-ASCII text too: vCards go as quoted-printable, but the account's folder goes as it is.
 */
fun addDeviceContact(given: String, family: String, number: String): Long {
    // The two data rows take the raw contact's new id through back-reference 0, so the raw contact
    // insert must stay first in this one batch.
    val ops = arrayListOf(
        ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
            .withValue(RawContacts.ACCOUNT_TYPE, "com.android.localphone")
            .withValue(RawContacts.ACCOUNT_NAME, "Åsas telefon").build(),
        ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
            .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.GIVEN_NAME, given)
            .withValue(StructuredName.FAMILY_NAME, family).withValue(StructuredName.DISPLAY_NAME, "$given $family").build(),
        ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
            .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number)
            .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build())
    // Result 0 is the raw contact insert, so this is the raw contact id, not an aggregated contact
    // id.
    return ContentUris.parseId(app.contentResolver.applyBatch(AUTHORITY, ops)[0].uri!!)
}

/**
 * Binds the service the app's manifest declares for [action] as Android does: created, then asked for
 * its binder. Destroy it through the controller where it keeps state beyond the test (as Android unbinds).
 */
fun bindAppService(action: String): Pair<ServiceController<out Service>, IBinder?> {
    val intent = Intent(action).setPackage(app.packageName)
    // Fails with a NullPointerException when the manifest declares no service for the action.
    val name = app.packageManager.resolveService(intent, 0)!!.serviceInfo.name
    // create() runs onCreate before onBind, as Android does; the caller owns the controller and
    // must destroy it.
    val service = Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create()
    return service to service.get().onBind(intent)
}

/** Taps "Sync now" on the Sync tab and waits until the sync screen is gone. */
fun ComposeTestRule.syncNow() {
    onNodeWithText("Sync now").performClick()
    // Waiting for the sync screen first keeps the next wait from passing before the screen has
    // even appeared.
    waitForText("Syncing")
    waitUntil(30_000) { onAllNodes(hasText("Syncing")).fetchSemanticsNodes().isEmpty() }
}

