/*
 * Stores step-tracking snapshots in the step_total SQLite table and reads them back as today's
 * totals, hourly deltas, and weekly, monthly and recent-day summaries. Each public getter wraps
 * one private query method in an RxJava 1 Observable that runs the query when subscribed and emits
 * its single result; observeOn moves that emission onto the io scheduler. All reads and writes
 * share one static SQLiteDatabase, opened lazily through DatabaseHelper by whichever call first
 * finds it null. Day and hour bounds are built as text, parsed by TimeUtils.stringToLong and
 * shifted by TimeUtils.getTimeOffsetSec before being compared with BaseUnixTimestamp. Every query
 * also filters on the literal account value that insertDayStepToDB writes.
 */
package com.oblavex.step.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblavex.step.step.StepRequest;
import com.oblavex.step.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class StepDao {
    /**
     * CAL_COUNT, STEP_COUNT and RUN_TIME are the keys queryDateFromDB puts into the map that
     * getSumStep emits.
     */
    public static final String STEP_TIME = "stepTime";
    public static final String CAL_COUNT = "calCount";
    public static final String STEP_COUNT = "stepCount";
    public static final String RUN_TIME = "runTime";
    private Context context;
    /**
     * Static, so one connection is shared by every StepDao instance; the Context of whichever
     * instance opens it first is the one passed to DatabaseHelper.
     */
    private static SQLiteDatabase db;

    public StepDao(Context context) {
        this.context = context;
    }


    /**
     * Writes one new row per call and never checks for an existing row, so repeated calls for the
     * same period add more rows; the readers below cope with that by taking max() or min() over
     * each time window.
     */
    public void insertDayStepToDB(StepBean model) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }


        ContentValues cv = new ContentValues();
        cv.put("TotalSteps", model.getTotalStepCount());
        cv.put("TotalRunSteps", model.getRunStepCount());
        cv.put("WalkDuration", model.getTotalWalkDuration());
        cv.put("RunDuration", model.getTotalRunDuration());
        cv.put("Calorie", model.getCalorie());
        // The base timestamp is stored as the bean's value times 1000, so a bean value of 5 is
        // saved as 5000, while EndUnixTimestamp on the next line is stored exactly as the bean
        // gives it.
        cv.put("BaseUnixTimestamp", model.getBaseUnixTimestamp() * 1000L);
        cv.put("EndUnixTimestamp", model.getEndUnixTimestamp());
        // The account column always gets the literal username, and every query in this class
        // filters on that same literal, so changing it here means changing it in each query too.
        cv.put("account", "username");


        db.insert("step_total", null, cv);

    }


    /**
     * Emits one map per subscription; if the query throws, the map is still emitted but without
     * its keys.
     */
    public Observable<Map<String, Integer>> getSumStep() {
        return Observable.create(new Observable.OnSubscribe<Map<String, Integer>>() {

            @Override
            public void call(Subscriber<? super Map<String, Integer>> subscriber) {
                // The query runs here, on the subscribing thread, because observeOn only affects
                // where onNext is delivered.
                subscriber.onNext(queryDateFromDB());
            }
        }).observeOn(Schedulers.io());
    }

    /**
     * date must be in yyyy-MM-dd form, because queryMaxStepFromDB appends a clock time and parses
     * the result with the yyyy-MM-dd HH:mm:ss pattern.
     */
    public Observable<Integer> getMaxStep(final String date) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(queryMaxStepFromDB(date));
            }
        }).observeOn(Schedulers.io());
    }

    /**
     * Uses the same yyyy-MM-dd rule for date; the emitted array always has 24 slots, one per hour
     * of that day.
     */
    public Observable<float[]> getHourSteps(final String date) {
        return Observable.create(new Observable.OnSubscribe<float[]>() {

            @Override
            public void call(Subscriber<? super float[]> subscriber) {
                subscriber.onNext(queryHourStepFromDB(date));
            }
        }).observeOn(Schedulers.io());
    }

    /**
     * Emits seven slots, indexed 0 to 6 as TimeUtils.getDayOFWeek resolves them relative to the
     * current time; the overload below takes a reference date instead.
     */
    public Observable<float[]> getWeekSteps() {
        return Observable.create(new Observable.OnSubscribe<float[]>() {

            @Override
            public void call(Subscriber<? super float[]> subscriber) {
                subscriber.onNext(queryWeekStepFromDB());
            }
        }).observeOn(Schedulers.io());
    }

    public Observable<float[]> getWeekSteps(final Date date) {
        return Observable.create(new Observable.OnSubscribe<float[]>() {

            @Override
            public void call(Subscriber<? super float[]> subscriber) {
                subscriber.onNext(queryWeekStepFromDB(date));
            }
        }).observeOn(Schedulers.io());
    }

    /**
     * Emits one slot per day of the current month, with the length taken from
     * TimeUtils.getCurrentMonthDay.
     */
    public Observable<float[]> getMonthSteps() {
        return Observable.create(new Observable.OnSubscribe<float[]>() {

            @Override
            public void call(Subscriber<? super float[]> subscriber) {
                subscriber.onNext(queryMonthStepFromDB());
            }
        }).observeOn(Schedulers.io());
    }

    /**
     * Same as getMonthSteps, but both the slot count and each day are resolved from monthDate.
     */
    public Observable<float[]> getMonthSteps(final Date monthDate) {
        return Observable.create(new Observable.OnSubscribe<float[]>() {

            @Override
            public void call(Subscriber<? super float[]> subscriber) {
                subscriber.onNext(queryMonthStepFromDB(monthDate));
            }
        }).observeOn(Schedulers.io());
    }

    /**
     * Emits at most three StepRequest objects, one for each of the last three days that has a
     * nonzero step total.
     */
    public Observable<List<StepRequest>> getListSteps() {
        return Observable.create(new Observable.OnSubscribe<List<StepRequest>>() {

            @Override
            public void call(Subscriber<? super List<StepRequest>> subscriber) {
                subscriber.onNext(queryListFromDB());
            }
        }).observeOn(Schedulers.io());
    }

    /**
     * The emitted value is always true, because delete() has no path that returns false.
     */
    public Observable<Boolean> deleteStep() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(delete());
            }
        }).observeOn(Schedulers.io());
    }


    /**
     * Builds today's 00:00:00 to 23:59:59 window and reads max() of steps, run duration and
     * calories over the snapshots that fall inside it.
     */
    private Map<String, Integer> queryDateFromDB() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        Map<String, Integer> date = new HashMap<>();
        String startString = TimeUtils.getDate("yyyy-MM-dd") + " 00:00:00";
        String endString = TimeUtils.getDate("yyyy-MM-dd") + " 23:59:59";
        // The same subtraction of TimeUtils.getTimeOffsetSec is applied to every bound in this
        // class, and getFloat and queryListFromDB add it back when turning stored timestamps into
        // text, so the two must stay paired.
        long startTime = TimeUtils.stringToLong(startString, "yyyy-MM-dd HH:mm:ss") - TimeUtils
                .getTimeOffsetSec();
        long endTime = TimeUtils.stringToLong(endString, "yyyy-MM-dd HH:mm:ss") - TimeUtils
                .getTimeOffsetSec();
        //查询今天的数据

        try {
            // Aggregates with no GROUP BY, so SQLite returns exactly one row even when no snapshot
            // matches. Each max() is taken independently, so the three values can come from
            // different rows.
            cursor = db.query("step_total", new String[]{"max(TotalSteps),max" +
                    "(RunDuration),max(Calorie)"}, "" +
                    "BaseUnixTimestamp" + " between ? " +
                    "and ? and " +
                    "account" + " = ?", new
                    String[]{startTime + "", endTime + "", "username"}, null, null, null, null);
            // The loop runs once for the single aggregate row; if anything throws, the catch below
            // leaves the map empty and that empty map is returned.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    //查询当天的数据
                    int stepIndex = cursor.getColumnIndex("max(TotalSteps)");
                    int totalStep = cursor.getInt(stepIndex);
                    int runDurationIndex = cursor.getColumnIndex("max(RunDuration)");
                    int totalrunDuration = cursor.getInt(runDurationIndex);
                    int totalCalStepsIndex = cursor.getColumnIndex("max(Calorie)");
                    int totalCal = cursor.getInt(totalCalStepsIndex);

                    date.put(STEP_COUNT, totalStep);
                    date.put(RUN_TIME, totalrunDuration);
                    date.put(CAL_COUNT, totalCal);


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return date;
    }

    /**
     * Runs one max(TotalSteps) query per day, so each slot holds the largest total recorded on
     * that day, not a sum of snapshots.
     */
    private float[] queryWeekStepFromDB() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        // New float arrays are zero-filled, so a day whose query throws keeps 0 in its slot.
        float[] walk = new float[7];
        for (int i = 0; i < 7; i++) {
            // Day i is whatever date string TimeUtils.getDayOFWeek returns for index i; the full
            // day from 00:00:00 to 23:59:59 is covered.
            String startString = TimeUtils.getDayOFWeek(i, "yyyy-MM-dd") + " 00:00:00";
            String endString = TimeUtils.getDayOFWeek(i, "yyyy-MM-dd") + " 23:59:59";
            long startTime = TimeUtils.stringToLong(startString, "yyyy-MM-dd HH:mm:ss") -
                    TimeUtils.getTimeOffsetSec();
            long endTime = TimeUtils.stringToLong(endString, "yyyy-MM-dd HH:mm:ss") - TimeUtils
                    .getTimeOffsetSec();
            try {
                cursor = db.query("step_total", new String[]{"max(TotalSteps)" +
                        ""}, " " + "BaseUnixTimestamp" +
                        " between ? " + "and ? and " +
                        "account" + " = ?", new
                        String[]{startTime + "", endTime + "", "username"}, null, null, null);
                if (cursor != null) {

                    while (cursor.moveToNext()) {
                        int totalIndex = cursor.getColumnIndex("max(TotalSteps)");
                        int totalStep = cursor.getInt(totalIndex);
                        walk[i] = totalStep;
                    }
                } else {
                    walk[i] = 0f;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor variable is reused on every iteration, so it is closed inside the
                // loop before the next day's query replaces it.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return walk;
    }

    /**
     * Same per-day loop as queryWeekStepFromDB(), but each day comes from TimeUtils.getDayOFWeek
     * applied to a Calendar set to the given date.
     */
    private float[] queryWeekStepFromDB(Date date) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        float[] walk = new float[7];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        for (int i = 0; i < 7; i++) {
            String startString =
                    TimeUtils.getDayOFWeek(calendar, "yyyy-MM-dd", i) + " 00:00:00";
            String endString = TimeUtils.getDayOFWeek(calendar, "yyyy-MM-dd", i) + " 23:59:59";
            long startTime = TimeUtils.stringToLong(startString, "yyyy-MM-dd HH:mm:ss") -
                    TimeUtils.getTimeOffsetSec();
            long endTime = TimeUtils.stringToLong(endString, "yyyy-MM-dd HH:mm:ss") - TimeUtils
                    .getTimeOffsetSec();
            try {
                cursor = db.query("step_total", new String[]{"max(TotalSteps)" +
                        ""}, " " + "BaseUnixTimestamp" +
                        " between ? " + "and ? and " +
                        "account" + " = ?", new
                        String[]{startTime + "", endTime + "", "username"}, null, null, null);
                if (cursor != null) {

                    while (cursor.moveToNext()) {
                        int totalIndex = cursor.getColumnIndex("max(TotalSteps)");
                        int totalStep = cursor.getInt(totalIndex);
                        walk[i] = totalStep;
                    }
                } else {
                    walk[i] = 0f;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return walk;
    }

    /**
     * Slot i is filled from the date string TimeUtils.getFirstDayOfMonth returns for i + 1; for
     * example, 30 slots produce queries for arguments 1 through 30.
     */
    private float[] queryMonthStepFromDB() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        float[] walk = new float[TimeUtils.getCurrentMonthDay()];
        for (int i = 0; i < walk.length; i++) {
            String startString = TimeUtils.getFirstDayOfMonth((i + 1)) + " 00:00:00";
            String endString = TimeUtils.getFirstDayOfMonth((i + 1)) + " 23:59:59";
            long startTime = TimeUtils.stringToLong(startString, "yyyy-MM-dd HH:mm:ss") -
                    TimeUtils.getTimeOffsetSec();
            long endTime = TimeUtils.stringToLong(endString, "yyyy-MM-dd HH:mm:ss") - TimeUtils
                    .getTimeOffsetSec();
            try {
                cursor = db.query("step_total", new String[]{"max(TotalSteps)"},
                        " " +
                                "BaseUnixTimestamp" + "" +
                                " between " + "? and ? and " +
                                "account" + " = ?", new
                                String[]{startTime + "", endTime + "", "username"}, null, null,
                        null);
                // Only the single aggregate row is read, so each slot ends up with that day's
                // max(TotalSteps).
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int totalIndex = cursor.getColumnIndex("max(TotalSteps)");
                        int totalStep = cursor.getInt(totalIndex);
                        walk[i] = totalStep;
                    }
                } else {
                    walk[i] = 0f;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return walk;
    }

    /**
     * Both the slot count and each day's string come from the TimeUtils overloads that take the
     * calendar set to monthDate, so the result follows that month rather than the current one.
     */
    private float[] queryMonthStepFromDB(Date monthDate) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(monthDate.getTime());

        // The array length depends on the month in calendar, so callers must not assume a fixed
        // size.
        float[] walk = new float[TimeUtils.getCurrentMonthDay(calendar)];
        for (int i = 0; i < walk.length; i++) {
            String startString = TimeUtils.getFirstDayOfMonth(calendar, (i + 1)) + " 00:00:00";
            String endString = TimeUtils.getFirstDayOfMonth(calendar, (i + 1)) + " 23:59:59";
            long startTime = TimeUtils.stringToLong(startString, "yyyy-MM-dd HH:mm:ss") -
                    TimeUtils.getTimeOffsetSec();
            long endTime = TimeUtils.stringToLong(endString, "yyyy-MM-dd HH:mm:ss") - TimeUtils
                    .getTimeOffsetSec();
            try {
                cursor = db.query("step_total", new String[]{"max(TotalSteps)"},
                        " " +
                                "BaseUnixTimestamp" + "" +
                                " between " + "? and ? and " +
                                "account" + " = ?", new
                                String[]{startTime + "", endTime + "", "username"}, null, null,
                        null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int totalIndex = cursor.getColumnIndex("max(TotalSteps)");
                        int totalStep = cursor.getInt(totalIndex);
                        walk[i] = totalStep;
                    }
                } else {
                    walk[i] = 0f;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return walk;
    }

    /**
     * Splits the day into 24 one-hour windows and turns each into a step delta. The delta is the
     * spread between max and min TotalSteps inside the hour; if the hour holds a single distinct
     * value, it is the rise over the last max kept from an earlier hour. Each delta is collected
     * with its timestamp, and getFloat places it in its hour slot.
     */
    private float[] queryHourStepFromDB(String date) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        List<Map<String, Object>> list = new ArrayList<>();//返回数据的数组
        // There are 24 windows; for i = 23 the upper bound string uses hour 24.
        int size = 23 + 1;
        // Holds the maxSteps of the most recent hour that produced a delta; it is the baseline for
        // an hour whose max and min are equal.
        int cacheValue = 0;
        for (int i = 0; i < size; i++) {
            String date_hour;//2015-12-16 00:00:00
            String date_up_hour;
            // Hours below 10 need a leading zero to match HH; i = 9 is the one case where the
            // start is padded but the following hour, 10, is not.
            if (i < 10) {
                date_hour = date + " 0" + i + ":00:00";
                if (i < 9) {
                    date_up_hour = date + " 0" + (i + 1) + ":00:00";//2015-12-16 01:00:00
                } else {
                    date_up_hour = date + " " + (i + 1) + ":00:00";//2015-12-16 10:00:00
                }
            } else {
                date_hour = date + " " + i + ":00:00";//2015-12-16 10:00:00
                date_up_hour = date + " " + (i + 1) + ":00:00";//2015-12-16 11:00:00
            }
            long value1 = TimeUtils.stringToLong(date_hour, "yyyy-MM-dd HH:mm:ss") -
                    TimeUtils.getTimeOffsetSec();
            long value2 = TimeUtils.stringToLong(date_up_hour, "yyyy-MM-dd HH:mm:ss") -
                    TimeUtils.getTimeOffsetSec();
            try {
                // between includes both ends, so a row stamped exactly on the hour falls into both
                // neighbouring windows. BaseUnixTimestamp is a bare column next to the aggregates,
                // so SQLite fills it from one of the matched rows.
                cursor = db.query("step_total", new String[]{"max(TotalSteps)," +
                        "min" + "(TotalSteps),BaseUnixTimestamp"}, "BaseUnixTimestamp" +
                        " between ? and ? and "
                        + "account" +
                        " = ?", new String[]{value1 + "", value2 + "", "username"},
                        null, null, null);

                /*把一小时的数据封装成一个map */
                Map<String, Object> map = new HashMap<>();
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int maxIndex = cursor.getColumnIndex("max(TotalSteps)");
                        int maxSteps = cursor.getInt(maxIndex);
                        int minIndex = cursor.getColumnIndex("min(TotalSteps)");
                        int minSteps = cursor.getInt(minIndex);
                        int timeIndex = cursor.getColumnIndex("BaseUnixTimestamp");
                        long timestamp = cursor.getLong(timeIndex);
                        // Equal max and min means the hour holds one distinct total. For example,
                        // a cacheValue of 1200 from an earlier hour and a lone reading of 1500
                        // give a step of 300.
                        if (maxSteps == minSteps) {
                            if (maxSteps == 0) {
                                map.put("step", 0);
                                map.put("date", timestamp);
                                list.add(map);
                            } else {
                                // Hour 0 has no earlier baseline, so a lone nonzero reading there
                                // adds no entry and cacheValue stays 0.
                                if (i > 0) {
                                    // Clamped to 0 so a total below the baseline never produces a
                                    // negative bar.
                                    if (maxSteps - cacheValue < 0) {
                                        map.put("step", 0);
                                    } else {
                                        map.put("step", (maxSteps - cacheValue));
                                    }
                                    map.put("date", timestamp);

                                    list.add(map);
                                    cacheValue = maxSteps;
                                }
                            }
                        } else {
                            // For example, readings of 900 and 1200 in one hour give a step of 300
                            // and set cacheValue to 1200 for the hours that follow.
                            if (maxSteps - minSteps < 0) {
                                map.put("step", 0);
                            } else {
                                map.put("step", (maxSteps - minSteps));
                            }
                            map.put("date", timestamp);
                            list.add(map);
                            cacheValue = maxSteps;
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        // size 24 is passed so getFloat allocates one slot per hour.
        return getFloat(size, list);
    }

    /**
     * Returns the largest TotalSteps stored for the given yyyy-MM-dd day, or 0 when the query
     * throws.
     */
    private int queryMaxStepFromDB(String date) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        int maxValue = 0;

        String date_hour = date + " 00:00:00";//2015-12-16 00:00:00
        String date_up_hour = date + " 23:59:59";
        long value1 = TimeUtils.stringToLong(date_hour, "yyyy-MM-dd HH:mm:ss") - TimeUtils
                .getTimeOffsetSec();
        long value2 = TimeUtils.stringToLong(date_up_hour, "yyyy-MM-dd HH:mm:ss") - TimeUtils
                .getTimeOffsetSec();
        try {
            cursor = db.query("step_total", new String[]{"max(TotalSteps)"},
                    "BaseUnixTimestamp" + " between ? " +
                            "and ? and " + "account" +
                            " = ?", new String[]{value1 + "",
                            value2 + "", "username"},
                    null, null, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int maxIndex = cursor.getColumnIndex("max(TotalSteps)");
                    int maxSteps = cursor.getInt(maxIndex);
                    maxValue = maxSteps;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return maxValue;
    }

    /**
     * Skips entries whose step is 0, then formats each remaining timestamp plus the offset as HH
     * and uses that number as the slot. For example, an entry whose shifted time formats to 14
     * writes its step into floats[14]; a later entry with the same hour overwrites it.
     */
    private float[] getFloat(int size, List<Map<String, Object>> list) {
        float[] floats = new float[size];
        for (int i = 0; i < list.size(); i++) {
            // queryHourStepFromDB stores step as an Integer and date as a Long, so these casts
            // unbox those exact types; any other type in the map would throw ClassCastException.
            if (((int) (list.get(i).get("step"))) != 0) {
                long timestamp = ((long) (list.get(i).get("date")));
                String hh = TimeUtils.getDateString(timestamp + TimeUtils.getTimeOffsetSec(),
                        "HH");
                int step = ((int) (list.get(i).get("step")));
                floats[Integer.parseInt(hh)] = step;//根据时间放进
            }
        }
        return floats;
    }


    /**
     * Walks today and the two previous days. For each day it reads the max steps, calories and
     * timestamp, and keeps a StepRequest only when the step total is not 0.
     */
    private List<StepRequest> queryListFromDB() {

        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        List<StepRequest> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {//最近三天数据
            Calendar calendar = Calendar.getInstance();
            // A fresh Calendar is made on each iteration, so subtracting i days always starts from
            // the current time and not from the previous iteration's date.
            calendar.add(Calendar.DAY_OF_MONTH, -i);
            //查询数据
            String startString = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar
                    .MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " 00:00:00";
            String endString = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) +
                    1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " 23:59:59";
            long startTime = TimeUtils.stringToLong(startString, "yyyy-MM-dd HH:mm:ss") - TimeUtils
                    .getTimeOffsetSec();
            long endTime = TimeUtils.stringToLong(endString, "yyyy-MM-dd HH:mm:ss") - TimeUtils
                    .getTimeOffsetSec();
            try {
                cursor = db.query("step_total", new String[]{"max(TotalSteps)," +
                        "max(Calorie),max(BaseUnixTimestamp)"}, "" +
                        "BaseUnixTimestamp" + " between" +
                        " ? " + "and ? and " + "account"
                        + " = ?", new String[]{startTime + "", endTime + "",
                        "username"},
                        null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        //查询当天的数据
                        int stepIndex = cursor.getColumnIndex("max(TotalSteps)");
                        int totalStep = cursor.getInt(stepIndex);
                        int timeIndex = cursor.getColumnIndex("max(BaseUnixTimestamp)");
                        long time = cursor.getLong(timeIndex);
                        int totalCalStepsIndex = cursor.getColumnIndex("max(Calorie)");
                        int totalCal = cursor.getInt(totalCalStepsIndex);
                        // Days with no steps produce no entry, so the list can hold anywhere from
                        // zero to three items.
                        if (totalStep != 0) {
                            StepRequest stepRequest = new StepRequest();
                            // If the stored timestamp is 0, the day's start bound is used instead.
                            // The offset is then added back, undoing the subtraction made for the
                            // query bounds, before the time is formatted.
                            if (time == 0) {
                                time = startTime;
                            }
                            time += TimeUtils.getTimeOffsetSec();
                            String date = TimeUtils.getDateString(time, "yyyy-MM-dd HH:mm:ss");
                            stepRequest.setTime(date);
                            // Steps and calories are passed to StepRequest as decimal strings.
                            stepRequest.setSteps(totalStep + "");
                            stepRequest.setCalory(totalCal + "");
                            list.add(stepRequest);
                        }


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Removes every row in step_total, whatever its account value, and then reports true.
     */
    private boolean delete() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        db.delete("step_total", null, null);
        return true;
    }
}
