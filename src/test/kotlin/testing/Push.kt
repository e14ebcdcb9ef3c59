package testing

import android.app.Service
import android.app.job.IJobCallback
import android.app.job.IJobService
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobWorkItem
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.PersistableBundle
import androidx.core.app.JobIntentService
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import se.melterel.contactsync.firebase.MyFirebaseMessagingService
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean

private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

private fun messagingService() = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

/** A notification message as FCM delivers it while the app is in the foreground (its gcm.notification.* keys). */
fun deliverNotification(title: String, body: String) = messagingService().onMessageReceived(RemoteMessage(Bundle().apply {
    // gcm.n.e=1 marks the bundle as a notification message; without it, getNotification() is null.
    putString("gcm.n.e", "1")
    putString("gcm.notification.title", title)
    putString("gcm.notification.body", body)
}))

/**
 * A new registration token as FCM delivers it: the app has Firebase Instance ID, which keeps the new token
 * in its store and then reports it to the messaging service.
 */
fun deliverNewToken(token: String) {
    // getInstance() runs first so that the static store field is set before it is read.
    FirebaseInstanceId.getInstance()
    val store = FirebaseInstanceId::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)
    // Saved under the app's sender id, scope "*" and its current version code, as the library keys
    // and checks its tokens.
    store.javaClass.getMethod("saveToken", *Array(5) { String::class.java }).apply { isAccessible = true }
        .invoke(store, "", FirebaseApp.getInstance().options.gcmSenderId, "*", token,
            app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode.toString())
    // Called after the store holds the token, so the app reading it from Instance ID gets the new
    // one.
    messagingService().onNewToken(token)
}

/**
 * Robolectric keeps static state of library classes between tests: JobIntentService's enqueuers (one per
 * service) would still hold an earlier test's JobScheduler. Call before the app first enqueues work.
 */
fun forgetJobIntentEnqueuers() = JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer")
    .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }

/**
 * What the platform's JobScheduler does with a JobIntentService's enqueued work (Robolectric's only keeps the
 * pending job): binds the service, starts the job and hands it the work item (the app enqueues plain intents);
 * the job is over once the service asks for more work. False if no work was pending.
 */
fun runEnqueuedWork(service: Class<out Service>, jobId: Int): Boolean {
    val scheduler = app.getSystemService(JobScheduler::class.java)!!
    scheduler.getPendingJob(jobId) ?: return false
    // Cancelled before running, so a second call finds nothing pending and answers false rather
    // than running the work twice.
    scheduler.cancel(jobId)
    val controller = Robolectric.buildService(service).create()
    var work: JobWorkItem? = JobWorkItem(Intent())
    val over = AtomicBoolean()
    // dequeueWork hands out the one item once; the next call gets null and ends the job, as does
    // jobFinished.
    val callback = Proxy.newProxyInstance(IJobCallback::class.java.classLoader, arrayOf(IJobCallback::class.java)) { _, method, _ ->
        when (method.name) {
            "dequeueWork" -> work.also { work = null; over.set(it == null) }
            "completeWork" -> true
            "jobFinished" -> null.also { over.set(true) }
            else -> null
        }
    } as IJobCallback
    // asInterface on this binder finds the proxy through queryLocalInterface, so calls reach it
    // directly, with no marshalling.
    val binder = object : Binder() { override fun queryLocalInterface(descriptor: String) = callback }
    // This hidden constructor's parameter list differs between platform versions.
    IJobService.Stub.asInterface(controller.get().onBind(Intent())).startJob(JobParameters(binder, null, jobId,
        PersistableBundle(), Bundle(), null, 0, false, false, false, null, null, null))
    // The service works off the main thread and posts back to it, so the main looper must keep
    // running until the job is over.
    awaitMain { over.get() }
    // Destroyed once the job is over, as the platform unbinds the service.
    controller.destroy()
    return true
}
