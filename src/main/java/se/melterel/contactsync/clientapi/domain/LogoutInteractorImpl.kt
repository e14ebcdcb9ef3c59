/*
 * Logs the user out on the executor and suspends until it finishes: the stored device is cleared
 * first, then the sync settings logout runs.
 */
package se.melterel.contactsync.clientapi.domain

import kotlinx.coroutines.rx3.await
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.clientapi.usecase.LogoutInteractor
import se.melterel.contactsync.domain.KotlinExecutor
import se.melterel.contactsync.repository.DeviceRepository

class LogoutInteractorImpl(private val mKotlinExecutor: KotlinExecutor,
                           private val mSyncSettingsDataStore: SyncSettingsDataStore,
						   private val mDeviceRepository: DeviceRepository): LogoutInteractor {

	override suspend fun logout() {
		mKotlinExecutor.executeAsyncAwait {
			mDeviceRepository.clearDevice()
			// await suspends inside the executor block until the Rx logout call completes, so
			// logout returns only after both steps.
			mSyncSettingsDataStore.logout().await()
		}
	}
}
