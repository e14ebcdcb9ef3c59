/*
 * Translates identifiers between server form and local raw contact form, using the shared
 * ContactMappings store for known pairs and a private set for IDs issued by this instance. IDs
 * starting with "gen-" count as generated and resolve through a mapping, while any other ID passes
 * through unchanged in both directions. New mappings arrive through the listener callback and are
 * written into the same store that the lookups read.
 */
package se.melterel.contactsync.sync.data.impl;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;

import se.melterel.contactsync.accountprovider.contactmapping.ContactMapping;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMappings;
import se.melterel.contactsync.sync.data.api.ContactIDTranslator;
import se.melterel.contactsync.sync.data.contacts.ContactsHandler;

public class ContactIDTranslatorImpl implements ContactIDTranslator, ContactsHandler.ContactMappingListener {

    private static final String GENERATED_ID_PREFIX = "gen-";
    private ContactMappings mContactMappings;
    /**
     * Holds every ID returned by generateID; nothing here removes entries, so each call shrinks
     * the pool of free values for later calls.
     */
    private HashSet<String> mGeneratedIDs;
    private Random mRandom;

    public ContactIDTranslatorImpl(ContactMappings contactMappings) {
        mContactMappings = contactMappings;
        mGeneratedIDs = new HashSet<String>();
        mRandom = new Random();
    }

    @Override
    public String fromServerID(String id) {
        // An empty or null id throws IllegalArgumentException here. A generated ID with no stored
        // mapping throws NoSuchElementException, while a plain ID is returned as is.
        if (isGeneratedID(id)) {
            ContactMapping contactMapping = mContactMappings.getMappingForGeneratedID(id);
            if (contactMapping == null) {
                throw new NoSuchElementException("No item exist with id = " + id);
            }
            return contactMapping.getRawContactID();
        }
        return id;
    }

    @Override
    public String fromContactID(String id) {
        ContactMapping contactMapping = mContactMappings.getMappingForRawContactID(id);
        // A raw contact without a mapping keeps its own ID as its server form.
        return contactMapping != null? contactMapping.getGeneratedID() : id;
    }

    @Override
    public String generateID(int maxNumberOfIDs) {
        // If all IDs are already in use, cannot generate a new one
        if (maxNumberOfIDs <= mContactMappings.getNumberMappings() + mGeneratedIDs.size())
            throw new IllegalArgumentException("Cannot generate anymore IDs within the given max number of IDs");
        String id;

        // Picks a number in 1..maxNumberOfIDs and retries until neither a stored mapping nor this
        // instance already uses it; with maxNumberOfIDs 3, one mapping and one issued ID, the
        // check above passes and the loop repeats until it draws the remaining free value.
        do {
            id = GENERATED_ID_PREFIX + (mRandom.nextInt(maxNumberOfIDs) + 1);
        } while (mContactMappings.getMappingForGeneratedID(id) != null || mGeneratedIDs.contains(id));

        mGeneratedIDs.add(id);
        return id;
    }


    @Override
    public void onContactMappingUpdate(List<ContactMapping> contactMappings) {
        mContactMappings.insertMappings(contactMappings);
    }


    private static final boolean isGeneratedID(String id) {
        if (TextUtils.isEmpty(id))
            throw new IllegalArgumentException();
        return id.startsWith(GENERATED_ID_PREFIX);
    }
}
