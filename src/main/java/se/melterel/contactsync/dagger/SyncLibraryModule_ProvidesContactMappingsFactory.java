/*
 * Builds the contact mappings object on top of the mapping DAO. get() fetches the DAO from its
 * provider and passes it to the module's method, and the result is checked for null before it is
 * returned.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountprovider.contactmapping.ContactMappings;
import se.melterel.contactsync.accountsettings.dao.ContactMappingDao;

/**
 * Provides the persistent ContactMappings store over ContactMappingDao through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesContactMappingsFactory
    implements Factory<ContactMappings> {
  private final SyncLibraryModule module;

  /**
   * Lookup is deferred to get(); constructing this factory does not resolve the DAO.
   */
  private final Provider<ContactMappingDao> contactMappingDaoProvider;

  public SyncLibraryModule_ProvidesContactMappingsFactory(SyncLibraryModule module,
      Provider<ContactMappingDao> contactMappingDaoProvider) {
    this.module = module;
    this.contactMappingDaoProvider = contactMappingDaoProvider;
  }

  /**
   * One DAO lookup and one module call happen per invocation; nothing is stored.
   */
  @Override
  public ContactMappings get() {
    return providesContactMappings(module, contactMappingDaoProvider.get());
  }

  /**
   * Static creator for component code; it only stores the two references.
   */
  public static SyncLibraryModule_ProvidesContactMappingsFactory create(SyncLibraryModule module,
      Provider<ContactMappingDao> contactMappingDaoProvider) {
    return new SyncLibraryModule_ProvidesContactMappingsFactory(module, contactMappingDaoProvider);
  }

  public static ContactMappings providesContactMappings(SyncLibraryModule instance,
      ContactMappingDao contactMappingDao) {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesContactMappings(
        contactMappingDao));
  }
}
