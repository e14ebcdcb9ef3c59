/*
 * Clears or loads the stored device; loading may return null.
 */
package se.melterel.contactsync.repository;

import androidx.annotation.Nullable;

import se.melterel.contactsync.entity.Device;

public interface DeviceRepository {
    void clearDevice();

    @Nullable
    Device loadDevice();
}
