/*
 * Classifies the device's battery optimization state from repository flags, which are read through
 * the executor. It records the state as an analytics event and then returns it to the caller.
 */
package se.melterel.contactsync.clientapi.battery

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.domain.KotlinExecutor

class CheckBatteryOptimizationStateInteractorImpl(private val mKotlinExecutor: KotlinExecutor,
                                                  private val mEventTracker: EventTracker,
                                                  private val mBatteryOptimizationRepository: BatteryOptimizationRepository) : CheckBatteryOptimizationStateInteractor {

    override suspend fun execute(): BatteryOptimizationState {
        val state = mKotlinExecutor.executeAsyncAwait {
            // The checks run in this order and the first true flag wins. With both power save mode
            // and the exemption on, the result is POWER_SAVE_MODE, not IGNORING_OPTIMIZATIONS.
            // When all four flags are false the result is DEFAULT.
            when {
                mBatteryOptimizationRepository.isBackgroundRestricted -> BatteryOptimizationState.BACKGROUND_RESTRICTED
                mBatteryOptimizationRepository.isPowerSaveMode -> BatteryOptimizationState.POWER_SAVE_MODE
                mBatteryOptimizationRepository.isStaminaMode -> BatteryOptimizationState.STAMINA_MODE
                mBatteryOptimizationRepository.isIgnoringBatteryOptimizations -> BatteryOptimizationState.IGNORING_OPTIMIZATIONS
                else -> BatteryOptimizationState.DEFAULT
            }
        }
        // The event is tracked only after the executor returns, so it carries the same state that
        // the caller receives.
        mEventTracker.trackEvent(Events.of(EventType.BATTERY_OPTIMIZATION_CHECK).suffix(state.trackingId).build())
        return state
    }
}
