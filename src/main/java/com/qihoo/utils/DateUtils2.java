/*
 * Formats and parses dates with SimpleDateFormat, using the device's default time zone and
 * Locale.CHINA. A new formatter is built on each call because SimpleDateFormat is not thread-safe.
 * isToday(String) and hourOf work on the string form that now() produces.
 */
package com.qihoo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates in the device's time zone.
 */
public class DateUtils2 {

    public static final String DAY_PATTERN = "yyyy-MM-dd";

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String now() {
        return format(System.currentTimeMillis(), TIME_PATTERN);
    }

    public static boolean isToday(long millis) {
        // Compares the day strings, so any two times within the same local calendar day match.
        return format(millis, DAY_PATTERN).equals(format(System.currentTimeMillis(), DAY_PATTERN));
    }

    /**
     * @param time a time as {@link #now()} gives it
     */
    public static boolean isToday(String time) {
        // A prefix test on the day part: any string that starts with today's day counts, with or
        // without a time after it.
        return time != null && time.startsWith(format(System.currentTimeMillis(), DAY_PATTERN));
    }

    /**
     * Hour of day (0-23) of a time as {@link #now()} gives it, or -1 when it cannot be read.
     */
    public static int hourOf(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(time));
            return calendar.get(Calendar.HOUR_OF_DAY);
        } catch (ParseException | NullPointerException e) {
            // A null time makes parse throw NullPointerException; both that and a ParseException
            // give -1.
            return -1;
        }
    }

    /**
     * A duration as "mm:ss", or "h:mm:ss" from one hour up; e.g. 75 s gives "01:15".
     */
    public static String formatDuration(long duration, TimeUnit unit) {
        long seconds = unit.toSeconds(duration);
        // toSeconds truncates, so 1500 ms counts as 1 s. E.g. 3725 s gives h = 1, m = 2, s = 5 and
        // so "1:02:05". Hours are not wrapped, so 90000 s gives "25:00:00".
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
