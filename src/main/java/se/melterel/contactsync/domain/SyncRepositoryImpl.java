/*
 * Combines the containers found in raw contact rows with those from the account manager into one
 * collection, keyed by each container's key so a container present in both sources appears once.
 */
package se.melterel.contactsync.domain;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import se.melterel.contactsync.entity.ContactContainer;
import se.melterel.contactsync.repository.SyncRepository;

public class SyncRepositoryImpl implements SyncRepository
{
    private final SyncRepository mSyncRepositoryRaw;
    private final SyncRepository mSyncRepositoryAccountManager;

    public SyncRepositoryImpl(SyncRepository syncRepository, SyncRepository accountManagerSyncRepository)
    {
        mSyncRepositoryRaw = syncRepository;
        mSyncRepositoryAccountManager = accountManagerSyncRepository;
    }

    @Override
    public Collection<ContactContainer> loadContactContainers()
    {
        // Keys decide identity: if the raw rows yield keys A and B and the account manager yields
        // B and C, the result holds three containers, with B taken from the account manager.
        Map<String, ContactContainer> result = new HashMap<>();
        for (ContactContainer contactContainer : mSyncRepositoryRaw.loadContactContainers())
            result.put(contactContainer.getContainerKey(), contactContainer);
        // Account manager containers replace raw containers with the same key.
        for (ContactContainer contactContainer : mSyncRepositoryAccountManager.loadContactContainers())
            result.put(contactContainer.getContainerKey(), contactContainer);

        // The values view of a HashMap has no defined order, so callers must not rely on any
        // ordering.
        return result.values();
    }
}
