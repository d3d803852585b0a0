/*
 * Formats, parses and shifts dates with SimpleDateFormat and Calendar, in the device's default
 * time zone and locale. Every method builds its own formatter, because SimpleDateFormat instances
 * are not safe to share between threads. getSleepPreDay tries several day patterns in turn and
 * steps back one calendar day through getYesterDay.
 */
package com.oblavex.mvp.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /** Day pattern. */
    public static String dateFormat1 = "yyyy-MM-dd";
    /** Day and time pattern, as the server writes record times. */
    public static String dateFormat3 = "yyyy-MM-dd HH:mm:ss";

    public static DateFormat getStandFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static String getNowTime(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    public static String getNowTime(long millis, String format) {
        return new SimpleDateFormat(format).format(new Date(millis));
    }

    /** time re-written from inFormat to outFormat; an unreadable time is returned as it is. */
    public static String getNowTime(String time, String inFormat, String outFormat) {
        try {
            // Parsing is lenient and stops at the first unreadable character, so trailing text is
            // ignored; a parse error or a bad pattern returns the input.
            return new SimpleDateFormat(outFormat).format(new SimpleDateFormat(inFormat).parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    private static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar carries over month and year ends, so one day back from the first of a month
        // lands on the last day of the month before.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    public static Date getTomorrow(Date date) {
        return addDays(date, 1);
    }

    public static Date getYesterDay(Date date) {
        return addDays(date, -1);
    }

    /** Whether both fall on the same calendar day. */
    public static boolean isOneDay(Date a, Date b) {
        SimpleDateFormat f = new SimpleDateFormat(dateFormat1);
        // Compares the yyyy-MM-dd text of both, so any two times on the same local day match.
        return f.format(a).equals(f.format(b));
    }

    /** Full years from a birthday "yyyy-MM-dd" to today; 0 when it cannot be read. */
    public static int getAge(String birthday) {
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(new SimpleDateFormat(dateFormat1).parse(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // Takes one year off while this year's birthday is still ahead: born in month 6 with
            // today in month 3 gives the year difference minus one.
            if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) age--;
            // A birthday in the future gives a negative age, which is reported as 0, as are null
            // and unreadable text.
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The day before day, in the same pattern (yyyy-MM-dd, MM-dd or MM/dd). */
    public static String getSleepPreDay(String day) {
        // Patterns are tried in order, and only one whose length equals the text's is attempted.
        // Strict parsing rejects the wrong separator, so slash text fails MM-dd and moves on to
        // MM/dd.
        for (String p : new String[]{dateFormat1, "MM-dd", "MM/dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(p);
            f.setLenient(false);
            try {
                // day must not be null: length() would throw before any pattern is tried.
                if (day.length() == p.length()) {
                    if (p.contains("yyyy")) return f.format(getYesterDay(f.parse(day)));
                    // A year-less day gets the current year, so a leap day parses only in a leap
                    // year; the output drops the year again.
                    SimpleDateFormat y = new SimpleDateFormat("yyyy " + p);
                    y.setLenient(false);
                    return f.format(getYesterDay(y.parse(Calendar.getInstance().get(Calendar.YEAR) + " " + day)));
                }
            } catch (ParseException ignored) {
            }
        }
        // Text that matches no pattern is returned unchanged.
        return day;
    }
}
