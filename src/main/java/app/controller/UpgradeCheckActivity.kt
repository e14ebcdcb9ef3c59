package app.controller

import androidx.appcompat.app.AppCompatActivity
import android.os.Bundle
import app.controller.fragment.UpgradeRequiredDialogFragment
import javax.inject.Inject
import se.melterel.contactsync.application.MainApplication
import se.melterel.contactsync.clientapi.presenter.CheckVersionPresenter
import se.melterel.contactsync.clientapi.view.CheckVersionView

/**
 * Checks on every resume whether the installed version is still allowed, and shows the
 * upgrade-required dialog when it is not.
 */
open class UpgradeCheckActivity : AppCompatActivity(), CheckVersionView {
    /**
     * This must stay non-private, because the members injector assigns this field directly.
     */
    @Inject
    lateinit var mCheckVersionPresenter: CheckVersionPresenter

    /**
     * Injection runs right after super.onCreate, so the presenter is set before onResume first
     * uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as MainApplication).mainAppComponent.inject(this)
    }

    /**
     * Checking on every resume catches a version that became unsupported while the app was in the
     * background.
     */
    override fun onResume() {
        super.onResume()
        mCheckVersionPresenter.setCheckVersionView(this)
        mCheckVersionPresenter.checkVersion()
    }

    override fun onPause() {
        // The presenter is shared, so the view is detached while this activity is not in front.
        mCheckVersionPresenter.destroy()
        super.onPause()
    }

    override fun showUpgradeRequired() {
        // The tag lookup stops a second dialog from stacking up when a later resume runs the check
        // again.
        if (supportFragmentManager.findFragmentByTag(UpgradeRequiredDialogFragment.TAG) == null) {
            UpgradeRequiredDialogFragment().show(supportFragmentManager, UpgradeRequiredDialogFragment.TAG)
        }
    }

    override fun showUpgradeCheckFailed() {
        // The app stays usable when the check cannot be made.
    }

    override fun showVersionOk() {
    }
}
