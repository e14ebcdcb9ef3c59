/*
 * Builds a SendUserStateInteractor from the Application, a TelenorConnectTaskExecutor and a
 * MobicalRepositoryAsyncAdapter by calling SyncLibraryModule's providesSendUserStateInteractor.
 * The factory keeps the module and three providers; each get() resolves the context, then the
 * executor, then the adapter, and passes them to the static helper. That helper invokes the module
 * and throws NullPointerException when it returns null, so callers never receive a null
 * interactor. No instance is stored, so repeated get() calls run the module method each time.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.clientapi.usecase.userstate.SendUserStateInteractor;
import se.melterel.contactsync.repository.MobicalRepositoryAsyncAdapter;

/**
 * Provides SendUserStateInteractor from the Application context, the task executor and the async
 * Mobical adapter through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesSendUserStateInteractorFactory
    implements Factory<SendUserStateInteractor> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  private final Provider<TelenorConnectTaskExecutor> telenorConnectTaskExecutorProvider;

  /**
   * The RegisterDeviceClient factory consumes the same adapter type; whether both receive one
   * shared instance depends on how this provider is scoped.
   */
  private final Provider<MobicalRepositoryAsyncAdapter> mobicalRepositoryAsyncAdapterProvider;

  public SyncLibraryModule_ProvidesSendUserStateInteractorFactory(SyncLibraryModule module,
      Provider<Application> contextProvider,
      Provider<TelenorConnectTaskExecutor> telenorConnectTaskExecutorProvider,
      Provider<MobicalRepositoryAsyncAdapter> mobicalRepositoryAsyncAdapterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.telenorConnectTaskExecutorProvider = telenorConnectTaskExecutorProvider;
    this.mobicalRepositoryAsyncAdapterProvider = mobicalRepositoryAsyncAdapterProvider;
  }

  @Override
  public SendUserStateInteractor get() {
    // Arguments are evaluated left to right, so an exception from the executor provider stops the
    // adapter from being resolved.
    return providesSendUserStateInteractor(module, contextProvider.get(),
        telenorConnectTaskExecutorProvider.get(), mobicalRepositoryAsyncAdapterProvider.get());
  }

  public static SyncLibraryModule_ProvidesSendUserStateInteractorFactory create(
      SyncLibraryModule module, Provider<Application> contextProvider,
      Provider<TelenorConnectTaskExecutor> telenorConnectTaskExecutorProvider,
      Provider<MobicalRepositoryAsyncAdapter> mobicalRepositoryAsyncAdapterProvider) {
    return new SyncLibraryModule_ProvidesSendUserStateInteractorFactory(module, contextProvider,
        telenorConnectTaskExecutorProvider, mobicalRepositoryAsyncAdapterProvider);
  }

  public static SendUserStateInteractor providesSendUserStateInteractor(SyncLibraryModule instance,
      Application context, TelenorConnectTaskExecutor telenorConnectTaskExecutor,
      MobicalRepositoryAsyncAdapter mobicalRepositoryAsyncAdapter) {
    return Preconditions.checkNotNullFromProvides(instance.providesSendUserStateInteractor(context,
        telenorConnectTaskExecutor, mobicalRepositoryAsyncAdapter));
  }
}
