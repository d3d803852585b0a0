package com.oblavex.step.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers for the step, blood and health screens. Weeks run from Monday to Sunday; day
 * strings are "yyyy-MM-dd", times "yyyy-MM-dd HH:mm:ss"; all in the phone's time zone.
 */
public class TimeUtils {

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The calendar moved back to the Monday of its week (Monday to Sunday). */
    private static Calendar monday(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DATE, -back);
        return c;
    }

    /** Now, formatted with pattern (e.g. "HH" gives "09"). */
    public static String getDate(String pattern) {
        return format(new Date(), pattern);
    }

    public static String getDate(Date date, String pattern) {
        return format(date, pattern);
    }

    /** date formatted with pattern, or def when date is null. */
    public static String getDate(Date date, String pattern, String def) {
        return date == null ? def : format(date, pattern);
    }

    /** A time in ms formatted with pattern. */
    public static String getDateString(long ms, String pattern) {
        return format(new Date(ms), pattern);
    }

    /** src read with fromPattern and written with toPattern; "" when src can't be read. */
    public static String getTime(String src, String fromPattern, String toPattern) {
        Date date = stringToDate(src, fromPattern);
        return date == null ? "" : format(date, toPattern);
    }

    /** The date written in src, or null when it can't be read. */
    public static Date stringToDate(String src, String pattern) {
        if (src == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(src);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date strToDate(String src, String pattern) {
        return stringToDate(src, pattern);
    }

    /** The time written in src in ms, 0 when it can't be read. */
    public static long stringToLong(String src, String pattern) {
        Date date = stringToDate(src, pattern);
        return date == null ? 0 : date.getTime();
    }

    public static long getDateLong(String src, String pattern) {
        return stringToLong(src, pattern);
    }

    /** The start (00:00:00) of date's day, in seconds. */
    public static long getTodayFirstTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * The difference in ms between real time and the watch's time stamps, which count local
     * wall-clock time as if it were UTC: UTC minus local (-28800000 in China). Callers subtract it
     * from real times to get stamp values and add it to stamps to get real times.
     */
    public static long getTimeOffsetSec() {
        return -TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    /** The day i days before today, "yyyy-MM-dd" (0 is today). */
    public static String getbeforeDate(int i) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -i);
        return format(c.getTime(), "yyyy-MM-dd");
    }

    /** The days of the last 30 days, oldest first, as "MM-dd" chart labels ending with today. */
    public static String[] getAfter30Data() {
        String[] labels = new String[30];
        for (int i = 0; i < 30; i++) {
            labels[i] = getDate(dayBefore(29 - i), "MM-dd");
        }
        return labels;
    }

    private static Date dayBefore(int i) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -i);
        return c.getTime();
    }

    /** Seconds as "HH:mm" (hours and minutes, seconds dropped): 5400 gives "01:30". */
    public static String secToTime(int sec) {
        return String.format(Locale.US, "%02d:%02d", sec / 3600, sec % 3600 / 60);
    }

    /** Seconds as Chinese text: 5400 gives "1小时30分钟", 600 gives "10分钟". */
    public static String secToCNTime(int sec) {
        int hours = sec / 3600;
        int minutes = sec % 3600 / 60;
        return hours > 0 ? hours + "小时" + minutes + "分钟" : minutes + "分钟";
    }

    /** Seconds as whole minutes, a half minute or more counting as one: 89 gives 1, 90 gives 2. */
    public static int secToMinReste(int sec) {
        return (sec + 30) / 60;
    }

    /** The slot of the current hour in a day's 24 hourly slots (0..23). */
    public static int getCurrTimeCount() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** The slot of today in a week's 7 daily slots, Monday 0 .. Sunday 6. */
    public static int getDayOfWeek() {
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** The slot of today in a month's daily slots (day of month minus 1). */
    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
    }

    /** The weekday of a "yyyy-MM-dd" day: 0 Sunday, 1 Monday .. 6 Saturday; -1 when unreadable. */
    public static int getDayOfWeek(String day) {
        Date date = stringToDate(day, "yyyy-MM-dd");
        if (date == null) {
            return -1;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** The day of month (1..31) of a "yyyy-MM-dd" day; 0 when unreadable. */
    public static int getDayofMonth(String day) {
        Date date = stringToDate(day, "yyyy-MM-dd");
        if (date == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /** Days to add to today to reach the Monday of its week (Monday to Sunday): 0 on Monday, -6 on Sunday. */
    public static int getMondayPlus() {
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        return dayOfWeek == 0 ? -6 : 1 - dayOfWeek;
    }

    /** The Monday of calendar's week, "yyyy-MM-dd". */
    public static String getMondayOFWeeknet(Calendar calendar) {
        return format(monday(calendar).getTime(), "yyyy-MM-dd");
    }

    /** The Sunday that ends calendar's week, "yyyy-MM-dd". */
    public static String getCurrentWeekdaynet(Calendar calendar) {
        Calendar c = monday(calendar);
        c.add(Calendar.DATE, 6);
        return format(c.getTime(), "yyyy-MM-dd");
    }

    /** Day i (0 Monday .. 6 Sunday) of the current week, formatted with pattern. */
    public static String getDayOFWeek(int i, String pattern) {
        return getDayOFWeek(Calendar.getInstance(), pattern, i);
    }

    /** Day i (0 Monday .. 6 Sunday) of calendar's week, formatted with pattern. */
    public static String getDayOFWeek(Calendar calendar, String pattern, int i) {
        Calendar c = monday(calendar);
        c.add(Calendar.DATE, i);
        return format(c.getTime(), pattern);
    }

    /** The number of days in the current month. */
    public static int getCurrentMonthDay() {
        return getCurrentMonthDay(Calendar.getInstance());
    }

    public static int getCurrentMonthDay(Calendar calendar) {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentMonthDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return getCurrentMonthDay(c);
    }

    /** Day `day` (1..31) of the current month, "yyyy-MM-dd". */
    public static String getFirstDayOfMonth(int day) {
        return getFirstDayOfMonth(Calendar.getInstance(), day);
    }

    /** Day `day` (1..31) of calendar's month, "yyyy-MM-dd". */
    public static String getFirstDayOfMonth(Calendar calendar, int day) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return format(c.getTime(), "yyyy-MM-dd");
    }

    /** The first day of date's month, "yyyy-MM-dd". */
    public static String getFirstDayOfMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return getFirstDayOfMonth(c, 1);
    }

    /** The last day of date's month, "yyyy-MM-dd". */
    public static String getLastDayOfMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return getFirstDayOfMonth(c, getCurrentMonthDay(c));
    }

    /** calendar's month, "MM". */
    public static String getMonth(Calendar calendar) {
        return format(calendar.getTime(), "MM");
    }

    /** The day numbers of date's month ("1" .. "31") as chart labels. */
    public static String[] getLabels(Date date) {
        String[] labels = new String[getCurrentMonthDay(date)];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(i + 1);
        }
        return labels;
    }

    /** One zero slot per day of date's month. */
    public static float[] getStepDataBymonth(Date date) {
        return new float[getCurrentMonthDay(date)];
    }
}
