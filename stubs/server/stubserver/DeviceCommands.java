/*
 * Codes held here: 10120 10121 10130 10135 10140 10146 10150 10157 10163 10165 10170 10174 10175 10186
 * 10187 10188 10189 10263 10321; routes /api/buss/heartInfo/ and /api/buss/appUserInfo/setStatus (port 9000).
 * Devices area of the backend stand-in: binding (10130; a device someone else holds becomes a join request, result
 * 2; a watch code and a base-station code together pair the two halves), the bound list (10135), unbinding (10121;
 * the administrator of a device with other members must hand it over first, -2), the watch's own details (10120,
 * number 10146, balance 10140/10175, firmware 10174), its settings (10170 save; 10163 heart rate, 10263 blood
 * pressure, 10321 white list, 10165 health thresholds, 10157 sedentary), its notices (10150) and the account's phone
 * number and the device's time zone (10186-10189).
 * Tables: "devices" {id, imei, serialNumber, user_phone = administrator, phone, model, version, fee}, "family" (rows
 * of FamilyCommands), "device_settings" {imei, heartSetting, bloodPressSetting, healthSetting, sedentaryRemSetting,
 * isWhiteList}, "notices" {imei, kind, type, content, time, alarmed}. A device is keyed by its imei, or by its serial
 * number while it has no imei. Health alarms: readings of tables heart/bp/oxygen outside the device's thresholds
 * become notices, which the alarm polls hand out once each.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.reply;
import static stubserver.BackendServer.str;

public final class DeviceCommands {
    /** The newest firmware the stand-in offers. */
    static final String FIRMWARE = "V2.0";

    private DeviceCommands() {
    }

    static void register(BackendServer s) {
        s.command("10135", r -> bindList(s, str(r, "user_phone")));
        s.command("10130", r -> bind(s, r));
        s.command("10121", r -> unbind(s, r));
        s.command("10120", r -> {
            JsonObject d = FamilyCommands.device(s, str(r, "imei"));
            if (d == null) {
                return reply(0, "no such device");
            }
            JsonObject reply = BackendServer.copy(d, "device_phone", "device_model", "device_version", "device_fee");
            reply.addProperty("result", 1);
            reply.addProperty("copyright", "eHealth");
            return reply;
        });
        s.command("10146", r -> {
            String phone = str(r, "device_phone");
            JsonObject d = FamilyCommands.device(s, str(r, "imei"));
            if (d == null || phone == null || !phone.matches("\\+?\\d{5,15}")) {
                return reply(0, "bad phone");
            }
            d.addProperty("device_phone", phone);
            s.save();
            return ok();
        });
        s.command("10140", r -> {
            JsonObject d = FamilyCommands.device(s, str(r, "imei"));
            if (d == null || str(d, "device_phone") == null) {
                return reply(-3, "the watch has no number");
            }
            d.addProperty("fee_date", now());
            s.save();
            return ok();
        });
        s.command("10175", r -> {
            JsonObject d = FamilyCommands.device(s, str(r, "imei"));
            if (d == null || str(d, "fee_date") == null) {
                return reply(-2, "not asked yet");
            }
            JsonObject reply = ok();
            reply.addProperty("date", str(d, "fee_date"));
            reply.addProperty("fee", str(d, "device_fee"));
            return reply;
        });
        // operType 0 asks, 1 starts the update: status 2 a newer version exists, 1 update started, 3 updating
        s.command("10174", r -> {
            JsonObject d = FamilyCommands.device(s, str(r, "imei"));
            if (d == null) {
                return reply(0, "no such device");
            }
            JsonObject reply = ok();
            boolean newer = FIRMWARE.compareTo(str(d, "device_version")) > 0;
            if (r.get("operType").getAsInt() == 1 && newer) {
                d.addProperty("device_version", FIRMWARE);
                s.save();
                reply.addProperty("status", 1);
            } else {
                reply.addProperty("status", newer ? 2 : 0);
            }
            return reply;
        });
        s.command("10170", r -> {
            JsonObject row = settings(s, str(r, "imei"));
            for (String key : new String[]{"heartSetting", "bloodPressSetting", "healthSetting", "sedentaryRemSetting", "afibSetting", "isWhiteList"}) {
                if (r.has(key)) {
                    row.add(key, r.get(key));
                }
            }
            s.save();
            return ok();
        });
        s.command("10163", r -> part(s, r, "heartSetting"));
        s.command("10263", r -> part(s, r, "bloodPressSetting"));
        s.command("10165", r -> part(s, r, "healthSetting"));
        s.command("10157", r -> part(s, r, "sedentaryRemSetting"));
        s.command("10321", r -> {
            JsonObject reply = ok();
            String w = str(settings(s, str(r, "imei")), "isWhiteList");
            reply.addProperty("isWhiteList", w == null ? "0" : w);
            return reply;
        });
        s.command("10150", r -> notices(s, r));
        s.command("10186", r -> {
            JsonObject account = s.find("accounts", "user_phone", str(r, "user_phone"));
            String phone = str(r, "phone");
            if (account == null || phone == null || !phone.matches("\\d{11}")) {
                return reply(0, "bad phone");
            }
            account.addProperty("bound_phone", phone);
            s.save();
            return ok();
        });
        s.command("10187", r -> {
            JsonObject reply = ok();
            reply.addProperty("user_phone", str(s.find("accounts", "user_phone", str(r, "user_phone")), "bound_phone"));
            return reply;
        });
        s.command("10188", r -> {
            JsonObject d = FamilyCommands.device(s, str(r, "imei"));
            if (d == null) {
                return reply(0, "no such device");
            }
            d.addProperty("timeZone", str(r, "timeZone"));
            s.save();
            return ok();
        });
        s.command("10189", r -> {
            JsonObject d = FamilyCommands.device(s, str(r, "imei"));
            if (d == null || str(d, "timeZone") == null) {
                return reply(2, "not set");
            }
            JsonObject reply = ok();
            reply.addProperty("timeZone", str(d, "timeZone"));
            reply.addProperty("isDST", 0);
            return reply;
        });
        s.route("/api/buss/heartInfo/", (ex, body) -> alarms(s, ex, body));
        // account cancellation: {"id": the account's name, "status": "2"}; an unknown account is a 404
        s.route("/api/buss/appUserInfo/setStatus", (ex, body) -> {
            JsonObject r = com.google.gson.JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject account = s.find("accounts", "user_name", str(r, "id"));
            if (account == null) {
                account = s.find("accounts", "user_phone", str(r, "id"));
            }
            if (account != null) {
                account.addProperty("status", str(r, "status"));
                s.save();
            }
            BackendServer.send(ex, account == null ? 404 : 200, "application/json",
                    (account == null ? reply(0, "no such account") : ok()).toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The key of a device in the family, profile and settings tables. */
    static String key(JsonObject device) {
        String imei = str(device, "imei");
        return imei != null && !imei.isEmpty() ? imei : str(device, "serialNumber");
    }

    private static JsonObject bindList(BackendServer s, String phone) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.table("devices")) {
            JsonObject d = e.getAsJsonObject();
            String key = key(d);
            JsonObject me = null;
            for (JsonObject m : FamilyCommands.members(s, key)) {
                if (phone != null && phone.equals(str(m, "user_phone"))) {
                    me = m;
                }
            }
            if (me == null) {
                continue;
            }
            JsonObject profile = s.find("profiles", "imei", key);
            JsonObject bean = BackendServer.copy(d, "id", "imei", "serialNumber");
            bean.addProperty("sn", str(d, "serialNumber"));
            if (profile != null && str(profile, "device_name") != null) {
                bean.addProperty("deviceName", str(profile, "device_name"));
            }
            bean.addProperty("deviceHeadImg", profile == null ? null : str(profile, "device_head"));
            bean.addProperty("familyUserName", str(me, "nickname"));
            bean.addProperty("familyUserRole", str(me, "role"));
            bean.addProperty("familyUserHeadImg", str(me, "head"));
            bean.addProperty("isShare", phone.equals(str(d, "user_phone")) ? "0" : "1");
            bean.addProperty("b_g", "1");
            bean.addProperty("isSetInfo", profile == null ? 0 : 1);
            list.add(bean);
        }
        if (list.size() == 0) {
            return reply(2, "no device");
        }
        JsonObject reply = ok();
        reply.add("deviceList", list);
        return reply;
    }

    private static JsonObject bind(BackendServer s, JsonObject r) {
        String phone = str(r, "user_phone"), imei = str(r, "imei"), sn = str(r, "serialNumber");
        String name = str(r, "family_name"), role = str(r, "family_role");
        imei = imei == null ? "" : imei;
        sn = sn == null ? "" : sn;
        if (imei.isEmpty() && sn.isEmpty()) {
            return reply(-2, "no code");
        }
        if (name == null || name.trim().isEmpty()) {
            return reply(-5, "no nickname");
        }
        if (role == null || role.isEmpty()) {
            return reply(-7, "no role");
        }
        JsonObject byImei = imei.isEmpty() ? null : s.find("devices", "imei", imei);
        JsonObject bySn = sn.isEmpty() ? null : s.find("devices", "serialNumber", sn);
        if (!imei.isEmpty() && !sn.isEmpty()) {
            // pair a watch and a base station: one half is new, or held alone by this user
            if (byImei != null && bySn != null) {
                return reply(byImei == bySn ? -3 : -12, "both halves bound");
            }
            JsonObject half = byImei != null ? byImei : bySn;
            if (half != null) {
                if (!phone.equals(str(half, "user_phone"))) {
                    return reply(byImei != null ? -10 : -11, "bound by someone else");
                }
                String oldKey = key(half);
                half.addProperty("imei", imei);
                half.addProperty("serialNumber", sn);
                for (JsonObject row : s.findAll("family", "imei", oldKey)) {
                    row.addProperty("imei", imei);
                }
                s.save();
                return ok();
            }
        }
        JsonObject device = byImei != null ? byImei : bySn;
        if (device != null) {
            for (JsonObject m : FamilyCommands.members(s, key(device))) {
                if (phone.equals(str(m, "user_phone"))) {
                    return reply(-3, "already bound");
                }
            }
            String key = key(device);
            if (!s.findAll("applies", "imei", key, "user_phone", phone, "state", "0").isEmpty()) {
                return reply(-6, "already applied");
            }
            FamilyCommands.apply(s, key, phone, name, role);
            return reply(2, "apply sent");
        }
        device = new JsonObject();
        int id = 0;
        for (JsonElement e : s.table("devices")) {
            id = Math.max(id, num(e.getAsJsonObject(), "id"));
        }
        device.addProperty("id", String.valueOf(id + 1));
        device.addProperty("imei", imei);
        device.addProperty("serialNumber", sn);
        device.addProperty("user_phone", phone);
        device.addProperty("device_model", imei.isEmpty() ? "BS-9" : "W-" + imei.length());
        device.addProperty("device_version", "V1.0");
        device.addProperty("device_fee", "0.00");
        s.insert("devices", device);
        JsonObject m = new JsonObject();
        m.addProperty("imei", key(device));
        m.addProperty("user_phone", phone);
        m.addProperty("nickname", name);
        m.addProperty("role", role);
        m.addProperty("is_admin", "1");
        s.insert("family", m);
        return ok();
    }

    private static JsonObject unbind(BackendServer s, JsonObject r) {
        String phone = str(r, "user_phone");
        JsonObject device = FamilyCommands.device(s, str(r, "imei"));
        if (device == null) {
            return reply(0, "no such device");
        }
        String key = key(device);
        List<JsonObject> others = new ArrayList<>();
        JsonObject me = null;
        for (JsonObject m : FamilyCommands.members(s, key)) {
            if (phone.equals(str(m, "user_phone"))) {
                me = m;
            } else {
                others.add(m);
            }
        }
        if (me == null) {
            return reply(0, "not bound");
        }
        if (!phone.equals(str(device, "user_phone"))) {
            JsonObject row = s.find("family", "imei", key, "user_phone", phone);
            if (row != null) {
                s.delete("family", row);
            }
            return ok();
        }
        if (!others.isEmpty()) {
            return reply(-2, "hand the device over first");
        }
        for (JsonObject row : s.findAll("family", "imei", key)) {
            s.delete("family", row);
        }
        s.delete("devices", device);
        return ok();
    }

    private static JsonObject settings(BackendServer s, String imei) {
        JsonObject row = s.find("device_settings", "imei", imei);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("imei", imei);
            s.insert("device_settings", row);
        }
        return row;
    }

    /** One part of the saved settings, its fields at the top of the reply; result 2 when never saved. */
    private static JsonObject part(BackendServer s, JsonObject r, String key) {
        JsonObject row = s.find("device_settings", "imei", str(r, "imei"));
        if (row == null || !row.has(key) || !row.get(key).isJsonObject()) {
            return reply(2, "not set");
        }
        JsonObject reply = row.getAsJsonObject(key).deepCopy();
        reply.addProperty("result", 1);
        reply.addProperty("msg", "success");
        return reply;
    }

    private static JsonObject notices(BackendServer s, JsonObject r) {
        alarmsFromReadings(s, str(r, "imei"));
        List<JsonObject> rows = new ArrayList<>(s.findAll("notices", "imei", str(r, "imei")));
        rows.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        int size = r.has("pageSize") ? r.get("pageSize").getAsInt() : 20;
        int page = r.has("page") ? Math.max(1, r.get("page").getAsInt()) : 1;
        JsonArray list = new JsonArray();
        for (JsonObject n : rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))) {
            list.add(BackendServer.copy(n, "type", "content", "time"));
        }
        JsonObject reply = ok();
        reply.add("notifList", list);
        reply.addProperty("totalRecords", rows.size());
        return reply;
    }

    /** A notice of a device (kind heart, blood, oxygen, temp for alarms; anything else for plain notices). */
    public static JsonObject notice(BackendServer s, String imei, String kind, String title, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("imei", imei);
        n.addProperty("kind", kind);
        n.addProperty("type", title);
        n.addProperty("content", content);
        n.addProperty("time", now());
        return s.insert("notices", n);
    }

    /** Readings not looked at yet that fall outside the device's thresholds (health setting, or usual ones). */
    private static synchronized void alarmsFromReadings(BackendServer s, String imei) {
        JsonObject row = s.find("device_settings", "imei", imei);
        JsonObject h = row != null && row.has("healthSetting") && row.get("healthSetting").isJsonObject()
                ? row.getAsJsonObject("healthSetting") : new JsonObject();
        for (JsonObject r : unchecked(s, "heart", imei)) {
            int v = num(r, "heart");
            if (v > num(h, "heartratemax", 120) || v < num(h, "heartratemin", 50)) {
                notice(s, imei, "heart", "Heart rate alarm", "Heart rate " + v + " at " + str(r, "time"));
            }
        }
        for (JsonObject r : unchecked(s, "bp", imei)) {
            int sys = num(r, "systolicVal"), dia = num(r, "diastolicVal");
            if (sys > num(h, "systolicvalmax", 140) || sys < num(h, "systolicvalmin", 90)
                    || dia > num(h, "diastolicvalmax", 90) || dia < num(h, "diastolicvalmin", 60)) {
                notice(s, imei, "blood", "Blood pressure alarm", "Blood pressure " + sys + "/" + dia + " at " + str(r, "time"));
            }
        }
        for (JsonObject r : unchecked(s, "oxygen", imei)) {
            if (num(r, "val") < 90) {
                notice(s, imei, "oxygen", "Blood oxygen alarm", "Blood oxygen " + num(r, "val") + "% at " + str(r, "time"));
            }
        }
        s.save();
    }

    private static List<JsonObject> unchecked(BackendServer s, String table, String imei) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : s.findAll(table, "imei", imei)) {
            if (!r.has("alarmChecked")) {
                r.addProperty("alarmChecked", "1");
                rows.add(r);
            }
        }
        return rows;
    }

    private static int num(JsonObject o, String key) {
        return num(o, key, 0);
    }

    private static int num(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** POST imei=... to .../getApp{Heart,Blood,BloodOxygen,Temp}ErrorMsg: the new alarms of that kind, as an array. */
    private static void alarms(BackendServer s, HttpExchange ex, byte[] body) throws Exception {
        String path = ex.getRequestURI().getPath();
        String kind = path.endsWith("getAppHeartErrorMsg") ? "heart" : path.endsWith("getAppBloodErrorMsg") ? "blood"
                : path.endsWith("getAppBloodOxygenErrorMsg") ? "oxygen" : path.endsWith("getAppTempErrorMsg") ? "temp" : null;
        String imei = "";
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("imei=")) {
                imei = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        JsonArray out = new JsonArray();
        synchronized (s) {
            alarmsFromReadings(s, imei);
            for (JsonObject n : s.findAll("notices", "imei", imei, "kind", String.valueOf(kind))) {
                if (!n.has("alarmed")) {
                    n.addProperty("alarmed", "1");
                    JsonObject a = new JsonObject();
                    a.addProperty("FImei", imei);
                    a.addProperty("FContent", str(n, "content"));
                    a.addProperty("FTime", str(n, "time"));
                    out.add(a);
                }
            }
            s.save();
        }
        BackendServer.send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
