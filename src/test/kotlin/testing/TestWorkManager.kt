package testing

import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestDriver
import androidx.work.testing.WorkManagerTestInitHelper
import app.KeepApplication
import org.junit.rules.ExternalResource

/**
 * WorkManager's test driver with the app's own configuration (its worker factory), installed before the
 * app first uses WorkManager: order it outside the rule that launches the activity.
 */
class TestWorkManager : ExternalResource() {
    private val app get() = ApplicationProvider.getApplicationContext<KeepApplication>()

    override fun before() {
        // Built from the app's own configuration so its worker factory builds the workers;
        // SynchronousExecutor runs work on the calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
            Configuration.Builder(app.workManagerConfiguration)
                .setExecutor(SynchronousExecutor()).setTaskExecutor(SynchronousExecutor()).build())
    }

    /**
     * Null until before() has run, which then fails here.
     */
    val driver: TestDriver get() = WorkManagerTestInitHelper.getTestDriver(app)!!
}
