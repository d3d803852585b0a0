/*
 * Location area of the backend stand-in: the watch's positions, the location mode and the safe areas.
 * Positions are rows of table "positions" {imei, lat, lng, time "yyyy-MM-dd HH:mm:ss", battery, type} as the watch
 * reports them (tests insert them with report(...)). Codes: 10104 positions in [start_time, end_time] ("0" = from the
 * beginning), newest first, with online "1" when the newest is under an hour old; 10204 locate now (the watch answers
 * with a fix at its last position, stamped now; a watch that never reported is offline, result 0); 10205 addresses of
 * positions (no geocoder here: the address is the coordinates written out); 10176/10177 get/set the location mode
 * (table "location_mode", isGPS, 1 until set); 10124 safe-area list, 10125 delete, 10126 on/off, 10127 add (at most
 * five a device, -2 beyond) or change (table "safe_areas", the keys of SaveLocationBean plus imei).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LocationCommands {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String[] AREA_KEYS = {"device_safe_id", "device_safe_name", "device_safe_addr", "lat", "lng",
            "device_safe_range", "device_safe_state"};

    private LocationCommands() {
    }

    /** A position the watch reports. */
    public static JsonObject report(BackendServer s, String imei, double lat, double lng, String time, int battery, String type) {
        JsonObject row = new JsonObject();
        row.addProperty("imei", imei);
        row.addProperty("lat", String.valueOf(lat));
        row.addProperty("lng", String.valueOf(lng));
        row.addProperty("time", time);
        row.addProperty("battery", String.valueOf(battery));
        row.addProperty("type", type);
        return s.insert("positions", row);
    }

    /** The address text of a point: its coordinates, 5 decimals, with the hemispheres. */
    public static String address(double lat, double lng) {
        return String.format(Locale.US, "%.5f%s, %.5f%s", Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lng), lng < 0 ? "W" : "E");
    }

    static void register(BackendServer s) {
        s.command("10104", r -> {
            String start = BackendServer.str(r, "start_time");
            String end = BackendServer.str(r, "end_time");
            List<JsonObject> rows = positions(s, BackendServer.str(r, "imei"));
            JsonArray list = new JsonArray();
            for (JsonObject row : rows) {
                String time = BackendServer.str(row, "time");
                if ((start == null || time.compareTo(start) >= 0) && (end == null || time.compareTo(end) <= 0)) {
                    list.add(BackendServer.copy(row, "lat", "lng", "time", "battery", "type"));
                }
            }
            JsonObject reply = BackendServer.ok();
            reply.add("locationList", list);
            boolean online = !rows.isEmpty() && new SimpleDateFormat(TIME).parse(BackendServer.str(rows.get(0), "time"))
                    .getTime() > System.currentTimeMillis() - 3600000L;
            reply.addProperty("online", online ? "1" : "0");
            return reply;
        });
        s.command("10204", r -> {
            List<JsonObject> rows = positions(s, BackendServer.str(r, "imei"));
            if (rows.isEmpty()) {
                return BackendServer.reply(0, "watch offline");
            }
            JsonObject fix = rows.get(0).deepCopy();
            fix.addProperty("time", new SimpleDateFormat(TIME).format(new Date()));
            s.insert("positions", fix);
            return BackendServer.ok();
        });
        s.command("10205", r -> {
            JsonArray list = new JsonArray();
            JsonArray asked = r.has("positions") ? r.getAsJsonArray("positions") : new JsonArray();
            for (JsonElement e : asked) {
                JsonObject p = BackendServer.copy(e.getAsJsonObject(), "lat", "lng");
                p.addProperty("desc", address(Double.parseDouble(BackendServer.str(p, "lat")),
                        Double.parseDouble(BackendServer.str(p, "lng"))));
                list.add(p);
            }
            JsonObject reply = BackendServer.ok();
            reply.add("locationList", list);
            return reply;
        });
        s.command("10176", r -> {
            JsonObject mode = s.find("location_mode", "imei", String.valueOf(BackendServer.str(r, "imei")));
            JsonObject reply = BackendServer.ok();
            reply.addProperty("isGPS", mode == null ? 1 : mode.get("isGPS").getAsInt());
            return reply;
        });
        s.command("10177", r -> {
            String imei = String.valueOf(BackendServer.str(r, "imei"));
            JsonObject mode = s.find("location_mode", "imei", imei);
            if (mode == null) {
                mode = new JsonObject();
                mode.addProperty("imei", imei);
                s.insert("location_mode", mode);
            }
            mode.addProperty("isGPS", r.has("isGPS") ? r.get("isGPS").getAsInt() : 0);
            s.save();
            return BackendServer.ok();
        });
        s.command("10124", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : s.findAll("safe_areas", "imei", String.valueOf(BackendServer.str(r, "imei")))) {
                list.add(BackendServer.copy(row, AREA_KEYS));
            }
            JsonObject reply = BackendServer.ok();
            reply.add("safeList", list);
            return reply;
        });
        s.command("10125", r -> {
            JsonObject area = area(s, r);
            if (area == null) {
                return BackendServer.reply(0, "no such safe area");
            }
            s.delete("safe_areas", area);
            return BackendServer.ok();
        });
        s.command("10126", r -> {
            JsonObject area = area(s, r);
            if (area == null) {
                return BackendServer.reply(0, "no such safe area");
            }
            area.addProperty("device_safe_state", "0".equals(BackendServer.str(r, "device_safe_state")) ? "0" : "1");
            s.save();
            return BackendServer.ok();
        });
        s.command("10127", r -> {
            String imei = String.valueOf(BackendServer.str(r, "imei"));
            JsonObject area;
            if ("1".equals(BackendServer.str(r, "is_new"))) {
                if (s.findAll("safe_areas", "imei", imei).size() >= 5) {
                    return BackendServer.reply(-2, "at most five safe areas");
                }
                int id = 0;
                for (JsonElement e : s.table("safe_areas")) {
                    id = Math.max(id, Integer.parseInt(BackendServer.str(e.getAsJsonObject(), "device_safe_id")));
                }
                area = new JsonObject();
                area.addProperty("imei", imei);
                area.addProperty("device_safe_id", String.valueOf(id + 1));
                area.addProperty("device_safe_state", "1");
                s.insert("safe_areas", area);
            } else if ((area = area(s, r)) == null) {
                return BackendServer.reply(0, "no such safe area");
            }
            for (String key : new String[]{"device_safe_name", "device_safe_addr", "lat", "lng", "device_safe_range"}) {
                area.addProperty(key, BackendServer.str(r, key) == null ? "" : BackendServer.str(r, key));
            }
            s.save();
            return BackendServer.ok();
        });
    }

    /** The imei's positions, newest first. */
    private static List<JsonObject> positions(BackendServer s, String imei) {
        List<JsonObject> rows = new ArrayList<>(s.findAll("positions", "imei", String.valueOf(imei)));
        rows.sort((a, b) -> BackendServer.str(b, "time").compareTo(BackendServer.str(a, "time")));
        return rows;
    }

    private static JsonObject area(BackendServer s, JsonObject r) {
        return s.find("safe_areas", "imei", String.valueOf(BackendServer.str(r, "imei")),
                "device_safe_id", String.valueOf(BackendServer.str(r, "device_safe_id")));
    }
}
