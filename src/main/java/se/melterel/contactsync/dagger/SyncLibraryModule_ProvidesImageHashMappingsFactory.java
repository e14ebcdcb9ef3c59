/*
 * Yields ImageHashMappings by resolving an ImageHashDao on each get() and passing it to the
 * module's providesImageHashMappings. Building the mappings therefore also triggers whatever the
 * DAO provider needs in order to produce the DAO. The static helper performs the module call and
 * the non-null check.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.accountsettings.dao.ImageHashDao;

/**
 * Provides the persistent ImageHashMappings store over ImageHashDao through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesImageHashMappingsFactory
    implements Factory<ImageHashMappings> {
  private final SyncLibraryModule module;

  private final Provider<ImageHashDao> imageHashDaoProvider;

  public SyncLibraryModule_ProvidesImageHashMappingsFactory(SyncLibraryModule module,
      Provider<ImageHashDao> imageHashDaoProvider) {
    this.module = module;
    this.imageHashDaoProvider = imageHashDaoProvider;
  }

  @Override
  public ImageHashMappings get() {
    // The DAO provider is called at this point, not when the factory is created.
    return providesImageHashMappings(module, imageHashDaoProvider.get());
  }

  public static SyncLibraryModule_ProvidesImageHashMappingsFactory create(SyncLibraryModule module,
      Provider<ImageHashDao> imageHashDaoProvider) {
    return new SyncLibraryModule_ProvidesImageHashMappingsFactory(module, imageHashDaoProvider);
  }

  public static ImageHashMappings providesImageHashMappings(SyncLibraryModule instance,
      ImageHashDao imageHashDao) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesImageHashMappings(imageHashDao));
  }
}
