/*
 * Supplies the per-app values the sync library reads: device-info strings, HTTP user agent, client
 * name, name splitter, the sync service class and the repeating sync interval values.
 */
package se.melterel.contactsync.resources;

import android.app.Service;

import se.melterel.contactsync.commons.NameSplitter;

public interface SyncResources {
    Class<? extends Service> getSyncService();

    String getDefInfFirmwareVersion();

    String getDevInfHardwareVersion();

    String getDevInfManufacturer();

    String getDevInfModel();

    String getDevInfOEM();

    String getDevInfSoftwareVersion();

    String getHttpUserAgent();

    String getClientName();

    NameSplitter getNameSplitter();

    int[] getRepeatingSyncIntervals();

    String getDevInfDeviceType();
}
