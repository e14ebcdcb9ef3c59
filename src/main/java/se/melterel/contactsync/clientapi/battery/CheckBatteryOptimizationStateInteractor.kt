package se.melterel.contactsync.clientapi.battery

/**
 * Finds the device power setting that most hinders background sync.
 */
interface CheckBatteryOptimizationStateInteractor {
    /**
     * Suspends until the state is known and returns exactly one state.
     */
    suspend fun execute(): BatteryOptimizationState
}
