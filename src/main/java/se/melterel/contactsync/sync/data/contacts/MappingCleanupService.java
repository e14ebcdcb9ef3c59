/*
 * Removes stored contact mappings and image hashes whose raw contact no longer exists in the
 * Android contacts provider. A caller queues work through enqueueWork. JobIntentService then
 * creates the service, whose onCreate injects the two stores, and runs onHandleWork in the
 * background. onHandleWork reads the set of live raw contact ids and checks every stored mapping
 * against it. It deletes the orphaned mappings, then asks the image hash store to drop hashes for
 * any id outside that same set.
 */
package se.melterel.contactsync.sync.data.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.app.JobIntentService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMapping;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMappings;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.resources.SyncApplication;

public class MappingCleanupService extends JobIntentService {
    private static final String TAG = MappingCleanupService.class.getSimpleName();
    private static final String[] PROJECTION = {ContactsContract.RawContacts._ID};
    private static final String SELECTION = ContactsContract.RawContacts.DELETED + "=0";
    /**
     * JobIntentService requires every enqueue for this service class to use this same job id.
     */
    static final int JOB_ID = 1000;

    @Inject
    ContactMappings mContactMappings;
    @Inject
    ImageHashMappings imageHashMappings;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, MappingCleanupService.class, JOB_ID, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((SyncApplication) getApplication()).getSyncLibraryComponent().inject(this);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.debug(TAG, "running mapping clean up");
        try {
            Set<String> nonDeletedRawContacts = getNonDeletedRawContacts();
            List<ContactMapping> mappings = mContactMappings.listAll();
            // The raw contact ids that still have a mapping but whose contact is gone.
            List<String> deletedRawContacts = new ArrayList<>();
            for (ContactMapping mapping : mappings) {
                // Ids are compared as strings, so a mapping id must match the decimal form that
                // getNonDeletedRawContacts produces; for example, raw contact 42 matches only
                // "42".
                if (!nonDeletedRawContacts.contains(mapping.getRawContactID())) {
                    deletedRawContacts.add(mapping.getRawContactID());
                }
            }
            // Mappings are deleted before image hashes. If the second call throws, the catch below
            // logs it, and the mappings already removed stay removed.
            mContactMappings.deleteMappingsForContacts(deletedRawContacts);
            imageHashMappings.deleteImageHashesForContactsNotInList(nonDeletedRawContacts);
        } catch (Exception e) {
            Log.error(TAG, "could not successfully run clean up service");
        }
    }

    private Set<String> getNonDeletedRawContacts() {
        Cursor cursor = null;
        HashSet<String> raw = new HashSet<>();
        try {
            // SELECTION keeps only rows with DELETED=0, so raw contacts that are marked deleted
            // but not yet purged count as gone. A null cursor makes moveToNext throw, which ends
            // the run in onHandleWork's catch before anything is deleted.
            cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, PROJECTION, SELECTION, null, ContactsContract.RawContacts._ID + " ASC");
            while (cursor.moveToNext()) {
                long rawContactId = cursor.getLong(0);
                raw.add(String.valueOf(rawContactId));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return raw;
    }
}
