/*
 * Codes held here: 10151 10152 10153 10158 10159 10305 10330 10331; routes /NewGTSmartDevice/fileUpload.do,
 * /NewGTSmartDevice/fileDownload.do, /NewGTSmartDevice/report/. (10301, the BLE upload, is the health area's.)
 * Blood and step area of the backend stand-in. Readings come in by the upload commands (the health area's 10301
 * fills the tables bp, heart and ekg) and are read back here, newest first.
 * Codes: 10151 blood-pressure history (paged by pageIndex, or the readings between startTime and endTime),
 * 10152 heart rate (type "1": one day's readings; type "2": a page of days with max/min/avg), 10153 HRV/ECG history
 * (paged), 10330 temperature (type "2"; startTime "0" with pageIndex: a page of days; else the readings of the range),
 * 10331 upload temperature ({imei, tempInfoList:[{time, val}]}), 10305 upload steps ({imei, sportsList:[{time, step,
 * calory}]}, the shape of UploadSportRequest; calory defaults to step/25), 10159 steps by hour of one day,
 * 10158 steps by day of a range (1970-01-01: the goal only). The step goal is the row of table "goals" of the imei
 * (targetStep, calories: the fields of 10111), else 10000 steps and 300 kcal.
 * Routes: fileUpload.do (multipart, header device_imei: one ECG file; replies its fileId), fileDownload.do?fileId=
 * (the file's bytes, empty when unknown), NewGTSmartDevice/report/ (the health-tips page of the reports).
 * Tables: bp, heart, ekg, temperature, steps, goals, files.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class BloodStepCommands {
    static final int PAGE_SIZE = 10;
    static final String REPORT = "http://cn-server.example:" + BackendServer.PORT + "/NewGTSmartDevice/report/";
    private static final String[] BP_BANDS = {"Low blood pressure", "Ideal blood pressure", "Normal blood pressure",
            "High normal blood pressure", "Mild hypertension", "Moderate hypertension", "Severe hypertension"};

    private BloodStepCommands() {
    }

    static void register(BackendServer s) {
        s.command("10151", r -> {
            List<JsonObject> rows = range(s, "bp", r);
            JsonArray out = new JsonArray();
            for (JsonObject row : page(rows, r)) {
                float sys = row.get("systolicVal").getAsFloat();
                float dia = row.get("diastolicVal").getAsFloat();
                int band = bpBand(sys, dia);
                JsonObject o = BackendServer.copy(row, "time", "systolicVal", "diastolicVal");
                o.addProperty("aysRptResume", row.has("aysRptResume") ? BackendServer.str(row, "aysRptResume") : BP_BANDS[band]);
                o.addProperty("aysRptUrl", REPORT + "bp");
                o.addProperty("bloodType", band);
                o.addProperty("bloodColor", band);
                out.add(o);
            }
            return reply("bloPrsInfoList", out, rows.size());
        });
        s.command("10152", r -> {
            List<JsonObject> rows = range(s, "heart", r);
            JsonArray out = new JsonArray();
            if ("2".equals(BackendServer.str(r, "type"))) {
                List<List<JsonObject>> days = days(rows);
                for (List<JsonObject> day : page(days, r)) {
                    int max = 0, min = Integer.MAX_VALUE, sum = 0;
                    for (JsonObject row : day) {
                        int h = row.get("heart").getAsInt();
                        max = Math.max(max, h);
                        min = Math.min(min, h);
                        sum += h;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("date", time(day.get(0)));
                    o.addProperty("maxHeart", max);
                    o.addProperty("minHeart", min);
                    o.addProperty("avgHeart", Math.round((float) sum / day.size()));
                    out.add(o);
                }
                return reply("heartList", out, days.size());
            }
            int sum = 0;
            for (JsonObject row : rows) {
                JsonObject o = new JsonObject();
                o.addProperty("date", time(row));
                o.addProperty("heart", row.get("heart").getAsInt());
                sum += row.get("heart").getAsInt();
                out.add(o);
            }
            JsonObject reply = reply("heartList", out, rows.size());
            int avg = rows.isEmpty() ? 0 : Math.round((float) sum / rows.size());
            reply.addProperty("resume", rows.isEmpty() ? "" : "Average heart rate " + avg + " bpm: "
                    + (avg < 60 ? "slow" : avg > 100 ? "fast" : "normal"));
            reply.addProperty("rptUrl", REPORT + "heart");
            return reply;
        });
        s.command("10153", r -> {
            List<JsonObject> rows = range(s, "ekg", r);
            JsonArray out = new JsonArray();
            for (JsonObject row : page(rows, r)) {
                JsonObject o = row.deepCopy();
                if (!o.has("fileID") && o.has("fileId")) o.add("fileID", o.get("fileId"));
                if (!o.has("rptUrl")) o.addProperty("rptUrl", REPORT + "hrv");
                out.add(o);
            }
            return reply("ekgInfoList", out, rows.size());
        });
        s.command("10331", r -> store(s, "temperature", r, "tempInfoList"));
        s.command("10330", r -> {
            List<JsonObject> rows = range(s, "temperature", r);
            if (rows.isEmpty()) {
                return BackendServer.reply(2, "no data");
            }
            JsonArray out = new JsonArray();
            int total = rows.size();
            if ("0".equals(BackendServer.str(r, "startTime")) && r.has("pageIndex")) {
                List<List<JsonObject>> days = days(rows);
                total = days.size();
                rows = new ArrayList<>();
                for (List<JsonObject> day : page(days, r)) rows.addAll(day);
            }
            for (JsonObject row : rows) out.add(BackendServer.copy(row, "time", "val"));
            JsonObject reply = reply("tempInfoList", out, total);
            reply.addProperty("rptUrl", REPORT + "temperature");
            reply.addProperty("resume", "");
            return reply;
        });
        s.command("10305", r -> {
            for (JsonElement e : array(r, "sportsList")) {
                JsonObject row = e.getAsJsonObject();
                if (!row.has("calory")) row.addProperty("calory", row.get("step").getAsInt() / 25);
            }
            return store(s, "steps", r, "sportsList");
        });
        s.command("10159", r -> steps(s, r, true));
        s.command("10158", r -> steps(s, r, false));
        s.route("/NewGTSmartDevice/fileUpload.do", (ex, body) -> {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
            int end = text.indexOf("\r\n" + boundary, start);
            JsonObject row = new JsonObject();
            row.addProperty("fileId", UUID.randomUUID().toString().replace("-", ""));
            row.addProperty("imei", ex.getRequestHeaders().getFirst("device_imei"));
            row.addProperty("data", Base64.getEncoder().encodeToString(text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1)));
            s.insert("files", row);
            JsonObject reply = BackendServer.ok();
            reply.add("fileId", row.get("fileId"));
            BackendServer.sendJson(ex, reply);
        });
        s.route("/NewGTSmartDevice/fileDownload.do", (ex, body) -> {
            JsonObject file = s.find("files", "fileId", String.valueOf(BackendServer.query(ex).get("fileId")));
            byte[] bytes = file == null ? new byte[0] : Base64.getDecoder().decode(BackendServer.str(file, "data"));
            BackendServer.send(ex, 200, "application/octet-stream", bytes);
        });
        s.route("/NewGTSmartDevice/report/", (ex, body) -> BackendServer.send(ex, 200, "text/html",
                "<html><body><p>Measure at the same time each day, at rest, and keep a record.</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8)));
    }

    /** Band 0..6 of a blood-pressure reading, as the app bands it (Item_hr_head.getBpTypeColor). */
    static int bpBand(float sys, float dia) {
        float[][] upper = {{90, 60}, {120, 80}, {130, 85}, {140, 90}, {160, 100}, {180, 110}};
        if (sys <= 90 && dia <= 60) return 0;
        for (int i = 1; i < upper.length; i++) {
            if (sys <= upper[i][0] && dia <= upper[i][1]) return i;
        }
        return 6;
    }

    /** Hourly (one day) or daily step rows of the imei, with the goal. */
    private static JsonObject steps(BackendServer s, JsonObject r, boolean byHour) {
        String start = BackendServer.str(r, "startTime");
        String end = BackendServer.str(r, "endTime");
        Map<String, JsonObject> slots = new LinkedHashMap<>();
        for (JsonObject row : s.findAll("steps", "imei", BackendServer.str(r, "imei"))) {
            String t = time(row);
            String day = t.substring(0, 10);
            if (day.compareTo(start) < 0 || day.compareTo(end) > 0) continue;
            int hour = byHour ? Integer.parseInt(t.substring(11, 13)) : 0;
            JsonObject slot = slots.get(day + hour);
            if (slot == null) {
                slot = new JsonObject();
                slot.addProperty("date", day);
                slot.addProperty("hour", hour);
                slot.addProperty("sportType", 1);
                slot.addProperty("qty", 0);
                slot.addProperty("auxQty", 0);
                slot.addProperty("calory", 0);
                slots.put(day + hour, slot);
            }
            slot.addProperty("qty", slot.get("qty").getAsInt() + row.get("step").getAsInt());
            slot.addProperty("calory", slot.get("calory").getAsInt() + row.get("calory").getAsInt());
        }
        JsonArray out = new JsonArray();
        for (JsonObject slot : slots.values()) out.add(slot);
        JsonObject reply = reply("sportInfoList", out, out.size());
        JsonObject goal = s.find("goals", "imei", String.valueOf(BackendServer.str(r, "imei")));
        reply.addProperty("targetQty", goal == null ? 10000 : goal.get("targetStep").getAsInt());
        reply.addProperty("targetCalory", goal == null ? 300 : goal.get("calories").getAsInt());
        return reply;
    }

    /** The imei's rows, newest first, whose time lies in [startTime, endTime] ("0" or none: no bound). */
    private static List<JsonObject> range(BackendServer s, String table, JsonObject r) {
        String start = BackendServer.str(r, "startTime");
        String end = BackendServer.str(r, "endTime");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : s.findAll(table, "imei", String.valueOf(BackendServer.str(r, "imei")))) {
            String t = time(row);
            if ((start == null || "0".equals(start) || t.compareTo(start) >= 0)
                    && (end == null || t.substring(0, Math.min(t.length(), end.length())).compareTo(end) <= 0)) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> time(b).compareTo(time(a)));
        return rows;
    }

    /** Rows (newest first) in runs of one day each. */
    private static List<List<JsonObject>> days(List<JsonObject> rows) {
        Map<String, List<JsonObject>> days = new LinkedHashMap<>();
        for (JsonObject row : rows) days.computeIfAbsent(time(row).substring(0, 10), k -> new ArrayList<>()).add(row);
        return new ArrayList<>(days.values());
    }

    /** Page pageIndex (1, 2, ...) of PAGE_SIZE, or everything without a pageIndex. */
    private static <T> List<T> page(List<T> all, JsonObject r) {
        if (!r.has("pageIndex") || r.get("pageIndex").isJsonNull()) return all;
        int page = r.get("pageIndex").getAsInt();
        return all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE));
    }

    private static JsonObject store(BackendServer s, String table, JsonObject r, String key) {
        for (JsonElement e : array(r, key)) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("imei", BackendServer.str(r, "imei"));
            s.insert(table, row);
        }
        return BackendServer.ok();
    }

    private static JsonArray array(JsonObject r, String key) {
        return r.has(key) && r.get(key).isJsonArray() ? r.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject reply(String key, JsonArray list, int total) {
        JsonObject reply = BackendServer.ok();
        reply.add(key, list);
        reply.addProperty("totalRecords", total);
        return reply;
    }

    private static String time(JsonObject row) {
        String t = BackendServer.str(row, "time");
        return t != null ? t : BackendServer.str(row, "date");
    }
}
