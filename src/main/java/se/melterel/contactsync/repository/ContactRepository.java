package se.melterel.contactsync.repository;

import androidx.annotation.NonNull;

import java.util.List;

import se.melterel.contactsync.entity.Contact;

public interface ContactRepository {

    /**
     * Never returns null; an empty list means no contacts matched.
     */
    @NonNull
    List<Contact> loadContacts(String where, String orderBy);
}
