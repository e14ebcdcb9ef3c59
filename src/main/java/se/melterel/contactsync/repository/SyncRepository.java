/*
 * Supplies the contact containers to sync; never null, per its annotation.
 */
package se.melterel.contactsync.repository;

import androidx.annotation.NonNull;

import java.util.Collection;

import se.melterel.contactsync.entity.ContactContainer;

public interface SyncRepository {

    @NonNull
    Collection<ContactContainer> loadContactContainers();
}
