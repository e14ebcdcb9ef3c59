package se.melterel.contactsync.sync.operation;

import java.util.concurrent.Future;

/**
 * Service which performs synchronization.
 */
public interface SyncOperation extends Runnable {
    /**
     * Returns the future which wraps the task if it has been submitted to an executor.
     *
     * @return Future
     */
    Future<?> getFuture();

    /**
     * Returns the {@link Identifier} of the service.
     *
     * @return identifier
     */
    Identifier getIdentifier();

    /**
     * Returns the session id of the service.
     *
     * @return long
     */
    long getSessionId();

    /**
     * Returns true if the service is done performing synchronization.
     *
     * @return true if done
     */
    boolean isDone();

    /**
     * Returns true if running.
     *
     * @return true if running.
     */
    boolean isRunning();

    /**
     * Suspends the service.
     */
    void onSuspend();

    /**
     * Sets the future which wraps the task if it has been submitted to an executor.
     *
     * @param future Future
     */
    void setFuture(Future<?> future);

    /**
     * Assigns code to execute when the operation has finished execution.
     *
     * @param exit code to be executed when the operation exits.
     */
    void setOnExit(Runnable exit);

    /**
     * Sets the session id of the service.
     *
     * @param sessionId the session id of the service.
     */
    void setSessionId(long sessionId);
}
