package se.melterel.contactsync.job;

/**
 * Dispatches on the kind of job.
 */
public interface JobVisitor {

    void visitJob(AsyncJob job);

    void visitJob(BlockingJob job);
}
