package se.melterel.contactsync.entity.job;

/**
 * The network a job needs before it may run.
 */
public enum JobConstraint {
    ON_NETWORK,
    WIFI_ONLY
}
