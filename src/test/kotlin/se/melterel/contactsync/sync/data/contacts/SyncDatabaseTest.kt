/*
 * Checks the hash strategy's mark-and-commit cycle and the contact and image-hash mapping stores
 * against the app's database. The cycle is run for a named sub-database and for the null one.
 * First, hashes recorded with hash become listed by path after commit(true). Then markIfUnchanged
 * and markDeleted stage the next pass, which commit(false) applies. The mapping stores come from a
 * created MappingCleanupService and are keyed by raw contact id.
 */
package se.melterel.contactsync.sync.data.contacts

import androidx.test.core.app.ApplicationProvider
import app.KeepApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMapping
import se.melterel.contactsync.accountprovider.contactmapping.ContactMapping
import testing.offMain

/** The sync's Room database as HashStrategy and the contact and image-hash mappings use it. */
@RunWith(RobolectricTestRunner::class)
class SyncDatabaseTest {
    private val app = ApplicationProvider.getApplicationContext<KeepApplication>()

    @Test fun hashesMarkedInOneSyncAreTheCommittedStateOfTheNext() = offMain {
        val hashes = app.appComponent.hashStrategy()
        // a contacts account's sub-database (ContactsIteratorHashed) and the null one (HashedIItemIterator)
        for (sub in listOf("folder-1", null)) {
            hashes.hash("1", byteArrayOf(1), sub)
            hashes.hash("2", byteArrayOf(2), sub)
            hashes.commit(true, sub)
            // list reports each entry's path as a Long, so the ids "1" and "2" come back as 1L and
            // 2L.
            assertEquals("sub $sub", listOf(1L, 2L), hashes.list(sub).map { it.path })

            // next sync: 1 unchanged, 2 deleted
            assertTrue(hashes.markIfUnchanged("1", byteArrayOf(1), sub))
            assertFalse(hashes.markIfUnchanged("1", byteArrayOf(9), sub))
            hashes.markDeleted("2", sub)
            hashes.commit(false, sub)
            // "1" stays although its second check returned false, because the first check had
            // already marked it unchanged. "2", marked deleted, is gone.
            assertEquals("sub $sub", listOf(1L), hashes.list(sub).map { it.path })
        }
    }

    @Test fun contactAndImageHashMappingsByRawContactId() {
        // the mappings as the component hands them to the mapping clean-up
        val service = Robolectric.buildService(MappingCleanupService::class.java).create().get()
        offMain { mappingsAndImageHashes(service) }
    }

    private fun mappingsAndImageHashes(service: MappingCleanupService) {
        val mappings = service.mContactMappings
        mappings.insertMappings(listOf(ContactMapping("Telvivik", "com.telvivik.mobile", "gen-7", "11")))
        assertEquals("11", mappings.getMappingForGeneratedID("gen-7").rawContactID)
        assertEquals("gen-7", mappings.getMappingForRawContactID("11").generatedID)
        // Returns 1 because only "11" had a mapping; "12" has no row and adds nothing to the
        // count.
        assertEquals(1, mappings.deleteMappingsForContacts(listOf("11", "12")))
        assertEquals(0, mappings.numberMappings)

        val images = service.imageHashMappings
        images.insertImageHash(ImageHashMapping("11", "a"))
        images.insertImageHash(ImageHashMapping("12", "b"))
        // updateImageHash returns true when a row for "11" exists to overwrite, replacing "a" with
        // "c".
        assertTrue(images.updateImageHash(ImageHashMapping("11", "c")))
        assertEquals("c", images.getImageHashForContact("11").hashValue)
        // Deletes every hash whose contact id is not in the list: "12" goes and "11" stays, so the
        // count is 1.
        assertEquals(1, images.deleteImageHashesForContactsNotInList(listOf("11")))
        assertNull(images.getImageHashForContact("12"))
    }
}
