/*
 * Declares a suspending logout that LogoutPresenter awaits between its view notifications.
 */
package se.melterel.contactsync.clientapi.usecase

interface LogoutInteractor {
    suspend fun logout()
}
