/*
 * Declares a use case that loads every contact container, either suspending until done or as a
 * Deferred.
 */
package se.melterel.contactsync.clientapi.usecase.userstate

import kotlinx.coroutines.Deferred
import se.melterel.contactsync.entity.ContactContainer

interface FetchContactContainersInteractor {
    suspend fun execute(): Collection<ContactContainer>
    suspend fun executeAsync(): Deferred<Collection<ContactContainer>>
}
