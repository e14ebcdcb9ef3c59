/*
 * Dagger members injector for MappingCleanupService. It holds one provider per injected field, and
 * in injectMembers it takes a value from each provider and assigns it to the matching
 * package-visible field of the given service.
 */
package se.melterel.contactsync.sync.data.contacts;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMappings;

public final class MappingCleanupService_MembersInjector
    implements MembersInjector<MappingCleanupService> {
  private final Provider<ContactMappings> mContactMappingsProvider;

  private final Provider<ImageHashMappings> imageHashMappingsProvider;

  public MappingCleanupService_MembersInjector(
      Provider<ContactMappings> mContactMappingsProvider,
      Provider<ImageHashMappings> imageHashMappingsProvider) {
    this.mContactMappingsProvider = mContactMappingsProvider;
    this.imageHashMappingsProvider = imageHashMappingsProvider;
  }

  public static MembersInjector<MappingCleanupService> create(
      Provider<ContactMappings> mContactMappingsProvider,
      Provider<ImageHashMappings> imageHashMappingsProvider) {
    return new MappingCleanupService_MembersInjector(
        mContactMappingsProvider, imageHashMappingsProvider);
  }

  /**
   * The providers are asked at each call, so each service instance gets whatever the providers
   * return at that moment. The contact mappings field is set first, then the image hash field.
   */
  @Override
  public void injectMembers(MappingCleanupService instance) {
    injectMContactMappings(instance, mContactMappingsProvider.get());
    injectImageHashMappings(instance, imageHashMappingsProvider.get());
  }

  /**
   * These static setters let a field be assigned directly with a ready value, without going
   * through a provider.
   */
  public static void injectMContactMappings(
      MappingCleanupService instance, ContactMappings mContactMappings) {
    instance.mContactMappings = mContactMappings;
  }

  public static void injectImageHashMappings(
      MappingCleanupService instance, ImageHashMappings imageHashMappings) {
    instance.imageHashMappings = imageHashMappings;
  }
}
