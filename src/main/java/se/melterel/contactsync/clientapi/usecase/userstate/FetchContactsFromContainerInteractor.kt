/*
 * Declares a use case that loads the contacts of one account, chosen by account name and type,
 * either suspending or as a Deferred.
 */
package se.melterel.contactsync.clientapi.usecase.userstate

import kotlinx.coroutines.Deferred
import se.melterel.contactsync.entity.Contact

interface FetchContactsFromContainerInteractor {
    suspend fun execute(accountName: String, accountType: String): List<Contact>
    suspend fun executeAsync(accountName: String, accountType: String): Deferred<List<Contact>>
}
