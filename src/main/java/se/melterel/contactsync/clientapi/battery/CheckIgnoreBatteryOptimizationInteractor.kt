package se.melterel.contactsync.clientapi.battery

/**
 * Tells whether the app is exempt from battery optimizations.
 */
interface CheckIgnoreBatteryOptimizationInteractor {
    /**
     * True only when the app is exempt from battery optimizations.
     */
    suspend fun execute(): Boolean
}
