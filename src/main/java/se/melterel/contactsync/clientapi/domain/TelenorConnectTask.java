/*
 * Inbox work unit: execute follows a successful token check, refreshFailed follows a failed one.
 */
package se.melterel.contactsync.clientapi.domain;

public interface TelenorConnectTask {
    void execute();

    void refreshFailed();
}
