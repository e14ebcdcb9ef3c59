/*
 * Converts between epoch milliseconds, formatted date strings and short labels for the UI. Labels
 * such as never, now, today and yesterday come from StringRepository, and formatting and parsing
 * use the locale and time zone supplied by DateFormatRepository. The relative-day checks and the
 * String.format labels use the system default calendar and locale instead. Parsing accepts
 * timestamps with or without seconds.
 */
package se.melterel.contactsync.clientapi.converter;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import se.melterel.contactsync.clientapi.repository.DateFormatRepository;
import se.melterel.contactsync.clientapi.repository.StringRepository;

public class DateConverter {

    private static final String TAG = DateConverter.class.getSimpleName();

    private static final String FORMATTED_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String FORMATTED_PATTERN_ALTERNATIVE = "yyyy-MM-dd'T'HH:mm";
    private static final String CLOCK_PATTERN = "HH:mm";

    /**
     * Shared by all instances; getISO8601DateString sets its zone to UTC before each use.
     */
    private static final SimpleDateFormat FORMATTER_ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    private final StringRepository mStringRepository;
    private DateFormatRepository mLocaleRepository;

    public DateConverter(StringRepository stringRepository, DateFormatRepository localeRepository) {
        this.mStringRepository = stringRepository;
        this.mLocaleRepository = localeRepository;
    }

    public String fromMillisToUIFriendlyFormat(long lastSynchronized) {
        return fromDateToUIFriendlyFormat(new Date(lastSynchronized));
    }

    /**
     * The checks run in order: a null date or a time at or before the epoch gives never, anything
     * less than five minutes old gives now, then today or yesterday with hour and minute, and
     * otherwise abbreviated month, day and four-digit year.
     */
    private String fromDateToUIFriendlyFormat(Date last) {
        if (last == null || last.getTime() <= 0) {
            return mStringRepository.getNever();
        } else if (isWithinMin(last, 5)) {
            return mStringRepository.getNow();
        } else if (isToday(last)) {
            return mStringRepository.getToday() + ", " +
                    String.format("%tH:%tM", last, last);
        } else if (isYesterday(last)) {
            return mStringRepository.getYesterday() + ", " +
                    String.format("%tH:%tM", last, last);
        } else {
            return String.format("%tb %te, %tY", last, last, last);
        }
    }

    /**
     * Same order as fromDateToUIFriendlyFormat but without the five-minute now case and without a
     * time; fromMillisToUIFriendlyWithClock appends the clock itself.
     */
    private String fromMillisToUIFriendlyDayFormat(long dateInMillis) {
        Date date = new Date(dateInMillis);
        final String DAY_MONTH_YEAR = "%tb %te, %tY";
        if (date.getTime() <= 0) {
            return mStringRepository.getNever();
        } else if (isToday(date)) {
            return mStringRepository.getToday();
        } else if (isYesterday(date)) {
            return mStringRepository.getYesterday();
        } else {
            return String.format(DAY_MONTH_YEAR, date, date, date);
        }
    }

    /**
     * True while the current time is before date plus nbrMinutes; with 5, a date set 299 seconds
     * ago still counts, one set 300 seconds ago does not, and any future date counts.
     */
    private boolean isWithinMin(Date date, int nbrMinutes) {
        long dateInMillis = date.getTime();
        return System.currentTimeMillis() < (dateInMillis + nbrMinutes * 60 * 1000L);
    }

    /**
     * Both year and day-of-year must match, because day-of-year alone repeats every year.
     */
    private boolean isToday(Date date) {
        Calendar todayCal = Calendar.getInstance();
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        boolean sameYear = todayCal.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR);
        boolean sameDay = todayCal.get(Calendar.DAY_OF_YEAR) ==
                dateCal.get(Calendar.DAY_OF_YEAR);
        return sameYear && sameDay;
    }

    private boolean isYesterday(Date date) {
        Calendar yesterdayCal = Calendar.getInstance();
        // Step back one day so that year boundaries are handled
        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        boolean sameYear = yesterdayCal.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR);
        boolean dayBefore = yesterdayCal.get(Calendar.DAY_OF_YEAR) ==
                dateCal.get(Calendar.DAY_OF_YEAR);
        return sameYear && dayBefore;
    }

    /**
     * Unparsable or null text falls back to 0, which fromMillisToUIFriendlyFormat shows as never.
     */
    public Long fromMillisStringToMillisLong(String lastSyncDateString) {
        try {
            return Long.parseLong(lastSyncDateString);
        } catch (NumberFormatException nfe) {
            return 0L;
        }
    }

    public String fromMillisToFormattedDateString(long dateInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMATTED_PATTERN, mLocaleRepository.getDefaultLocale());
        sdf.setTimeZone(mLocaleRepository.getDefaultTimeZone());
        return sdf.format(new Date(dateInMillis));
    }

    /**
     * Tries the pattern with seconds first and falls back to the one without, so a value with only
     * hours and minutes still parses; returns null when neither pattern matches.
     */
    public Long fromFormattedDateStringToMillis(String dateInFormattedForm) {
        Long dateInMillis = fromFormattedDateStringToMillis(FORMATTED_PATTERN, dateInFormattedForm);
        if (dateInMillis == null) {
            dateInMillis = fromFormattedDateStringToMillis(FORMATTED_PATTERN_ALTERNATIVE, dateInFormattedForm);
        }
        return dateInMillis;
    }

    /**
     * Parsing uses the repository's default time zone, so the same text gives different millis
     * under different zones; a ParseException is logged and turned into null.
     */
    private Long fromFormattedDateStringToMillis(String pattern, String dateInFormattedForm) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, mLocaleRepository.getDefaultLocale());
        formatter.setTimeZone(mLocaleRepository.getDefaultTimeZone());
        try {
            Date date = formatter.parse(dateInFormattedForm);
            return date.getTime();
        } catch (ParseException e) {
            Log.e(TAG, "failed to convert formatted date = " + dateInFormattedForm);
            e.printStackTrace();
            return null;
        }
    }

    public String fromMillisToUIFriendlyWithClock(long dateInMillis) {
        return fromMillisToUIFriendlyDayFormat(dateInMillis) + " " + fromMillisToUIClockFormat(dateInMillis);
    }

    public String fromMillisToUIClockFormat(long dateInMillis) {
        Date date = new Date(dateInMillis);
        SimpleDateFormat sdf = new SimpleDateFormat(CLOCK_PATTERN, mLocaleRepository.getDefaultLocale());
        sdf.setTimeZone(mLocaleRepository.getDefaultTimeZone());
        return sdf.format(date);
    }

    /**
     * Always formats in UTC and appends a literal Z rather than an offset.
     */
    public String getISO8601DateString(Date lastDate) {
        SimpleDateFormat simpleDateFormat = FORMATTER_ISO8601;
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(lastDate);
    }

}
