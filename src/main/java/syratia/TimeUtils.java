/*
 * Returns today's last millisecond in the default time zone by taking the current Calendar and
 * setting hour, minute, second and millisecond to their maxima.
 */
package syratia;

import java.util.Calendar;

public class TimeUtils {
    /**
     * Milliseconds of the last moment of today (local time, 23:59:59.999).
     */
    public static long getTodayEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }
}
