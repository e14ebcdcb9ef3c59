/*
 * Builds a UserState on a main-thread scope and hands it to the given UserStateView. It lists the
 * contact containers and loads contacts only into the supported ones. sendUserState passes
 * straight to its interactor on the caller's thread. Nothing here cancels mScope.
 */
package se.melterel.contactsync.clientapi.presenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import se.melterel.contactsync.clientapi.usecase.userstate.FetchContactContainersInteractor
import se.melterel.contactsync.clientapi.usecase.userstate.FetchContactsFromContainerInteractor
import se.melterel.contactsync.clientapi.usecase.userstate.SendUserStateInteractor
import se.melterel.contactsync.clientapi.view.UserStateView
import se.melterel.contactsync.entity.UserState

class UserStatePresenter(
    private val mFetchContactContainersInteractor: FetchContactContainersInteractor,
    private val mFetchContactsFromContainerInteractor: FetchContactsFromContainerInteractor,
    private val mSendUserStateInteractor: SendUserStateInteractor,
) {
    val mScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    fun fetchUserState(userStateView: UserStateView) {
        mScope.launch {
            try {
                val userState = UserState()
                // map returns the same container objects in their original order. Supported
                // containers have their contactList set in place, and unsupported ones keep
                // whatever list they already had.
                val containerWithContacts = mFetchContactContainersInteractor.execute().map { container ->
                    // Only supported containers get their contacts loaded
                    if (container.isSupported) {
                        val accountName = container.accountName
                        val accountType = container.accountType

                        container.contactList =
                            mFetchContactsFromContainerInteractor.execute(accountName, accountType)
                    }
                    container
                }
                userState.containers = containerWithContacts
                userStateView.showUserState(userState)
            } catch (exception: Exception) {
            }
        }
    }

    fun sendUserState(userId: String, userState: UserState) {
        mSendUserStateInteractor.execute(userId, userState)
    }
}
