/*
 * Property delegates that store a Kotlin property in SettingsStorage. Reading calls the storage
 * getter with the default, and writing calls the setter. The storage key is the explicit key or,
 * when key is null, the property's own name.
 */
package se.melterel.contactsync.clientapi.domain

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

import se.melterel.contactsync.clientapi.repository.SettingsStorage

fun SettingsStorage.boolean(def: Boolean = false, key: String? = null)
		= object : ReadWriteProperty<Any, Boolean> {
	override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
		// Example: var syncOn by storage.boolean() stores its value under the key "syncOn".
		putBooleanSetting(key ?: property.name, value)
	}

	override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
		// def is passed through to the storage getter rather than applied here.
		return getBooleanSetting(key ?: property.name, def)
	}
}

/**
 * Generic form that takes the getter and setter as SettingsStorage extension lambdas, so a
 * delegate for any type can be built from a matching pair.
 */
private fun <T> SettingsStorage.delegate(defaultValue: T, key: String?,
												getter: SettingsStorage.(k: String, def: T) -> T,
												setter: SettingsStorage.(k: String, value: T) -> Unit)
		= object : ReadWriteProperty<Any, T> {
	override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
		setter(key ?: property.name, value)
	}

	override fun getValue(thisRef: Any, property: KProperty<*>): T {
		return getter(key ?: property.name, defaultValue)
	}
}

/**
 * Same pattern as boolean, but routed to the string accessors putSetting and getSetting.
 */
fun SettingsStorage.string(def: String = "", key: String? = null)
		= object : ReadWriteProperty<Any, String> {
	override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
		putSetting(key ?: property.name, value)
	}

	override fun getValue(thisRef: Any, property: KProperty<*>): String {
		return getSetting(key ?: property.name, def)
	}
}
