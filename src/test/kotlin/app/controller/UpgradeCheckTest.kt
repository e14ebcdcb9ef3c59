/*
 * Checks that a remote minimum app version and a critical info banner each stop a pushed sync, and
 * that clearing the banner lets the sync run again. The test logs in a user who has one contact on
 * the server. It then sets remote config values, runs the pushed sync through TestWorkManager and
 * starts UpgradeCheckActivity directly to see whether the upgrade dialog appears. Because
 * FirebaseRemoteConfig.getInstance() is shared across the process, both keys are overwritten after
 * each test.
 */
package app.controller

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract.RawContacts
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.fragment.app.DialogFragment
import androidx.work.WorkInfo
import app.controller.fragment.UpgradeRequiredDialogFragment
import app.ui.MainActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Host
import testing.TestWorkManager
import testing.logIn
import testing.runPushedSync
import testing.waitForText

@RunWith(RobolectricTestRunner::class)
class UpgradeCheckTest {
    private val workManager = TestWorkManager()
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The work manager rule wraps the compose rule, so it is set up before MainActivity is
     * launched and torn down after it.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(workManager).around(compose)
    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    // Nothing in the app starts UpgradeCheckActivity; it is started here as Android starts an activity.
    private fun startUpgradeCheck() = Robolectric.buildActivity(UpgradeCheckActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }
    /**
     * This is null when no fragment with the dialog's tag was added, which is the case the
     * assertNull below checks.
     */
    private val UpgradeCheckActivity.upgradeDialog
        get() = supportFragmentManager.findFragmentByTag(UpgradeRequiredDialogFragment.TAG) as DialogFragment?
    private fun phoneContacts() = compose.activity.contentResolver.query(RawContacts.CONTENT_URI, null, null, null, null)!!.use { it.count }

    /**
     * Overwrites both keys this test sets, so neither value reaches a later test through the
     * shared config instance.
     */
    @After fun clearRemoteValues() {
        remoteConfig.setRemoteValueForTest("appMinVersion", "")
        remoteConfig.setRemoteValueForTest("infobanner", "")
    }

    @Test fun aRemoteMinimumAboveTheAppsVersionOrACriticalBannerBlocksSync() {
        val password = Host.backend.createUser("upgrade@example.com")
        Host.registerContacts()
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        Host.backend.addContact("upgrade@example.com", "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Doe;Jane\r\nFN:Jane Doe\r\nEND:VCARD\r\n")
        compose.logIn("upgrade@example.com", password)
        compose.waitForText("Sync now")

        // With this minimum the pushed sync fails and the check shows the dialog. Its positive
        // button asks to open the store page.
        remoteConfig.setRemoteValueForTest("appMinVersion", "80508")
        assertEquals(WorkInfo.State.FAILED, workManager.runPushedSync(compose))
        val check = startUpgradeCheck()
        (check.upgradeDialog!!.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric records the intent the activity tried to start instead of launching it, so
        // its action and URI can be read here.
        val store = shadowOf(check).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=com.telvivik.mobile"), store.data)

        // Lowering the minimum alone removes the dialog. The critical banner still fails the sync,
        // so no contact reaches the phone.
        remoteConfig.setRemoteValueForTest("appMinVersion", "80507")
        remoteConfig.setRemoteValueForTest("infobanner", """{"show":true,"level":"critical","text":"Sync is paused"}""")
        assertNull(startUpgradeCheck().upgradeDialog)
        assertEquals(WorkInfo.State.FAILED, workManager.runPushedSync(compose))
        assertEquals(0, phoneContacts())

        // With the banner cleared, the same sync succeeds and writes the server's one contact as a
        // raw contact.
        remoteConfig.setRemoteValueForTest("infobanner", "")
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.runPushedSync(compose))
        assertEquals(1, phoneContacts())
    }
}
