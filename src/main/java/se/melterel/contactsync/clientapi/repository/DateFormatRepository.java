/*
 * Supplies a default time zone and locale to its callers.
 */
package se.melterel.contactsync.clientapi.repository;

import java.util.Locale;
import java.util.TimeZone;

public interface DateFormatRepository {
    TimeZone getDefaultTimeZone();
    Locale getDefaultLocale();
}
