/*
 * Runs a real login and two syncs against the test backend. It checks that the clean-up service
 * drops the contact mappings and photo hashes of raw contacts removed from the device. The first
 * sync leaves one mapping for the server's contact and a photo hash for the device contact that
 * has a photo. After both raw contacts are deleted, the second sync enqueues the clean-up, and the
 * test drains that work before reading the stores.
 */
package se.melterel.contactsync.sync.data.contacts

import android.content.ContentUris
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds.Photo
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import app.KeepApplication
import app.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.Host
import testing.TestWorkManager
import testing.addDeviceContact
import testing.forgetJobIntentEnqueuers
import testing.logInWithContacts
import testing.offMain
import testing.runEnqueuedWork
import testing.syncNow

/** The clean-up each sync enqueues: mappings and photo hashes of raw contacts deleted on the device go. */
@RunWith(RobolectricTestRunner::class)
class MappingCleanupTest {
    private val workManager = TestWorkManager()
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(workManager).around(compose)

    private val app = ApplicationProvider.getApplicationContext<KeepApplication>()

    @Test fun afterASyncTheContactsDeletedOnTheDeviceLoseTheirMappingsAndPhotoHashes() {
        forgetJobIntentEnqueuers()
        val user = compose.logInWithContacts("cleanup@example.com")
        Host.backend.addContact(user, "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Server;Sam\r\nFN:Sam Server\r\nEND:VCARD\r\n")
        val withPhoto = addDeviceContact("Pia", "Foto", "+46 70 999 99 99")
        app.contentResolver.insert(Data.CONTENT_URI, ContentValues().apply {
            put(Data.RAW_CONTACT_ID, withPhoto)
            put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
            put(Photo.PHOTO, byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE0.toByte(), 1, 2, 3)) // a JPEG's start
        })
        compose.syncNow()
        // the stores as the component hands them to the clean-up
        val stores = Robolectric.buildService(MappingCleanupService::class.java).create().get()
        val mappings = stores.mContactMappings
        val imageHashes = stores.imageHashMappings
        // single() fails unless the first sync left exactly one mapping, the one for the server's
        // contact. Its rawContactID is a String, which is why it is turned into a Long before the
        // delete.
        val fromServer = offMain { mappings.listAll().single().rawContactID }
        offMain { assertNotNull(imageHashes.getImageHashForContact(withPhoto.toString())) }

        // both deleted in the phone's contacts app; the next sync ends with the clean-up
        for (id in listOf(fromServer.toLong(), withPhoto)) {
            app.contentResolver.delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, id), null, null)
        }
        compose.syncNow()
        // Keeps calling runEnqueuedWork for the clean-up's job id while it returns true, so the
        // work queued by the second sync has run before the stores are checked.
        while (runEnqueuedWork(MappingCleanupService::class.java, MappingCleanupService.JOB_ID)) Unit
        offMain {
            assertEquals(0, mappings.numberMappings)
            // The photo hash is looked up by the raw contact id as a String, the same key used
            // before the delete.
            assertNull(imageHashes.getImageHashForContact(withPhoto.toString()))
        }
    }

}
