/*
 * Builds a non-dismissable alert whose one button opens the app's store listing. The tracker it
 * logs with is injected in onAttach, which the fragment lifecycle runs before onCreateDialog, so
 * mEventTracker is set by the time it is read.
 */
package app.controller.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.telvivik.mobile.R
import javax.inject.Inject
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.analytics.ScreenEventType
import se.melterel.contactsync.application.MainApplication

/**
 * Tells the user that this version may no longer be used; it cannot be dismissed, only the way to
 * the store page is offered.
 */
class UpgradeRequiredDialogFragment : DialogFragment() {
    @Inject
    lateinit var mEventTracker: EventTracker

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as MainApplication).mainAppComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This blocks only back presses and outside taps; the positive button still closes the
        // dialog after starting the store intent, as AlertDialog buttons do.
        isCancelable = false
        mEventTracker.trackEvent(Events.of(ScreenEventType.SCREEN_UPGRADE_REQUIRED_DIALOG).build())
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.upgrade_required_title)
            .setMessage(R.string.upgrade_required_message)
            .setPositiveButton(R.string.upgrade_required_button) { _, _ ->
                val store = Uri.parse("market://details?id=" + requireContext().packageName)
                startActivity(Intent(Intent.ACTION_VIEW, store))
            }
            .create()
    }

    companion object {
        /**
         * UpgradeCheckActivity looks the dialog up by this tag so that it never shows a second
         * copy.
         */
        const val TAG = "UpgradeRequiredDialogFragment"
    }
}
