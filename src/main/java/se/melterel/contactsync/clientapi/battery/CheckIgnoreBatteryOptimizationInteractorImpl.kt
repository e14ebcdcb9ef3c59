/*
 * Reads only the exemption flag, logs it as a battery optimization check event, and returns the
 * raw Boolean.
 */
package se.melterel.contactsync.clientapi.battery

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.domain.KotlinExecutor

class CheckIgnoreBatteryOptimizationInteractorImpl(private val mKotlinExecutor: KotlinExecutor,
                                                   private val mEventTracker: EventTracker,
                                                   private val mBatteryOptimizationRepository: BatteryOptimizationRepository) : CheckIgnoreBatteryOptimizationInteractor {

    override suspend fun execute(): Boolean {
        // The flag is read through mKotlinExecutor and awaited before anything is tracked.
        val ignoring = mKotlinExecutor.executeAsyncAwait { mBatteryOptimizationRepository.isIgnoringBatteryOptimizations }
        // Only two states are possible here, so events from this interactor never show restricted,
        // power save or stamina, even when those apply.
        val state = if (ignoring) BatteryOptimizationState.IGNORING_OPTIMIZATIONS else BatteryOptimizationState.DEFAULT
        mEventTracker.trackEvent(Events.of(EventType.BATTERY_OPTIMIZATION_CHECK).suffix(state.trackingId).build())
        return ignoring
    }
}
