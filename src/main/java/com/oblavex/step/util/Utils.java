/*
 * Helpers for step charts and health figures. Distance and calories multiply the step count by a
 * per-step length of height times HEIGHT_PARAM, with height taken from ProfileUtils. Array helpers
 * scan float series for totals, extremes and averages, and some of them count positive entries
 * only. Heart-rate helpers remove duplicate hex strings, then take their average, maximum and
 * minimum.
 */
package com.oblavex.step.util;

import android.content.Context;
import android.content.res.Resources;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Utils {


    /**
     * Multiplied by height to give the per-step length behind the distance and calorie figures.
     */
    public final static double HEIGHT_PARAM = 0.37;
    public final static double CAL_PARAM = 0.069;
    /**
     * df prints whole numbers, rounding half-even by default; df1 always prints exactly four
     * decimals.
     */
    public static DecimalFormat df = new DecimalFormat("##");
    public static DecimalFormat df1 = new DecimalFormat("0.0000");


    public static float dp2px(Resources resources, float dp) {
        // Adds 0.5 but returns a float, which leaves the rounding to the caller's cast; density 2
        // and 10 dp give 20.5.
        float scale = resources.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    public static String getDistance(Context context, long step) {
        // The per-step length is truncated to an int, so height 170 gives 62, not 62.9.
        int stepTemp = new Double(
                ProfileUtils.getHeightValue(context) * HEIGHT_PARAM).intValue();
        // cm / 100000 gives km. For example, 62 × 10000 steps = "6.2000", cut to "6.20". The cut
        // is made at the format's own decimal separator.
        String result = df1.format(stepTemp * step / 100000.0);
        String separator = String.valueOf(df1.getDecimalFormatSymbols().getDecimalSeparator());
        // Keeps two digits after the separator by cutting, not rounding: 62 × 10145 steps gives
        // "6.2899", which is kept as "6.28".
        return result.substring(0, firstIndexOf(result, separator) + 3);
    }

    public static int firstIndexOf(String str, String s) {
        // Tries only start positions below str.length() - s.length(), returning the first match or
        // -1.
        for (int i = 0; i < str.length() - s.length(); i++) {
            int j = 0;
            for (j = 0; j < s.length(); j++) {
                if (str.charAt(i + j) != s.charAt(j)) {
                    break;
                }
            }
            if (j == s.length()) {
                return i;
            }
        }
        return -1;
    }

    public static float getDistance(Context context, float step) {
        int stepTemp = new Double(
                ProfileUtils.getHeightValue(context) * HEIGHT_PARAM).intValue();
        double num_distance = ((stepTemp * step) / 100000.0);
        // Gives the same kilometres as the string version times 1000; 62 × 1000 steps gives 620.
        return (float) (num_distance * 1000);
    }

    /**
     * 计算热量
     *
     * @param context 上下文
     * @return 热量，单位：千卡
     */
    public static String getCal(Context context, int step) {
        // The per-step length is not truncated here, so height 170 and 10000 steps give 6.29, not
        // 6.2.
        double num_distance = (ProfileUtils.getHeightValue(context) * step * HEIGHT_PARAM / 100000);
        double num_calories = (CAL_PARAM * num_distance * 1000);
        // 6.29 × 1000 × 0.069 = 434.01, which df prints as "434".
        return df.format(num_calories);
    }

    /**
     * 计算热量
     */
    public static int getCalInt(Context context, long i) {
        double num_distance = (ProfileUtils.getHeightValue(context) * i * HEIGHT_PARAM / 100000);
        double num_calories = (CAL_PARAM * num_distance * 1000);
        // The cast drops the fraction, so 434.01 gives 434.
        return (int) num_calories;
    }

    /**
     * Writes what total leaves after slots 0 to TimeUtils.getCurrTimeCount() - 1 into the next
     * slot. This changes the given array, which must be long enough. With count 2, data {100, 200,
     * ...} and total 500, slot 2 becomes 200.
     */
    public static float[] getValue(float[] data, int total) {
        float sum = 0;
        for (int i = 0; i < TimeUtils.getCurrTimeCount(); i++) {
            sum = (sum + data[i]);
        }
        data[TimeUtils.getCurrTimeCount()] = (total - sum);
        return data;
    }

    public static int getAVG(float[] data) {
        float value = 0;
        int length = 0;
        boolean isBegin = false;
        // isBegin resets on each pass, so only positive entries are added and counted; {0, 100,
        // 200} gives 300 / 2 = 150.
        for (int i = 0; i < data.length; i++) {
            if (data[i] > 0) {
                isBegin = true;
            }
            if (isBegin) {
                value = value + data[i];
                length++;
                isBegin = false;

            }
        }

        return value > 0 ? (int) (value / length) : 0;
    }

    public static int getMax(float[] _data) {
        float max = 0;
        for (int i = 0; (i < _data.length); i++) {
            float value = _data[i];
            if (value > max) {
                max = value;
            }
        }
        return (int) max;
    }

    public static int getSum(float[] _data) {
        float sum = 0;
        for (int i = 0; (i < _data.length); i++) {
            sum += _data[i];
        }
        return (int) sum;
    }

    public static String getSumFloat(float[] _data) {
        float sum = 0;
        for (int i = 0; (i < _data.length); i++) {
            sum += _data[i];
        }
        // 12600 divided by 1000 is 12.6, which df prints as "13".
        return df.format(sum / 1000);
    }

    public static String getDistanceForString(String _data) {
        return df.format(Float.parseFloat(_data) / 7);
    }

    public static int getMin(float[] _data) {
        // Only positive entries below 1000 can lower min, and if none do, the result is 0. {0,
        // 300, 120} gives 120.
        float min = 1000;
        boolean isBegin = false;

        for (int i = 0; (i < _data.length); i++) {

            float value = _data[i];

            if (value > 0) {
                isBegin = true;
            }
            if (isBegin) {
                if (value < min) {
                    min = value;
                }
                isBegin = false;
            }

        }
        if (min == 1000) {
            min = 0;
        }
        return (int) min;
    }

    /**
     * Gives the index of the first positive entry. Without one, it returns the TimeUtils value
     * picked by type: the current time count for 0, the day of week for 1, and the day of month
     * for any other type.
     */
    public static int getBegin(float[] _data, int type) {
        int begin;
        if (type == 0) {
            begin = TimeUtils.getCurrTimeCount();
        } else if (type == 1) {
            begin = TimeUtils.getDayOfWeek();
        } else {
            begin = TimeUtils.getDayOfMonth();
        }
        boolean isBegin = true;
        for (int i = 0; (i < _data.length); i++) {
            if (isBegin) {
                if (_data[i] > 0) {
                    isBegin = false;
                    begin = i;
                }
            }
        }
        return begin;
    }

    public static int getUiMax(float[] _data) {
        float max = 0;
        for (int i = 0; (i < _data.length); i++) {
            float value = _data[i];
            if (value > max) {
                max = value;
            }
        }
        // Rounds max up to the next hundred and adds 500, so 1234 gives 1300 + 500 = 1800, and an
        // array with no positive value gives 500.
        if (max != 0)
            return (int) (Math.ceil(max / 100.0) * 100) + 500;
        else
            return 500;
    }

    /**
     * 正常数据最大值
     */
    public static int getUiMax2(float[] _data) {
        float max = 0;
        for (int i = 0; (i < _data.length); i++) {
            float value = _data[i];
            if (value > max) {
                max = value;
            }
        }
        return (int) max;
    }

    public static Set<String> getRepeat(List<String> list) {
        Set<String> set = new HashSet<>();
        for (String s : list) {
            set.add(s);
        }
        return set;
    }

    public static final String HR_AVG = "hrAvg";
    public static final String HR_MAX = "hrMax";
    public static final String HR_MIN = "hrMin";

    public static Map<String, Object> getHrValue(List<String> hrs) {
        // Duplicates count once: {"48", "48", "50"} becomes hex 72 and 80, which gives an average
        // of 76, a max of 80 and a min of 72.
        Set<String> hrTemp = getRepeat(hrs);
        Map<String, Object> hrMap = new HashMap<>();
        // hrs must not be empty, because getSetAvg divides by the set size.
        hrMap.put(HR_AVG, getSetAvg(hrTemp));
        hrMap.put(HR_MAX, getSetMax(hrTemp));
        hrMap.put(HR_MIN, getSetMin(hrTemp));
        return hrMap;
    }

    private static int getSetAvg(Set<String> set) {
        int sum = 0;
        for (String s : set) {
            // Each string is read as base 16, and non-hex text throws NumberFormatException.
            int snap = Integer.parseInt(s, 16);
            sum += snap;
        }
        return sum / set.size();
    }

    private static int getSetMax(Set<String> set) {
        int max = 0;
        for (String s : set) {
            int snap = Integer.parseInt(s, 16);
            if (snap > max) {
                max = snap;
            }
        }
        return max;
    }

    private static int getSetMin(Set<String> set) {
        // Gives the smallest reading in the set.
        int min = Integer.MAX_VALUE;
        for (String s : set) {
            int snap = Integer.parseInt(s, 16);
            if (snap < min) {
                min = snap;
            }
        }
        // An empty set returns Integer.MAX_VALUE.
        return min;
    }


    /**
     * @param list 整体数据
     * @param key  获取key的内容，转成float类型
     */
    public static float[] getListFloat(List<Map<String, Object>> list, String key) {
        float[] data = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // The cast unboxes an Integer, so a missing key throws NullPointerException and a
            // value of any other type throws ClassCastException.
            data[i] = (int) list.get(i).get(key);
        }
        return data;
    }

    /**
     * 获取平均值
     *
     * @param list 整体数据
     * @param key  获取key的内容
     */
    public static int getAvgSys(List<Map<String, Integer>> list, String key) {
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            sum = sum + list.get(i).get(key);
        }
        // Gives a truncated integer average, and the list must not be empty.
        return sum / list.size();
    }


    public static String getBMI(float weight, float height) {
        // Divides weight by the square of height over 100; 65 and 170 give 65 / 2.89, printed as
        // "22.4913".
        double bmiF = weight / Math.pow(((float) height / 100), 2);
        return df1.format(bmiF);
    }
}
