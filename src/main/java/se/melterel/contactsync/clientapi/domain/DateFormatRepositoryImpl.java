/*
 * Reads the JVM's current default time zone and locale.
 */
package se.melterel.contactsync.clientapi.domain;

import java.util.Locale;
import java.util.TimeZone;

import se.melterel.contactsync.clientapi.repository.DateFormatRepository;

/**
 * The device's own time zone and locale.
 */
public class DateFormatRepositoryImpl implements DateFormatRepository {

    @Override
    public TimeZone getDefaultTimeZone() {
        // The default is read on every call, so a changed default shows up on the next call.
        return TimeZone.getDefault();
    }

    @Override
    public Locale getDefaultLocale() {
        return Locale.getDefault();
    }
}
