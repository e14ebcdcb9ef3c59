/*
 * Reacts to a logout in one of three ways, chosen from the lifecycle last passed to setLifecycle:
 * reopening the main screen with a re-login flag, closing the activities, or posting a sync-error
 * notification. The lifecycle has to be set before showLogout runs, or every logout is treated as
 * a background one. Both activities are started from the stored context with NEW_TASK plus
 * CLEAR_TASK, so the launched activity replaces the whole existing task.
 */
package app.domain

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import app.controller.CloseActivity
import app.ui.MainActivity
import com.telvivik.mobile.R
import se.melterel.contactsync.clientapi.view.LogoutView
import se.melterel.contactsync.entity.PushMessage
import se.melterel.contactsync.notification.NotificationPresenter

class LogoutObserverKeep(
    private val mContext: Context,
    private val mNotificationPresenter: NotificationPresenter
) : LogoutView {

    /**
     * Stays null until setLifecycle is called, and null makes both state checks in showLogout
     * false.
     */
    private var mLifecycle: Lifecycle? = null

    fun setLifecycle(lifecycle: Lifecycle?) {
        mLifecycle = lifecycle
    }

    /**
     * RESUMED is tested first because a resumed state also passes isAtLeast(CREATED). For example,
     * STARTED skips the first branch and lands in the close-and-notify branch.
     */
    override fun showLogout(userInitiatedLogout: Boolean) {
        // Activity is resumed so show logout
        if (mLifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
            // This is the only branch that never posts a notification, even when
            // userInitiatedLogout is false.
            showReverifyPassword()
        } else if (mLifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true) {
            closeActivities()
            // User initiated the logout so don't show notification
            if (!userInitiatedLogout) {
                showNotification()
            }
        } else {
            // User initiated the logout so don't show notification, app is in background
            if (!userInitiatedLogout) {
                showNotification()
            }
        }
    }

    override fun showBeforeLogout(userInitiatedLogout: Boolean) {
        // Nothing to do
    }

    /**
     * The notification title and message come from the unauthorized sync-error string resources.
     */
    private fun showNotification() {
        val title: String = mContext.getString(R.string.sync_error_title)
        val message: String = mContext.getString(R.string.sync_error_unauthorized)
        val pm = PushMessage.Builder()
            .setTitle(title)
            .setMessage(message)
            .build()
        mNotificationPresenter.showNotification(pm)
    }

    private fun closeActivities() {
        val intent = Intent(mContext, CloseActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // CLEAR_TASK only has effect together with the NEW_TASK flag set above. With it, the
        // existing task is cleared before CloseActivity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        mContext.startActivity(intent)
    }

    private fun showReverifyPassword() {
        val intent = Intent(mContext, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Add extra that we should show re-login dialog
        intent.putExtra("extra_show_logout_msg", true)
        // The intent matches closeActivities except for the target activity and the
        // extra_show_logout_msg extra.
        mContext.startActivity(intent)
    }
}
