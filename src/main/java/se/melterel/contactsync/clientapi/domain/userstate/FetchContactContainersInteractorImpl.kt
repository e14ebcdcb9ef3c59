/*
 * Loads the contact containers from the sync repository on the executor. execute suspends until
 * the collection is ready, while executeAsync hands back a Deferred for the caller to await later.
 */
package se.melterel.contactsync.clientapi.domain.userstate

import kotlinx.coroutines.Deferred

import se.melterel.contactsync.clientapi.usecase.userstate.FetchContactContainersInteractor
import se.melterel.contactsync.domain.KotlinExecutor
import se.melterel.contactsync.entity.ContactContainer
import se.melterel.contactsync.repository.SyncRepository

class FetchContactContainersInteractorImpl(private val mKotlinExecutor: KotlinExecutor,
										   private val mSyncRepository: SyncRepository) : FetchContactContainersInteractor {

	override suspend fun execute(): Collection<ContactContainer> {
		return mKotlinExecutor.executeAsyncAwait { mSyncRepository.loadContactContainers() }
	}

	override suspend fun executeAsync(): Deferred<Collection<ContactContainer>> {
		// Returns the Deferred without awaiting it, so the caller decides when to wait for the
		// load.
		return mKotlinExecutor.executeAsync { mSyncRepository.loadContactContainers() }
	}
}
