/*
 * Stores the user's profile and first-run flags through SPUtil, with one key constant per value.
 * Each getter casts SPUtil's Object result and supplies a default when the key is absent, so the
 * type written under a key must match the cast that reads it back. The has methods tell a stored
 * value apart from that default. ConverToDate and getAge turn a yyyy-MM-dd birthday into an age in
 * years.
 */
package com.oblavex.step.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProfileUtils {

    public static final String SP_IS_FIRST = "isFirst";
    public static final String SP_IS_FIRST_GOAL = "set_goal";


    /**
     * The flag reads true until this first call writes false; nothing here sets it back.
     */
    public static void setIsFirst(Context cxt) {
        SPUtil.put(cxt, SP_IS_FIRST, false);
    }

    public static boolean getIsFirst(Context cxt) {
        // Casting the Object to boolean unboxes it, so a non-Boolean value stored under this key
        // throws ClassCastException.
        return (boolean) SPUtil.get(cxt, SP_IS_FIRST, true);
    }

    public static void setIsFirstGoal(Context cxt) {
        SPUtil.put(cxt, SP_IS_FIRST_GOAL, false);
    }

    public static boolean getIsFirstGoal(Context cxt) {
        return (boolean) SPUtil.get(cxt, SP_IS_FIRST_GOAL, true);
    }


    public static final String SP_SEX_VALUE = "sex";

    /**
     * Checks for the key itself, since getSexValue returns its default of 1 when the key is
     * absent.
     */
    public static boolean hasSexValue(Context cxt) {
        return SPUtil.contains(cxt, SP_SEX_VALUE);
    }

    public static void setSexValue(Context cxt, int sex) {
        SPUtil.put(cxt, SP_SEX_VALUE, sex);
    }

    public static int getSexValue(Context cxt) {
        return (int) SPUtil.get(cxt, SP_SEX_VALUE, 1);
    }

    public static final String SP_BIRTHDAY_VALUE = "birthday";

    public static boolean hasBirthdayValue(Context cxt) {
        return SPUtil.contains(cxt, SP_BIRTHDAY_VALUE);
    }

    public static void setBirthdayValue(Context cxt, String birthday) {
        SPUtil.put(cxt, SP_BIRTHDAY_VALUE, birthday);
    }

    public static String getBirthdayValue(Context cxt) {
        // With no birthday stored this returns "0", which ConverToDate rejects with a
        // ParseException.
        return (String) SPUtil.get(cxt, SP_BIRTHDAY_VALUE, "0");
    }

    /**
     * 把字符串 转换为 日期型
     */
    public static java.util.Date ConverToDate(String str) throws Exception {
        // A new formatter is made on each call and uses the default time zone. SimpleDateFormat
        // parses leniently by default, so an out-of-range month or day rolls over instead of
        // failing.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date = null;
        date = df.parse(str);
        return date;
    }

    public static final String SP_HEIGHT_VALUE = "height";

    public static boolean hasHeightValue(Context cxt) {
        return SPUtil.contains(cxt, SP_HEIGHT_VALUE);
    }

    public static void setHeightValue(Context cxt, int height) {
        SPUtil.put(cxt, SP_HEIGHT_VALUE, height);
    }

    public static int getHeightValue(Context cxt) {
        // An absent height reads as 170, and Utils' distance and calorie figures then use that
        // value.
        return (int) SPUtil.get(cxt, SP_HEIGHT_VALUE, 170);
    }

    public static final String SP_WEIGHT_VALUE = "weight";

    public static boolean hasWeightValue(Context cxt) {
        return SPUtil.contains(cxt, SP_WEIGHT_VALUE);
    }

    public static void setWeightValue(Context cxt, int weight) {
        SPUtil.put(cxt, SP_WEIGHT_VALUE, weight);
    }

    public static int getWeightValue(Context cxt) {
        // An absent weight reads as 0.
        return (int) SPUtil.get(cxt, SP_WEIGHT_VALUE, 0);
    }

    public static final String SP_ARMLENGTH_VALUE = "armlength";

    public static boolean hasArmLengthValue(Context cxt) {
        return SPUtil.contains(cxt, SP_ARMLENGTH_VALUE);
    }

    /**
     * Stores the int argument under the armlength key.
     */
    public static void setArmLengthValue(Context cxt, int weight) {
        SPUtil.put(cxt, SP_ARMLENGTH_VALUE, weight);
    }

    public static int getArmLengthValue(Context cxt) {
        return (int) SPUtil.get(cxt, SP_ARMLENGTH_VALUE, 0);
    }

    public static final String SP_NICK_NAME_VALUE = "nickname";

    public static void setNickNameValue(Context cxt, String nickname) {
        SPUtil.put(cxt, SP_NICK_NAME_VALUE, nickname);
    }

    public static String getNickNameValue(Context cxt) {
        // An absent nickname gives an empty string.
        return (String) SPUtil.get(cxt, SP_NICK_NAME_VALUE, "");
    }


    /**
     * 计算年龄
     */
    public static int getAge(Date dbDate) {
        // A null date gives age 0, and a date after now throws. The age is the difference in
        // years, less one if today's month and day come before the birth month and day. For
        // example, born June 15 and today June 14 twenty-four years later gives 23.
        Calendar now = Calendar.getInstance();
        Calendar dob = Calendar.getInstance();
        int age = 0;
        if (dbDate != null) {
            now.setTime(new Date());
            dob.setTime(dbDate);
            if (dob.after(now)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            age = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            // Calendar months count from 0, which does no harm here because both sides use the
            // same scale.
            if (now.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
        }
        return age;
    }
}
