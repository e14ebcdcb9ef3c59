/*
 * Runs jobs of two kinds through one entry point, choosing the path through the visitor. Async
 * jobs drive themselves and report progress and completion through their own callback. Blocking
 * jobs are submitted to the executor and awaited on the calling thread. Running blocking jobs are
 * tracked by tag in a map, guarded by synchronizing on the map, so stopJob can cancel them from
 * another thread. A blocking job always reaches completed, with FAILED when it throws, is
 * cancelled or the wait is interrupted.
 */
package se.melterel.contactsync.domain;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import se.melterel.contactsync.entity.job.MyJobResult;
import se.melterel.contactsync.job.AsyncJob;
import se.melterel.contactsync.job.BlockingJob;
import se.melterel.contactsync.job.JobExecutor;
import se.melterel.contactsync.job.JobVisitor;
import se.melterel.contactsync.job.MyJob;

public class JobExecutorImpl implements JobExecutor {
    private final ExecutorService mExecutor;
    /**
     * Keyed by job tag, so a second blocking job with the same tag overwrites the first entry, and
     * stopJob can then reach only the newer future.
     */
    private final Map<String, Future<MyJobResult>> mRunningBlockingJobs;

    public JobExecutorImpl(ExecutorService executor) {
        mExecutor = executor;
        mRunningBlockingJobs = new HashMap<>();
    }

    @Override
    public void executeJob(MyJob myJob, Callback workerCallback) {
        myJob.accept(new JobVisitor() {
            @Override
            public void visitJob(AsyncJob job) {
                startAsyncJob(job, workerCallback);
            }

            @Override
            public void visitJob(BlockingJob job) {
                startBlockingJob(job, workerCallback);
            }
        });
    }

    @Override
    public void stopJob(MyJob myJob) {
        myJob.accept(new JobVisitor() {
            @Override
            public void visitJob(AsyncJob job) {
                stopAsyncJob(job);
            }

            @Override
            public void visitJob(BlockingJob job) {
                stopBlockingJob(job);
            }
        });
    }

    /**
     * The entry is removed before cancelling, so the later onBlockingJobFinished finds nothing
     * left to remove. cancel(true) interrupts the worker thread if the job has already started.
     */
    private void stopBlockingJob(BlockingJob job) {
       synchronized (mRunningBlockingJobs) {
           Future<MyJobResult> future = mRunningBlockingJobs.remove(job.getTag());
           if (future != null) {
               future.cancel(true);
           }
       }
    }

    private void stopAsyncJob(AsyncJob job) {
        job.stop();
    }

    private void startAsyncJob(final AsyncJob job, final Callback callback) {
        job.execute(new AsyncJob.Callback() {
            @Override
            public void onProgress(int percentage) {
                callback.onProgress(percentage);
            }

            @Override
            public void finished(MyJobResult jobResult) {
                callback.completed(job, jobResult);
            }
        });
    }

    private void onBlockingJobFinished(BlockingJob job, MyJobResult result, Callback callback) {
        synchronized (mRunningBlockingJobs) {
            mRunningBlockingJobs.remove(job.getTag());
        }

        callback.completed(job, result);
    }

    /**
     * Blocks the calling thread until the job ends, so executeJob does not return for a blocking
     * job until its callback has run.
     */
    private void startBlockingJob(final BlockingJob job, final Callback callback) {
        Future<MyJobResult> myJobResultFuture = mExecutor.submit(new Callable<MyJobResult>() {
            @Override
            public MyJobResult call() throws Exception {
                return job.execute();
            }
        });
        // The future is registered only after submit, so a stopJob that arrives in that short gap
        // finds no entry and does not cancel the job.
        synchronized (mRunningBlockingJobs) {
            mRunningBlockingJobs.put(job.getTag(), myJobResultFuture);
        }

        // Starts as FAILED so that every exception path below reports failure.
        MyJobResult result = MyJobResult.FAILED;
        try {
            // CancellationException is unchecked, so it is caught explicitly and a cancelled job
            // still reaches the callback.
            result = myJobResultFuture.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (CancellationException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        // Runs for success and failure alike. It clears the map entry before the callback, so the
        // tag is free again by the time the caller reacts.
        onBlockingJobFinished(job, result, callback);
    }
}
