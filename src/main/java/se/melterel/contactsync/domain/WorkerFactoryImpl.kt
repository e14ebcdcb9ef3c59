/*
 * Creates WorkManager workers with their dependencies injected. The factory holds the job holder,
 * converter, executor, battery optimization repository and notification presenter, and passes them
 * into each WorkerImpl it builds. Returning null for any other class lets WorkManager fall back to
 * its default creation.
 */
package se.melterel.contactsync.domain

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository
import se.melterel.contactsync.job.JobExecutor
import se.melterel.contactsync.job.JobHolder
import se.melterel.contactsync.notification.NotificationPresenter

class WorkerFactoryImpl constructor(
    private val jobHolder: JobHolder,
    private val domainConverter: JobDomainConverter,
    private val jobExecutor: JobExecutor,
    private val batteryOptimizationRepository: BatteryOptimizationRepository,
    private val notificationPresenter: NotificationPresenter
) : WorkerFactory() {
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {
        // The name comes from the class itself, so renaming or moving WorkerImpl keeps the match.
        return if (workerClassName == WorkerImpl::class.java.name) {
            WorkerImpl(
                appContext,
                workerParameters,
                jobHolder,
                domainConverter,
                jobExecutor,
                batteryOptimizationRepository,
                notificationPresenter
            )
        } else null
    }
}
