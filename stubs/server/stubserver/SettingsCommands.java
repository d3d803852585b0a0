/*
 * Codes held here: 10122 10123 10111 10131 10132 10136 10180 10181 10182.
 * Settings area of the backend stand-in: the wearer's profile (10122 read, 10123 save; table "profiles", one row per
 * imei with the fields DeviceInfoResponseInfo reads, starting with the birthday "1960-1-1"; a new head picture comes as Base64 and is kept as FamilyCommands
 * keeps every head picture, served by its route /NewGTSmartDevice/head/), the step goal (10111 save into table "goals" {imei, targetStep, calories},
 * which BloodStepCommands' 10158 reads), quiet periods (10131 list, 10132 add/change, 10136 delete; table "quiet") and
 * care reminders (10180 list, 10181 add/change with the time kept as "HH.mm", 10182 delete; table "reminds"). Rows carry the imei they belong to.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class SettingsCommands {
    private static final String[] PROFILE = {"device_name", "device_nickname", "device_birthday", "device_phone",
            "device_head", "device_height", "device_weight", "device_reach"};

    private SettingsCommands() {
    }

    static void register(BackendServer s) {
        s.command("10122", r -> {
            JsonObject row = s.find("profiles", "imei", imei(r));
            if (row == null) {
                return BackendServer.reply(2, "no data");
            }
            JsonObject reply = BackendServer.ok();
            for (String key : row.keySet()) {
                reply.add(key, row.get(key));
            }
            return reply;
        });
        s.command("10123", r -> {
            saveProfile(s, r);
            return BackendServer.ok();
        });
        s.command("10111", r -> {
            int step;
            int cal;
            try {
                step = Integer.parseInt(BackendServer.str(r, "targetStep"));
                cal = Integer.parseInt(BackendServer.str(r, "calories"));
            } catch (NumberFormatException e) {
                return BackendServer.reply(2, "goal is not a number");
            }
            JsonObject goal = row(s, "goals", "imei", imei(r));
            goal.addProperty("targetStep", step);
            goal.addProperty("calories", cal);
            s.save();
            return BackendServer.ok();
        });
        s.command("10131", r -> list(s, "quiet", "timeList", r));
        s.command("10132", r -> set(s, "quiet", "device_time_id", r.getAsJsonObject("disturb"), r));
        s.command("10136", r -> delete(s, "quiet", "device_time_id", r));
        s.command("10180", r -> list(s, "reminds", "remindList", r));
        s.command("10181", r -> {
            JsonObject remind = r.getAsJsonObject("remind");
            String time = BackendServer.str(remind, "time");
            if (time != null) {
                // kept in the form the app reads a reminder's time back: "08.30" for "08:30:00" sent
                remind.addProperty("time", time.replaceFirst("^(\\d+):(\\d+).*", "$1.$2"));
            }
            return set(s, "reminds", "remindId", remind, r);
        });
        s.command("10182", r -> delete(s, "reminds", "remindId", r));
    }

    /** Stores a DeviceInfoRequestInfo (10123, also usable for 10306) into the imei's profile row. */
    static void saveProfile(BackendServer s, JsonObject r) {
        String imei = imei(r);
        JsonObject row = s.find("profiles", "imei", imei);
        if (row == null) {
            // a new wearer's profile starts with a birthday in the form the profile screen reads back
            row = row(s, "profiles", "imei", imei);
            row.addProperty("device_birthday", "1960-1-1");
        }
        for (String key : PROFILE) {
            // a birthday left empty (none picked yet) keeps the stored one
            if (r.has(key) && !(key.equals("device_birthday") && "".equals(BackendServer.str(r, key)))) {
                row.add(key, r.get(key));
            }
        }
        if (r.has("device_sex")) {
            row.addProperty("device_sex", Integer.parseInt(BackendServer.str(r, "device_sex")));
        }
        if (r.has("device_heightBloodBase")) {
            row.add("bloodHeightBase", r.get("device_heightBloodBase"));
        }
        if (r.has("device_lowBloodBase")) {
            row.add("bloodLowBase", r.get("device_lowBloodBase"));
        }
        String head = BackendServer.str(r, "device_head");
        if (head != null && !head.startsWith("http")) {
            row.addProperty("device_head", FamilyCommands.head(s, head, head));
        }
        s.save();
    }

    /** The device a request is about ("null" when it names none). */
    private static String imei(JsonObject r) {
        return String.valueOf(BackendServer.str(r, "imei"));
    }

    /** The row of table with key=value, made when missing. */
    private static JsonObject row(BackendServer s, String table, String key, String value) {
        JsonObject row = s.find(table, key, value);
        if (row == null) {
            row = new JsonObject();
            row.addProperty(key, value);
            s.insert(table, row);
        }
        return row;
    }

    private static JsonObject list(BackendServer s, String table, String field, JsonObject r) {
        List<JsonObject> rows = s.findAll(table, "imei", imei(r));
        if (rows.isEmpty()) {
            return BackendServer.reply(2, "no data");
        }
        JsonArray items = new JsonArray();
        for (JsonObject row : rows) {
            items.add(row);
        }
        JsonObject reply = BackendServer.ok();
        reply.add(field, items);
        return reply;
    }

    /** Adds item (a new id) or replaces the imei's row with the item's id. */
    private static JsonObject set(BackendServer s, String table, String idKey, JsonObject item, JsonObject r) {
        String imei = imei(r);
        String id = BackendServer.str(item, idKey);
        JsonObject old = id == null ? null : s.find(table, idKey, id, "imei", imei);
        if (id != null && old == null) {
            return BackendServer.reply(2, "not found");
        }
        JsonObject row = old == null ? new JsonObject() : old;
        for (String key : new ArrayList<>(row.keySet())) {
            row.remove(key);
        }
        for (String key : item.keySet()) {
            row.add(key, item.get(key));
        }
        row.addProperty(idKey, id == null ? UUID.randomUUID().toString().substring(0, 8) : id);
        row.addProperty("imei", imei);
        if (old == null) {
            s.insert(table, row);
        } else {
            s.save();
        }
        return BackendServer.ok();
    }

    private static JsonObject delete(BackendServer s, String table, String idKey, JsonObject r) {
        JsonObject row = s.find(table, idKey, String.valueOf(BackendServer.str(r, idKey)), "imei", imei(r));
        if (row == null) {
            return BackendServer.reply(2, "not found");
        }
        s.delete(table, row);
        return BackendServer.ok();
    }
}
