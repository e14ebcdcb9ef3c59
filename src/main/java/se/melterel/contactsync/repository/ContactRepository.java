package se.melterel.contactsync.repository;

import androidx.annotation.NonNull;

import java.util.List;

import se.melterel.contactsync.entity.Contact;

public interface ContactRepository {

    /**
     * The raw contacts of one account. Never returns null; an empty list means no contacts matched.
     */
    @NonNull
    List<Contact> loadContacts(String accountName, String accountType);
}
