/*
 * Runs a logout on a main-thread coroutine scope and tells each registered LogoutView about it
 * both before and after the interactor's suspending logout. The view list holds no duplicates.
 * destroy clears the views and cancels the scope, so later logout calls reach no view.
 */
package se.melterel.contactsync.clientapi.presenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import se.melterel.contactsync.clientapi.usecase.LogoutInteractor
import se.melterel.contactsync.clientapi.view.LogoutView

class LogoutPresenter(private val mLogoutInteractor: LogoutInteractor) : Presenter {
    private val mLogoutViews: MutableList<LogoutView> = mutableListOf()
    val mScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    fun logout(userInitiatedLogout: Boolean) {
        // Each view gets the same userInitiatedLogout flag. showLogout waits until logout() has
        // returned.
        mScope.launch {
            mLogoutViews.forEach { it.showBeforeLogout(userInitiatedLogout) }
            mLogoutInteractor.logout()
            mLogoutViews.forEach { it.showLogout(userInitiatedLogout) }
        }
    }

    fun addLogoutView(logoutView: LogoutView) {
        // Skipping views that are already registered keeps a view from being notified twice per
        // logout.
        if (mLogoutViews.contains(logoutView)) {
            return
        }
        mLogoutViews.add(logoutView)
    }

    fun removeLogoutView(logoutView: LogoutView?) {
        mLogoutViews.remove(logoutView)
    }

    override fun destroy() {
        mLogoutViews.clear()
        mScope.cancel()
    }

}
