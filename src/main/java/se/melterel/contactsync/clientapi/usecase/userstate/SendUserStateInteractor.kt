/*
 * Declares a blocking use case that sends a user's state for a user id.
 */
package se.melterel.contactsync.clientapi.usecase.userstate

import se.melterel.contactsync.entity.UserState

interface SendUserStateInteractor {
    fun execute(userId: String, userState: UserState): Unit
}
