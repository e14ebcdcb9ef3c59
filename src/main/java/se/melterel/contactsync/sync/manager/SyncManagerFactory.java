/*
 * Hands a BasicSyncManager to each caller; implementations decide whether instances are shared.
 */
package se.melterel.contactsync.sync.manager;

public interface SyncManagerFactory {
    BasicSyncManager newManager();
}
