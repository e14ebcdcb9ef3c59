/*
 * Formats millisecond timestamps as text with one DateFormat pinned to one time zone. The default
 * constructor uses UTC and an ISO-8601 pattern with a literal Z; the other constructor lets
 * callers supply both.
 */
package se.melterel.contactsync.clientapi.helpers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateHelper {

    private final DateFormat mDateFormat;
    private final TimeZone mTimeZone;

    public DateHelper(TimeZone timeZone, DateFormat sdf) {
        mTimeZone = timeZone;
        mDateFormat = sdf;
        // setTimeZone changes the passed format object itself, so the caller's DateFormat instance
        // is changed as well.
        mDateFormat.setTimeZone(timeZone);
    }

    public DateHelper() {
        mTimeZone = TimeZone.getTimeZone("UTC");
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); //"2017-05-17T12:34:32Z"
        mDateFormat.setTimeZone(mTimeZone);
    }

    public String getDateAsFormattedString(long timeStamp) {
        return mDateFormat.format(new Date(timeStamp));
    }
}
