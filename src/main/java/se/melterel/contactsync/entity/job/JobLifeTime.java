package se.melterel.contactsync.entity.job;

/**
 * How long a scheduled job stays scheduled.
 */
public enum JobLifeTime {
    FOREVER
}
