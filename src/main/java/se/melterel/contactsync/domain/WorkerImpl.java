/*
 * startWork resolves the job from the worker's tags and input data and hands it its extras. It
 * then bridges JobExecutor's callback into the ListenableFuture that WorkManager awaits. The
 * progress, completion and cancellation handlers share the same captured job; they update or clear
 * its foreground notification or stop the job. Foreground promotion happens only when the job is
 * long-running and the app is exempt from battery optimizations, and each promotion blocks until
 * it is done.
 */
package se.melterel.contactsync.domain;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository;
import se.melterel.contactsync.entity.job.JobData;
import se.melterel.contactsync.entity.job.LongRunningInfo;
import se.melterel.contactsync.entity.job.MyJobResult;
import se.melterel.contactsync.job.JobExecutor;
import se.melterel.contactsync.job.JobHolder;
import se.melterel.contactsync.job.MyJob;
import se.melterel.contactsync.notification.NotificationPresenter;

/**
 * Runs a job through WorkManager, picked by its tag, and turns the job's result into a success,
 * retry or failure result; long-running jobs show a progress notification.
 */
public class WorkerImpl extends ListenableWorker
{

    private final static String TAG = WorkerImpl.class.getSimpleName();
    private final JobHolder mJobHolder;
    private final JobDomainConverter mDomainConverter;
    private final JobExecutor mJobExecutor;
    private final BatteryOptimizationRepository mBatteryOptimizationRepository;
    private final NotificationPresenter mNotificationPresenter;

    public WorkerImpl(@NonNull Context appContext,
                      @NonNull WorkerParameters params,
                      JobHolder pJobHolder,
                      JobDomainConverter pDomainConverter,
                      JobExecutor pJobExecutor,
                      BatteryOptimizationRepository pBatteryOptimizationRepository,
                      NotificationPresenter pNotificationPresenter)
    {
        super(appContext, params);

        mJobHolder = pJobHolder;
        mDomainConverter = pDomainConverter;
        mJobExecutor = pJobExecutor;
        mBatteryOptimizationRepository = pBatteryOptimizationRepository;
        mNotificationPresenter = pNotificationPresenter;
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork()
    {
        // The converter gets every tag the holder knows, the tags this work request carries and
        // its input data, and returns the tag to run along with the extras for that job.
        JobData jobData = mDomainConverter.toJobData(mJobHolder.getAvailableJobTags(), getTags(), getInputData());
        final MyJob job = mJobHolder.getJob(jobData.getTag());
        // An unknown tag ends the work with failure, not retry, so WorkManager does not run it
        // again.
        if (job == null)
        {
            Log.w(TAG, "Could not find job to process for tag" + jobData.getTag());
            return androidx.concurrent.futures.CallbackToFutureAdapter.getFuture(completer -> completer.set(Result.failure()));
        }
        // Extras are set before the job is started below, so they are in place when it runs.
        job.setData(jobData.getExtras());

        if (shouldRunInForeground(job)) {
            // Set starting notification since in foreground
            try
            {
                // get() blocks startWork until the foreground state is set, starting at 0%; if
                // that fails the error is only printed and the job still runs as ordinary
                // background work.
                setForegroundAsync(createForegroundInfo(0, job.getLongRunningInfo())).get();
            }
            catch (ExecutionException | InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // The future completes when completed() sets a result or when the future is cancelled; the
        // returned callback object serves only as the future's debug tag.
        return CallbackToFutureAdapter.getFuture(completer -> {
            JobExecutor.Callback jobExecutorCallback = new JobExecutor.Callback()
            {
                @Override
                public void onProgress(int pPercentage)
                {
                    // Only multiples of 5 refresh the notification, so 3 and 7 are dropped while
                    // 0, 5 and 100 pass, giving at most 21 updates for a run from 0 to 100.
                    if (pPercentage % 5 != 0)
                        return;

                    // Checked again on each update, so losing the battery exemption mid-run stops
                    // further notification updates.
                    if (shouldRunInForeground(job)) {
                        // Update the progress notification
                        try
                        {
                            setForegroundAsync(createForegroundInfo(pPercentage, job.getLongRunningInfo())).get();
                        }
                        catch (ExecutionException | InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void completed(MyJob pJob, MyJobResult pJobResult)
                {
                    // Uses the captured job, not pJob, and clears the notification id of any
                    // long-running job, even one whose notification was never shown.
                    if (job.isLongRunning()) {
                        mNotificationPresenter.cancel(job.getLongRunningInfo().getNotificationId());
                    }
                    // Reschedule wins over success: a result that both succeeded and needs a
                    // reschedule yields retry.
                    if (pJobResult.needsReschedule())
                        completer.set(Result.retry());
                    else if (pJobResult.isSuccess())
                        completer.set(Result.success());
                    else
                        completer.set(Result.failure());
                }
            };

            // WorkManager cancels the future when it stops the work; the listener then stops the
            // job and clears its notification on a single-thread executor created anew for each
            // startWork call.
            completer.addCancellationListener(new Runnable()
            {
                @Override
                public void run()
                {
                    mJobExecutor.stopJob(job);
                    if (job.isLongRunning()) {
                        mNotificationPresenter.cancel(job.getLongRunningInfo().getNotificationId());
                    }
                }
            }, Executors.newSingleThreadExecutor());

            mJobExecutor.executeJob(job, jobExecutorCallback);
            return jobExecutorCallback;
        });
    }

    /**
     * Long-running jobs without the battery exemption run with no progress notification at all.
     */
    private boolean shouldRunInForeground(MyJob job) {
        return job.isLongRunning() && mBatteryOptimizationRepository.isIgnoringBatteryOptimizations();
    }

    // Creates an instance of ForegroundInfo which can be used to update the
    // ongoing notification.
    private ForegroundInfo createForegroundInfo(int pPercentage, LongRunningInfo longRunningInfo) {
        // Long-running jobs must supply LongRunningInfo, otherwise the foreground calls above
        // throw IllegalArgumentException.
        if (longRunningInfo == null)
            throw new IllegalArgumentException();

        // A determinate bar out of 100, so progress 45 shows the bar 45% full; the title doubles
        // as the ticker text.
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), longRunningInfo.getNotificaitonChannelId())
                .setContentTitle(longRunningInfo.getTitle())
                .setTicker(longRunningInfo.getTitle())
                .setProgress(100, pPercentage, false)
                .setSmallIcon(longRunningInfo.getSmallIcon())
                .build();

        // Uses the info's notification id, the same id that completion and cancellation clear,
        // together with its foreground service type.
        return new ForegroundInfo(longRunningInfo.getNotificationId(), notification, longRunningInfo.getForegroundServiceType());
    }
}
