/*
 * Defines a singleton-scoped Dagger object graph that extends MainAppComponent and is assembled
 * from the sync library, keep and job modules. Dagger generates its implementation, and callers
 * use it to inject MainActivity or to fetch sync interactors, repositories and the profile
 * converter directly.
 */
package app.dagger

import app.domain.ProfileDataDomainConverter
import app.repository.LoginRepository
import app.repository.MergeRepository
import app.repository.MergeRepositoryLocal
import app.repository.ProfileRepository
import app.ui.MainActivity

import dagger.Component

import javax.inject.Singleton

import se.melterel.contactsync.clientapi.usecase.SyncInteractor
import se.melterel.contactsync.clientapi.usecase.SyncInteractorAnimated
import se.melterel.contactsync.dagger.JobModule
import se.melterel.contactsync.dagger.SyncLibraryModule

@Singleton
@Component(modules = [SyncLibraryModule::class, KeepModule::class, JobModule::class])
interface KeepComponent : MainAppComponent {

    fun inject(mainActivity: MainActivity)

    // Expose interactors for sync
    fun syncInteractor(): SyncInteractor

    fun syncInteractorAnimated(): SyncInteractorAnimated

    fun loginRepository(): LoginRepository

    fun mergeRepository(): MergeRepository

    fun mergeRepositoryLocal(): MergeRepositoryLocal

    fun profileRepository(): ProfileRepository

    fun profileDataDomainConverter(): ProfileDataDomainConverter
}
