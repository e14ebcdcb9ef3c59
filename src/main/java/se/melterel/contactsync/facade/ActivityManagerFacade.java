/*
 * Declares a single boolean query, isBackgroundRestricted, for implementations to answer.
 */
package se.melterel.contactsync.facade;

public interface ActivityManagerFacade {
    boolean isBackgroundRestricted();
}
