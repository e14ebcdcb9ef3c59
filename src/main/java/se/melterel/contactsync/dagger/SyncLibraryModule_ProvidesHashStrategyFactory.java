package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountprovider.HashStrategy;
import se.melterel.contactsync.accountsettings.dao.HashDao;

/**
 * Provides HashStrategy from HashDao through SyncLibraryModule. The module method returns null when
 * the hash algorithm is unavailable; the binding is not marked nullable, so that null throws here.
 */
public final class SyncLibraryModule_ProvidesHashStrategyFactory implements Factory<HashStrategy> {
  private final SyncLibraryModule module;

  private final Provider<HashDao> hashDaoProvider;

  public SyncLibraryModule_ProvidesHashStrategyFactory(SyncLibraryModule module,
      Provider<HashDao> hashDaoProvider) {
    this.module = module;
    this.hashDaoProvider = hashDaoProvider;
  }

  /**
   * Each call resolves a HashDao and asks the module again. No strategy is kept, so a module
   * result of null fails on every call, not just the first.
   */
  @Override
  public HashStrategy get() {
    return providesHashStrategy(module, hashDaoProvider.get());
  }

  public static SyncLibraryModule_ProvidesHashStrategyFactory create(SyncLibraryModule module,
      Provider<HashDao> hashDaoProvider) {
    return new SyncLibraryModule_ProvidesHashStrategyFactory(module, hashDaoProvider);
  }

  /**
   * This static entry skips the providers but keeps the null check, so callers see the same
   * failure as through get().
   */
  public static HashStrategy providesHashStrategy(SyncLibraryModule instance, HashDao hashDao) {
    // A null result from the module method throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesHashStrategy(hashDao));
  }
}
