/*
 * Health area of the backend stand-in: adverts, blood oxygen, sleep, blood sugar, atrial fibrillation and the 30-day
 * histories. Readings come in through the upload commands (what the watch and the BLE sync send) and are read back
 * by the list commands, newest first.
 * Codes: 10002 advert list (GTAMP), 10301 upload heart/BP/ECG (UploadHeartRequest), 10302 upload one night of sleep
 * ({imei, sleepList:[SleepData]}, the shape of UploadSleepRequest), 10303 upload blood oxygen ({imei, bloOxyInfoList}),
 * 10304 upload AF records ({imei, afibInfoList}), 10324 blood sugar per day, 10325 save one day of blood sugar,
 * 10401 blood oxygen (paged, or by startTime/endTime), 10402 sleep list (paged), 10403 sleep detail, 10404 AF list
 * (paged, or one record by time), 10406 heart-rate readings of a range (the BP history is the blood area's 10151).
 * Tables: ads, oxygen, sleep, af, bloodsugar, bp, heart, ekg (rows carry the imei, or the serialNumber for blood sugar).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

final class HealthCommands {
    static final int PAGE_SIZE = 10;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY = "yyyy-MM-dd";

    private HealthCommands() {
    }

    static void register(BackendServer s) {
        s.openCommand("10002", r -> {
            JsonObject reply = BackendServer.ok();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("ads")) {
                list.add(BackendServer.copy(e.getAsJsonObject(), "advertId", "advertType", "imgMName", "imgMUrl", "advertUrl"));
            }
            reply.add("advertList", list);
            return reply;
        });
        // the advert image (row field "image", base64) by advertId and file name
        s.route("/GTAMP/AdvertImgs/", (ex, body) -> {
            String[] parts = ex.getRequestURI().getPath().split("/");
            JsonObject ad = parts.length < 5 ? null : s.find("ads", "advertId", parts[3], "imgMName", parts[4]);
            if (ad == null || BackendServer.str(ad, "image") == null) {
                BackendServer.send(ex, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
            } else {
                BackendServer.send(ex, 200, "image/png", Base64.getDecoder().decode(BackendServer.str(ad, "image")));
            }
        });
        s.command("10301", r -> {
            store(s, "heart", r, "heartList");
            store(s, "bp", r, "bloPrsInfoList");
            store(s, "ekg", r, "ekgList");
            return BackendServer.ok();
        });
        s.command("10302", r -> uploadSleep(s, r));
        s.command("10303", r -> {
            for (JsonElement e : array(r, "bloOxyInfoList")) {
                JsonObject row = e.getAsJsonObject();
                if (!row.has("aysRptResume")) {
                    row.addProperty("aysRptResume", oxygenSummary(row.get("val").getAsInt()));
                }
            }
            store(s, "oxygen", r, "bloOxyInfoList");
            return BackendServer.ok();
        });
        s.command("10304", r -> {
            store(s, "af", r, "afibInfoList");
            return BackendServer.ok();
        });
        s.command("10401", r -> list(s, "oxygen", r, "bloOxyInfoList", "time", "val", "aysRptResume"));
        s.command("10402", r -> list(s, "sleep", r, "sleepList", "id", "startTime", "sleepTime", "deepTime", "noSleepTime", "resume"));
        s.command("10403", r -> {
            JsonObject night = s.find("sleep", "id", BackendServer.str(r, "id"));
            if (night == null) {
                return BackendServer.reply(0, "no such record");
            }
            JsonObject reply = BackendServer.ok();
            reply.add("sleepDetailList", night.get("detail"));
            return reply;
        });
        s.command("10404", r -> {
            String time = BackendServer.str(r, "time");
            if (time == null) {
                return list(s, "af", r, "afibInfoList");
            }
            JsonObject reply = BackendServer.ok();
            JsonArray rows = new JsonArray();
            for (JsonObject row : s.findAll("af", "imei", BackendServer.str(r, "imei"), "time", time)) {
                rows.add(row);
            }
            reply.add("afibInfoList", rows);
            reply.addProperty("totalRecords", rows.size());
            return reply;
        });
        s.command("10406", r -> list(s, "heart", r, "heartList", "time", "heart"));
        s.command("10324", r -> bloodSugar(s, r));
        s.command("10325", r -> {
            String sn = BackendServer.str(r, "serialNumber");
            String date = BackendServer.str(r, "date");
            if (sn == null || date == null) {
                return BackendServer.reply(0, "serialNumber and date needed");
            }
            JsonObject day = s.find("bloodsugar", "serialNumber", sn, "date", date);
            if (day == null) {
                day = new JsonObject();
                day.addProperty("serialNumber", sn);
                day.addProperty("date", date);
                s.insert("bloodsugar", day);
            }
            for (String slot : SLOTS) {
                String v = BackendServer.str(r, slot);
                day.addProperty(slot, v == null ? "" : v);
            }
            s.save();
            return BackendServer.ok();
        });
    }

    static final String[] SLOTS = {"weeHoursVal", "beforBreakfastVal", "afterBreakfastVal", "beforLunchVal",
            "afterLunchVal", "beforDinnerVal", "afterDinnerVal", "beforSleepVal"};

    private static JsonArray array(JsonObject r, String key) {
        return r.has(key) && r.get(key).isJsonArray() ? r.getAsJsonArray(key) : new JsonArray();
    }

    /** Keeps every element of the request's list as a row of the table, with the request's imei. */
    private static void store(BackendServer s, String table, JsonObject r, String key) {
        for (JsonElement e : array(r, key)) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("imei", BackendServer.str(r, "imei"));
            s.insert(table, row);
        }
    }

    /**
     * The device's rows, newest first: one page of PAGE_SIZE for pageIndex 1, 2, ..., or all rows whose time lies in
     * [startTime, endTime] (days "yyyy-MM-dd" or full times) when no page is asked for.
     */
    private static JsonObject list(BackendServer s, String table, JsonObject r, String key, String... fields) {
        List<JsonObject> rows = new ArrayList<>(s.findAll(table, "imei", BackendServer.str(r, "imei")));
        rows.sort((a, b) -> timeOf(b).compareTo(timeOf(a)));
        int page = r.has("pageIndex") ? r.get("pageIndex").getAsInt() : 0;
        String start = BackendServer.str(r, "startTime");
        String end = BackendServer.str(r, "endTime");
        List<JsonObject> chosen = new ArrayList<>();
        if (page > 0) {
            chosen = rows.subList(Math.min(rows.size(), (page - 1) * PAGE_SIZE), Math.min(rows.size(), page * PAGE_SIZE));
        } else {
            for (JsonObject row : rows) {
                String t = timeOf(row);
                if ((start == null || t.compareTo(start) >= 0) && (end == null || t.substring(0, end.length()).compareTo(end) <= 0)) {
                    chosen.add(row);
                }
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject row : chosen) {
            out.add(fields.length == 0 ? row : BackendServer.copy(row, fields));
        }
        JsonObject reply = BackendServer.ok();
        reply.add(key, out);
        reply.addProperty("totalRecords", rows.size());
        return reply;
    }

    private static String timeOf(JsonObject row) {
        String t = BackendServer.str(row, "time");
        return t != null ? t : BackendServer.str(row, "startTime");
    }

    private static String oxygenSummary(int val) {
        return val >= 95 ? "Blood oxygen is normal" : val >= 90 ? "Blood oxygen is slightly low" : "Blood oxygen is low";
    }

    /**
     * One night from its segments (type 1 deep, other types awake; the time between segments is light sleep): the
     * night starts at the first segment and ends at the last, and its totals are kept in seconds.
     */
    private static JsonObject uploadSleep(BackendServer s, JsonObject r) throws Exception {
        JsonArray segments = array(r, "sleepList");
        if (segments.size() == 0) {
            return BackendServer.reply(0, "no sleep data");
        }
        SimpleDateFormat f = new SimpleDateFormat(TIME, Locale.US);
        String first = null;
        String last = null;
        long deep = 0;
        long awake = 0;
        for (JsonElement e : segments) {
            JsonObject seg = e.getAsJsonObject();
            String st = BackendServer.str(seg, "startTime");
            String et = BackendServer.str(seg, "endTime");
            long secs = (f.parse(et).getTime() - f.parse(st).getTime()) / 1000;
            if (seg.get("type").getAsInt() == 1) {
                deep += secs;
            } else {
                awake += secs;
            }
            first = first == null || st.compareTo(first) < 0 ? st : first;
            last = last == null || et.compareTo(last) > 0 ? et : last;
        }
        long total = (f.parse(last).getTime() - f.parse(first).getTime()) / 1000;
        JsonObject night = new JsonObject();
        night.addProperty("id", String.valueOf(s.table("sleep").size() + 1));
        night.addProperty("imei", BackendServer.str(r, "imei"));
        night.addProperty("startTime", first);
        night.addProperty("sleepTime", total);
        night.addProperty("deepTime", deep);
        night.addProperty("noSleepTime", awake);
        night.addProperty("resume", "Deep sleep " + (total == 0 ? 0 : deep * 100 / total) + "% of the night");
        night.add("detail", segments);
        s.insert("sleep", night);
        return BackendServer.ok();
    }

    /** One entry per day from endTime back to startTime ("yyyy-MM-dd"), the slots of a day without readings empty. */
    private static JsonObject bloodSugar(BackendServer s, JsonObject r) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat(DAY, Locale.US);
        String sn = BackendServer.str(r, "serialNumber");
        String start = BackendServer.str(r, "startTime");
        Calendar day = Calendar.getInstance();
        day.setTime(f.parse(BackendServer.str(r, "endTime")));
        JsonArray out = new JsonArray();
        for (int i = 0; i < 366; i++) {
            String date = f.format(day.getTime());
            if (date.compareTo(start) < 0) {
                break;
            }
            JsonObject row = s.find("bloodsugar", "serialNumber", sn, "date", date);
            JsonObject bean = new JsonObject();
            bean.addProperty("date", date);
            for (String slot : SLOTS) {
                String v = row == null ? null : BackendServer.str(row, slot);
                bean.addProperty(slot, v == null ? "" : v);
            }
            out.add(bean);
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        JsonObject reply = BackendServer.ok();
        reply.add("blogluseInfoList", out);
        return reply;
    }
}
