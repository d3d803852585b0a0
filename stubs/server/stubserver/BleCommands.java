/*
 * Codes held here: 10192 10193 10306 10319.
 * What the watch asks for over the BLE link, answered by the backend stand-in: the weather (10192 by the phone's
 * position: the city of table "weather" nearest to lat/lon; 10193 by the watch's own request, whose "temperature"
 * carries its bytes, URL-encoded Base64: a result byte, then the city's name), the wearer's profile the watch edited
 * (10306: stored as SettingsCommands' 10123 does; device_age carries the birthday) and the lunar day of a date
 * (10319: year of the 60-year cycle, month, day and zodiac from the Chinese calendar; solar term, yi and ji from
 * table "almanac" {date, solarTerm, yi, ji}, "0" (blank) where it has none).
 * Table "weather": {city, lat, lng, temperature, reporttime (ms, now when absent), forecastArray:[{dayweather,
 * daytemp, nighttemp, air}]}.
 */
package stubserver;

import android.icu.util.ChineseCalendar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;

final class BleCommands {
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ZODIAC = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    private static final String MONTHS = "正二三四五六七八九十冬腊";
    private static final String DIGITS = "一二三四五六七八九十";

    private BleCommands() {
    }

    static void register(BackendServer s) {
        s.command("10192", r -> {
            double lat = Double.parseDouble(BackendServer.str(r, "lat"));
            double lng = Double.parseDouble(BackendServer.str(r, "lon"));
            JsonObject best = null;
            double bestDistance = Double.MAX_VALUE;
            for (JsonElement e : s.table("weather")) {
                JsonObject row = e.getAsJsonObject();
                double d = Math.hypot(row.get("lat").getAsDouble() - lat, row.get("lng").getAsDouble() - lng);
                if (d < bestDistance) {
                    best = row;
                    bestDistance = d;
                }
            }
            return weather(best);
        });
        s.command("10193", r -> {
            String request = URLDecoder.decode(String.valueOf(BackendServer.str(r, "temperature")), "utf-8");
            byte[] bytes = Base64.getDecoder().decode(request);
            String city = new String(bytes, 1, Math.max(0, bytes.length - 1), StandardCharsets.UTF_8).trim();
            return weather(s.find("weather", "city", city));
        });
        s.command("10306", r -> {
            if (r.has("device_age")) {
                r.add("device_birthday", r.get("device_age"));
            }
            SettingsCommands.saveProfile(s, r);
            return BackendServer.ok();
        });
        s.command("10319", r -> {
            String date = BackendServer.str(r, "date");
            ChineseCalendar c = new ChineseCalendar();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            int year = c.get(Calendar.YEAR) - 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            JsonObject reply = BackendServer.ok();
            reply.addProperty("year", "" + STEMS.charAt(year % 10) + BRANCHES.charAt(year % 12) + "年");
            reply.addProperty("month", (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
                    + MONTHS.charAt(c.get(Calendar.MONTH)) + "月");
            reply.addProperty("day", day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
                    : "初十廿".charAt((day - 1) / 10) + "" + DIGITS.charAt((day - 1) % 10));
            reply.addProperty("zodiac", String.valueOf(ZODIAC.charAt(year % 12)));
            JsonObject almanac = s.find("almanac", "date", date);
            for (String key : new String[]{"solarTerm", "yi", "ji"}) {
                String v = BackendServer.str(almanac, key);
                reply.addProperty(key, v == null || v.isEmpty() ? "0" : v);
            }
            return reply;
        });
    }

    private static JsonObject weather(JsonObject row) {
        if (row == null) {
            return BackendServer.reply(2, "no weather for this place");
        }
        JsonObject info = BackendServer.copy(row, "city", "temperature", "forecastArray");
        info.addProperty("reporttime", row.has("reporttime") ? row.get("reporttime").getAsLong() : System.currentTimeMillis());
        JsonObject reply = BackendServer.ok();
        reply.add("weatherinfo", info);
        return reply;
    }
}
