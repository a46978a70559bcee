/*
 * Static helpers that format millisecond timestamps with a SimpleDateFormat pattern, label near
 * days with fixed words, map a 1-based week index to a weekday name, and read the current time
 * through Calendar for two time-of-day checks.
 */
package com.quavinia.helperserver.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {
    public DateUtil() {
    }

    public static String format(long date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static String formatDay(long date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        int today = TimingHelper.getCurrentDate();
        int targetDate = TimingHelper.getDate(date);
        // The difference between the two TimingHelper values picks the result: 0, 1 and 2 get
        // fixed words, and any other value, negative included, formats the timestamp with the
        // pattern.
        return targetDate - today == 0 ? "今天" : (targetDate - today == 1 ? "明天" : (targetDate - today == 2 ? "后天" : dateFormat.format(date)));
    }

    public static String getWeek(int week) {
        String[] WEEK = new String[]{"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // Index 1 maps to 星期天 and 7 to 星期六; values outside 1 to 7 throw
        // ArrayIndexOutOfBoundsException.
        return WEEK[week - 1];
    }

    public static boolean isApm() {
        long current = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        return calendar.get(9) == 0;
    }

    public static boolean isNight() {
        long current = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        int hour = calendar.get(11);
        // Values below 5 or above 18 count as night, so 4 and 19 qualify while 5 and 18 do not.
        return hour < 5 || hour > 18;
    }
}
