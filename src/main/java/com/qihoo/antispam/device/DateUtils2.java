/*
 * Formats the current time in the default time zone as year-month-day hours:minutes:seconds, using
 * a 24-hour clock.
 */
package com.qihoo.antispam.device;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {
    /**
     * 获取当前时间
     */
    public static String getCurrentTime(){
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }
}
