/*
 * Loads the contacts of one account, identified by its name and type, from the contact repository
 * on the executor. execute suspends until the list is ready, while executeAsync returns a Deferred
 * that the caller awaits.
 */
package se.melterel.contactsync.clientapi.domain.userstate

import kotlinx.coroutines.Deferred

import se.melterel.contactsync.clientapi.usecase.userstate.FetchContactsFromContainerInteractor
import se.melterel.contactsync.domain.KotlinExecutor
import se.melterel.contactsync.entity.Contact
import se.melterel.contactsync.repository.ContactRepository

class FetchContactsFromContainerInteractorImpl(private val mKotlinExecutor: KotlinExecutor,
											   private val mContactRepository: ContactRepository) : FetchContactsFromContainerInteractor {

	override suspend fun execute(accountName: String, accountType: String): List<Contact> {
		return mKotlinExecutor.executeAsyncAwait { mContactRepository.loadContacts(accountName, accountType) }
	}

	override suspend fun executeAsync(accountName: String, accountType: String): Deferred<List<Contact>> {
		// Both account values are passed unchanged to the repository, so the two methods load the
		// same set.
		return mKotlinExecutor.executeAsync { mContactRepository.loadContacts(accountName, accountType) }
	}
}
