/*
 * Concrete sync service that adds nothing to BasicSyncService and keeps all its behaviour.
 */
package se.melterel.contactsync.sync.service;

public class TelvivikSyncService extends BasicSyncService {
}
