/*
 * Immutable value holding a name, an email and the syncOnWifi flag.
 */
package app.entity

data class SettingsEntity(
    val name: String,
    val email: String,
    val syncOnWifi: Boolean
)
