/*
 * Stores and reads contact mappings through a ContactMappingDao, converting each ContactMapping to
 * the DAO's entity class of the same simple name on the way in and back on the way out. Inserts
 * save one mapping per DAO call and count only those that did not throw SQLException, so one
 * failing row does not stop the rest. Deletes split the contact ID list into chunks and add up the
 * per-chunk counts, so a delete is not one atomic write. Lookups return null when the DAO finds no
 * row.
 */
package se.melterel.contactsync.accountprovider.contactmapping;

import android.database.SQLException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import se.melterel.contactsync.accountsettings.dao.ContactMappingDao;

public class ContactMappingsPersistent implements ContactMappings {
    private static final String TAG = "ContactMappings";
    // number of contact IDs passed to each DAO delete statement
    private static final int DELETE_CONTACT_MAPPINGS_BATCH_SIZE = 100;
    private final ContactMappingDao mContactMappingDao;

    public ContactMappingsPersistent(ContactMappingDao contactMappingDao) {
        mContactMappingDao = contactMappingDao;
    }

    @Override
    public int insertMappings(List<ContactMapping> contactMappings) {
        if (contactMappings == null) {
            throw new IllegalArgumentException();
        }
        // Only saves that returned without an SQLException are counted; with 5 mappings and one
        // failing, 4 is returned and the failure is only logged.
        int insertCount = 0;
        for (ContactMapping contactMapping : contactMappings) {
            try {
                mContactMappingDao.saveContactMapping(convertToContactMappingEntity(contactMapping));
                insertCount++;
            } catch (SQLException exc) {
                Log.w(TAG, "Failed to save contact mapping due to: " + exc.getMessage());
            }
        }
        return insertCount;
    }

    @Override
    public int deleteMappingsForContacts(List<String> contactIDs) {
        if (contactIDs == null) {
            throw new IllegalArgumentException();
        }
        //Deleting a large amount of contact mappings directly might result in a too big batch (due to binding limits),
        //so we delete in batches of N contact IDs
        int deleteCount = 0;
        // With 250 IDs this gives chunks of 100, 100 and 50, so three DAO calls. An empty list
        // gives no chunks and returns 0 without calling the DAO.
        List<List<String>> listBatch = splitListIntoBatches(contactIDs, DELETE_CONTACT_MAPPINGS_BATCH_SIZE);
        for (List<String> chunkedList : listBatch) {
            // Each chunk is deleted by its own DAO call, and the per-chunk counts are summed.
            deleteCount += mContactMappingDao.deleteByContactIDs(chunkedList);
        }
        return deleteCount;
    }

    @Override
    public ContactMapping getMappingForRawContactID(String rawContactID) {
        if (TextUtils.isEmpty(rawContactID)) {
            throw new IllegalArgumentException();
        }
        // The lookup key is the raw contact ID, which the entity keeps in its contactId field.
        se.melterel.contactsync.accountsettings.entities.ContactMapping contactMappingEntity = mContactMappingDao.getContactMappingByContactId(rawContactID);
        return convertToContactMapping(contactMappingEntity);
    }

    @Override
    public ContactMapping getMappingForGeneratedID(String generatedID) {
        if (TextUtils.isEmpty(generatedID)) {
            throw new IllegalArgumentException();
        }
        se.melterel.contactsync.accountsettings.entities.ContactMapping contactMappingEntity = mContactMappingDao.getContactMappingByGeneratedId(generatedID);
        return convertToContactMapping(contactMappingEntity);
    }

    @Override
    public List<ContactMapping> listAll() {
        // The timing covers both the DAO fetch and the conversion, and is used only for the log
        // line.
        long startTime = System.currentTimeMillis();
        List<ContactMapping> contactMappings = new ArrayList<>();
        List<se.melterel.contactsync.accountsettings.entities.ContactMapping> contactMappingEntities = mContactMappingDao.getAllContactMappings();
        // Each entity goes through the ContactMapping constructor, so a stored row with an empty
        // field makes the whole listing throw.
        for (se.melterel.contactsync.accountsettings.entities.ContactMapping contactMappingEntity : contactMappingEntities) {
            contactMappings.add(convertToContactMapping(contactMappingEntity));
        }
        long endTime = System.currentTimeMillis();
        Log.i(TAG, "Fetching all (" + contactMappings.size() + ") contact mappings took: " + (endTime - startTime) + "ms.");
        return contactMappings;
    }

    @Override
    public int getNumberMappings() {
        return mContactMappingDao.count();
    }

    /**
     * Used by insertMappings. The raw contact ID goes to contactId and the generated ID to genId.
     * convertToContactMapping reverses this, so the two methods must stay in step.
     */
    private static se.melterel.contactsync.accountsettings.entities.ContactMapping convertToContactMappingEntity(ContactMapping contactMapping) {
        se.melterel.contactsync.accountsettings.entities.ContactMapping contactMappingEntity = new se.melterel.contactsync.accountsettings.entities.ContactMapping();
        contactMappingEntity.contactId = contactMapping.getRawContactID();
        contactMappingEntity.accountName = contactMapping.getAccountName();
        contactMappingEntity.accountType = contactMapping.getAccountType();
        contactMappingEntity.genId = contactMapping.getGeneratedID();
        return contactMappingEntity;
    }

    /**
     * A null entity is passed through as null, which is how both lookups report a missing mapping.
     */
    private static ContactMapping convertToContactMapping(se.melterel.contactsync.accountsettings.entities.ContactMapping contactMappingEntity) {
        if (contactMappingEntity == null) {
            return null;
        }
        return new ContactMapping(contactMappingEntity.accountName,
                contactMappingEntity.accountType,
                contactMappingEntity.genId,
                contactMappingEntity.contactId);
    }

    /**
     * Each subList is copied into a new ArrayList, so the chunks are not views backed by the
     * caller's list.
     */
    private static List<List<String>> splitListIntoBatches(List<String> list, int sizeOfChunks) {
        List<List<String>> listOfChunks = new ArrayList<>();
        int totalCount = list.size();
        for (int startIndex = 0; startIndex < totalCount; startIndex += sizeOfChunks) {
            // Math.min clips the last chunk: for 250 items and a chunk size of 100, the third pass
            // covers indices 200 up to 250.
            int endIndex = Math.min(totalCount, startIndex + sizeOfChunks);
            listOfChunks.add(new ArrayList<>(list.subList(startIndex, endIndex)));
        }
        return listOfChunks;
    }
}
