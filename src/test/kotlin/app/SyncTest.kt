/*
 * Runs real sync sessions from the Sync tab against the Host backend and checks the contacts on
 * both sides. A RuleChain sets up TestWorkManager before the Compose rule. Each test logs in with
 * logInWithContacts, writes device contacts through the ContentResolver, and starts a session with
 * syncNow. The first test covers upload, download including postal addresses, leaving unchanged
 * contacts unsent, and sending a number added on the device. The other two cover a contact deleted
 * on the device, and a session refused after revocation, which must log the user out and report
 * the error to the backend.
 */
package app

import android.content.ContentValues
import android.content.ContentUris
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Host
import testing.TestWorkManager
import testing.addDeviceContact
import testing.logInWithContacts
import testing.syncNow
import testing.waitForText

/** "Sync now" on the Sync tab: a SyncML session with the stand-in server over the app's own transport. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private val workManager = TestWorkManager()
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * outerRule(workManager).around(compose): the work manager is set up before the activity
     * launches and is torn down after it.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(workManager).around(compose)

    private val app = ApplicationProvider.getApplicationContext<KeepApplication>()
    private val resolver = app.contentResolver

    @Test fun syncNowSendsDeviceContactsUpAndBringsServerContactsDown() {
        val user = compose.logInWithContacts("sync@example.com")
        // addDeviceContact returns the raw contact id, which is kept so this contact's numbers can
        // be read later.
        val asa = addDeviceContact("Åsa", "Öberg", "+46 70 111 11 11")
        addDeviceContact("Bo", "Ek", "+46 70 222 22 22")
        // vcard has a single "END:" (the one in END:VCARD), so replace puts the two ADR lines just
        // before it; the home address has a postcode and country, the work address has neither.
        Host.backend.addContact(user, vcard("Sam", "Server", "+46 70 333 33 33")
            .replace("END:", "ADR;HOME:;;Main St 1;Lund;;22100;Sweden\r\nADR;WORK:;;Box 2;Malmo\r\nEND:"))

        compose.syncNow()
        compose.waitForText("Last backup: Just now")
        compose.onNodeWithText("Your contacts are safe").assertExists()
        val server = Host.backend.contactsOf(user)
        // Three cards: the two uploaded device contacts plus the one seeded on the server.
        assertEquals(3, server.size)
        assertTrue(server.any { "=C3=85sa" in it && "+46 70 111 11 11" in it })
        assertTrue(server.any { "N:Ek;Bo" in it })
        // The filter keeps raw contacts whose account type equals the package name; only the
        // server-only contact's display name is expected there, e.g. vcard("A", "B", …) writes
        // "FN:A B".
        assertEquals(listOf("Sam Server"), dataOf(StructuredName.DISPLAY_NAME, "${RawContacts.ACCOUNT_TYPE}=? AND ${Data.MIMETYPE}=?",
            app.packageName, StructuredName.CONTENT_ITEM_TYPE))
        // The second address has no country or postcode of its own and takes none from the first.
        assertEquals(listOf("Sweden", null), dataOf(StructuredPostal.COUNTRY, "${Data.MIMETYPE}=?", StructuredPostal.CONTENT_ITEM_TYPE))

        // Unchanged contacts are not sent again: a change made meanwhile on the server is kept and comes down.
        val asaOnServer = server.indexOfFirst { "=C3=85sa" in it }
        // The index found in contactsOf is reused with contactIdsOf, so both lists must come in
        // the same order.
        Host.backend.updateContact(user, Host.backend.contactIdsOf(user)[asaOnServer],
            server[asaOnServer].replace("+46 70 111 11 11", "+46 70 555 55 55"))
        compose.syncNow()
        // After the sync the server card still holds the server-side number, so the unchanged
        // device copy did not overwrite it.
        assertTrue(Host.backend.contactsOf(user)[asaOnServer].contains("+46 70 555 55 55"))
        // The device contact now has only the new number; the old one was replaced, not kept next
        // to it.
        assertEquals(listOf("+46 70 555 55 55"), numbersOf(asa))

        // A number added on the device reaches the server.
        resolver.insert(Data.CONTENT_URI, ContentValues().apply {
            // Inserted as a new Data row on the existing raw contact, so the contact counts as
            // changed on the device.
            put(Data.RAW_CONTACT_ID, asa)
            put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
            put(Phone.NUMBER, "+46 70 444 44 44")
            put(Phone.TYPE, Phone.TYPE_HOME)
        })
        compose.syncNow()
        assertTrue(Host.backend.contactsOf(user).any { "=C3=85sa" in it && "+46 70 444 44 44" in it })
    }

    @Test fun contactDeletedOnTheDeviceIsDeletedOnTheServer() {
        val user = compose.logInWithContacts("delete@example.com")
        // Ten contacts with family names P1 to P10; ids[8] is the one named P9.
        val ids = (1..10).map { addDeviceContact("Person", "P$it", "+46 70 000 00 $it") }
        compose.syncNow()
        assertEquals(10, Host.backend.contactsOf(user).size)

        resolver.delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, ids[8]), null, null)
        compose.syncNow()
        val server = Host.backend.contactsOf(user)
        assertEquals(9, server.size)
        // "P9" is not a substring of any other name here (P1–P8, P10), so none() checks only the
        // deleted contact.
        assertTrue(server.none { "P9" in it })
    }

    @Test fun syncWithRevokedCredentialsLogsTheUserOut() {
        val user = compose.logInWithContacts("revoked@example.com")
        Host.backend.revokeUser(user)
        compose.onNodeWithText("Sync now").performClick()
        // Waits up to 60 000 ms, longer than the other waits in this file.
        compose.waitForText("Create an account", 60_000)
        assertTrue(app.appComponent.syncSettingsDataStore().mobicalUser.blockingFirst().isLoggedOut)
        // the failed session was reported to the server
        assertTrue(Host.backend.clientErrors().any { "AuthenticationFailed" in it.path("errorMessage").asText() })
    }

    /**
     * Reads one column of every matching Data row into a list, in cursor order; use closes the
     * cursor, and !! fails if query returns null.
     */
    private fun dataOf(column: String, where: String, vararg args: String): List<String> =
        resolver.query(Data.CONTENT_URI, arrayOf(column), where, arrayOf(*args), null)!!.use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    /**
     * Phone numbers of one raw contact, matched by its id and the phone MIME type.
     */
    private fun numbersOf(rawContactId: Long) =
        dataOf(Phone.NUMBER, "${Data.RAW_CONTACT_ID}=? AND ${Data.MIMETYPE}=?", rawContactId.toString(), Phone.CONTENT_ITEM_TYPE)

    /**
     * Builds a vCard 2.1 with CRLF line ends; N is "family;given" and FN is "given family".
     */
    private fun vcard(given: String, family: String, number: String) =
        "BEGIN:VCARD\r\nVERSION:2.1\r\nN:$family;$given\r\nFN:$given $family\r\nTEL;CELL:$number\r\nEND:VCARD\r\n"
}
