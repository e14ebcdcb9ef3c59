/*
 * Runs the battery state check on the main dispatcher and hands the result to the view registered
 * through setView.
 */
package se.melterel.contactsync.clientapi.battery

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import se.melterel.contactsync.clientapi.presenter.Presenter

/**
 * Shows the current battery optimization state on the view.
 */
class BatteryOptimizationPresenter(private val mInteractor: CheckBatteryOptimizationStateInteractor) : Presenter {
    private val mScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    private var mView: BatteryOptimizationView? = null

    fun setView(view: BatteryOptimizationView) {
        mView = view
    }

    fun checkBatteryOptimizationState() {
        mScope.launch {
            val state = mInteractor.execute()
            // The safe call drops the result if the view was cleared by destroy, or never set by
            // setView, before execute resumed.
            mView?.onShowBatteryOptimizationState(state)
        }
    }

    override fun destroy() {
        mView = null
    }
}
