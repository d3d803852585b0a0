/*
 * Family area of the backend stand-in: a device's family members (who may follow it), its administrator, the
 * join requests waiting for the administrator, and the watch's own phonebook.
 * Codes: 10112 phonebook, 10113 add contact, 10114 delete contact, 10115 update contact, 10116 transfer admin,
 * 10134 invite (type "1") / remove (type "2") a member, 10137 pending join requests (paged; GetApplyFamilyRequestInfo),
 * 10138 agree (operType 1) / refuse (2) a request, 10139 family members, 10142 edit a member.
 * Tables: "devices" (DeviceCommands' rows: imei or serialNumber, user_phone = the administrator), "family" {imei,
 * user_phone, nickname, role, is_admin, head}, "applies" {apply_id, imei, user_phone, family_name, family_role, time,
 * state 0 waiting / 1 agreed / 2 refused}, "contacts" {relative_id, imei, name, number, head}, "heads" {id, data}.
 * A device sent as serial number (device_type "2") is keyed by that number in these tables.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class FamilyCommands {
    static final int MAX_MEMBERS = 10;
    private static final String PHONE = "\\+?\\d{5,15}";

    private FamilyCommands() {
    }

    static void register(BackendServer s) {
        s.command("10139", r -> {
            JsonObject reply = BackendServer.ok();
            JsonArray list = new JsonArray();
            for (JsonObject m : members(s, id(r))) {
                JsonObject account = s.find("accounts", "user_phone", str(m, "user_phone"));
                JsonObject bean = new JsonObject();
                bean.addProperty("user_id", account == null ? null : str(account, "user_id"));
                bean.addProperty("user_phone", str(m, "user_phone"));
                bean.addProperty("family_name", str(m, "nickname"));
                bean.addProperty("isAdmin", isAdmin(s, id(r), str(m, "user_phone")) ? "1" : "0");
                bean.addProperty("family_role", str(m, "role") == null ? "0" : str(m, "role"));
                if (str(m, "head") != null) {
                    bean.addProperty("head", str(m, "head"));
                }
                list.add(bean);
            }
            reply.add("userList", list);
            return reply;
        });
        s.command("10134", r -> "2".equals(str(r, "type")) ? removeMember(s, r) : invite(s, r));
        s.command("10142", r -> editMember(s, r));
        s.command("10116", r -> {
            String id = id(r), to = str(r, "to_user");
            if (!isAdmin(s, id, str(r, "user_phone"))) {
                return BackendServer.reply(-91, "only the administrator");
            }
            if (member(s, id, to) == null) {
                return BackendServer.reply(-2, "no such member");
            }
            JsonObject device = device(s, id);
            for (JsonObject m : members(s, id)) {
                if (member(s, id, str(m, "user_phone")) == null) {
                    s.insert("family", m);
                }
            }
            if (device != null) {
                device.addProperty("user_phone", to);
            }
            for (JsonObject m : members(s, id)) {
                m.addProperty("is_admin", to.equals(str(m, "user_phone")) ? "1" : "0");
            }
            s.save();
            return BackendServer.ok();
        });
        s.command("10137", r -> {
            String id = id(r);
            if (!isAdmin(s, id, str(r, "user_phone"))) {
                return BackendServer.reply(-2, "not the administrator");
            }
            List<JsonObject> waiting = s.findAll("applies", "imei", id, "state", "0");
            waiting.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
            int size = number(str(r, "page_size"), 10), from = (number(str(r, "page_index"), 1) - 1) * size;
            if (from >= waiting.size()) {
                return BackendServer.reply(2, "no data");
            }
            JsonArray list = new JsonArray();
            for (JsonObject a : waiting.subList(from, Math.min(waiting.size(), from + size))) {
                list.add(BackendServer.copy(a, "apply_id", "imei", "time", "user_phone", "family_name"));
            }
            JsonObject reply = BackendServer.ok();
            reply.addProperty("last_update_time", now());
            reply.add("applyList", list);
            return reply;
        });
        s.command("10138", r -> {
            String id = id(r);
            JsonObject apply = s.find("applies", "apply_id", String.valueOf(str(r, "apply_id")), "imei", id, "state", "0");
            if (apply == null || !isAdmin(s, id, str(r, "user_phone"))) {
                return BackendServer.reply(-2, "no such request");
            }
            if ("1".equals(str(r, "operType"))) {
                if (members(s, id).size() >= MAX_MEMBERS) {
                    return BackendServer.reply(-3, "too many members");
                }
                String role = str(apply, "family_role");
                addMember(s, id, str(apply, "user_phone"), str(apply, "family_name"),
                        role == null || roleTaken(s, id, role, null) ? "0" : role);
            }
            apply.addProperty("state", str(r, "operType"));
            s.save();
            return BackendServer.ok();
        });
        s.command("10112", r -> {
            JsonObject reply = BackendServer.ok();
            JsonArray list = new JsonArray();
            for (JsonObject c : s.findAll("contacts", "imei", id(r))) {
                JsonObject bean = new JsonObject();
                bean.addProperty("relative_id", str(c, "relative_id"));
                bean.addProperty("device_family_name", str(c, "name"));
                bean.addProperty("device_family_number", str(c, "number"));
                bean.addProperty("head", str(c, "head"));
                list.add(bean);
            }
            reply.add("relationList", list);
            return reply;
        });
        s.command("10113", r -> {
            JsonObject bad = checkContact(r);
            if (bad != null) {
                return bad;
            }
            if (s.find("contacts", "imei", id(r), "number", number(r)) != null) {
                return BackendServer.reply(-2, "number exists");
            }
            JsonObject c = new JsonObject();
            c.addProperty("relative_id", UUID.randomUUID().toString().substring(0, 8));
            c.addProperty("imei", id(r));
            c.addProperty("name", str(r, "device_family_name"));
            c.addProperty("number", number(r));
            c.addProperty("head", head(s, str(r, "head"), null));
            s.insert("contacts", c);
            return BackendServer.ok();
        });
        s.command("10115", r -> {
            JsonObject c = s.find("contacts", "imei", id(r), "relative_id", String.valueOf(str(r, "relative_id")));
            JsonObject bad = c == null ? BackendServer.reply(-3, "no such contact") : checkContact(r);
            if (bad != null) {
                return bad;
            }
            c.addProperty("name", str(r, "device_family_name"));
            c.addProperty("number", number(r));
            c.addProperty("head", head(s, str(r, "head"), str(c, "head")));
            s.save();
            return BackendServer.ok();
        });
        s.command("10114", r -> {
            JsonObject c = s.find("contacts", "imei", id(r), "relative_id", String.valueOf(str(r, "relative_id")));
            if (c == null) {
                return BackendServer.reply(-3, "no such contact");
            }
            s.delete("contacts", c);
            return BackendServer.ok();
        });
        s.route("/NewGTSmartDevice/head/", (ex, body) -> {
            String path = ex.getRequestURI().getPath();
            JsonObject h = s.find("heads", "id", path.substring(path.lastIndexOf('/') + 1));
            if (h == null) {
                BackendServer.send(ex, 404, "text/plain", "no head".getBytes(StandardCharsets.UTF_8));
            } else {
                BackendServer.send(ex, 200, "image/jpeg", Base64.getDecoder().decode(str(h, "data")));
            }
        });
    }

    /** A join request: a user asks the administrator of a device that someone else has bound (the bind command). */
    public static JsonObject apply(BackendServer s, String imei, String phone, String familyName, String familyRole) {
        JsonObject a = new JsonObject();
        a.addProperty("apply_id", String.valueOf(s.table("applies").size() + 1));
        a.addProperty("imei", imei);
        a.addProperty("user_phone", phone);
        a.addProperty("family_name", familyName);
        a.addProperty("family_role", familyRole);
        a.addProperty("time", now());
        a.addProperty("state", "0");
        return s.insert("applies", a);
    }

    private static JsonObject invite(BackendServer s, JsonObject r) {
        String id = id(r), to = str(r, "to_user_phone"), name = str(r, "family_name"), role = str(r, "family_role");
        if (!isAdmin(s, id, str(r, "user_phone"))) {
            return BackendServer.reply(-91, "only the administrator");
        }
        if (to == null || !to.matches(PHONE)) {
            return BackendServer.reply(-3, "bad phone");
        }
        if (name == null || name.trim().isEmpty()) {
            return BackendServer.reply(-4, "no nickname");
        }
        if (member(s, id, to) != null) {
            return BackendServer.reply(0, "already a member");
        }
        if (roleTaken(s, id, role, null)) {
            return BackendServer.reply(-8, "role taken");
        }
        if (members(s, id).size() >= MAX_MEMBERS) {
            return BackendServer.reply(-7, "too many members");
        }
        addMember(s, id, to, name, role);
        return BackendServer.ok();
    }

    private static JsonObject removeMember(BackendServer s, JsonObject r) {
        String id = id(r), to = str(r, "to_user_phone");
        if (!isAdmin(s, id, str(r, "user_phone"))) {
            return BackendServer.reply(-91, "only the administrator");
        }
        if (isAdmin(s, id, to)) {
            return BackendServer.reply(-5, "the administrator stays");
        }
        JsonObject m = member(s, id, to);
        if (m == null) {
            return BackendServer.reply(-2, "no such member");
        }
        s.delete("family", m);
        return BackendServer.ok();
    }

    private static JsonObject editMember(BackendServer s, JsonObject r) {
        String id = id(r), me = str(r, "user_phone"), to = str(r, "to_user_phone");
        String name = str(r, "device_family_name"), role = str(r, "device_family_role");
        JsonObject m = member(s, id, to);
        if (m == null) {
            return BackendServer.reply(-3, "no such member");
        }
        if (!isAdmin(s, id, me) && !to.equals(me)) {
            return BackendServer.reply(-91, "only the administrator");
        }
        if (name == null || name.trim().isEmpty()) {
            return BackendServer.reply(-4, "no nickname");
        }
        if (name.length() > 5) {
            return BackendServer.reply(-2, "nickname too long");
        }
        if (role == null || !role.matches("[0-6]")) {
            return BackendServer.reply(-5, "bad role");
        }
        if (roleTaken(s, id, role, to)) {
            return BackendServer.reply(-8, "role taken");
        }
        m.addProperty("nickname", name);
        m.addProperty("role", role);
        String head = head(s, str(r, "device_head"), str(m, "head"));
        if (head != null) {
            m.addProperty("head", head);
        }
        s.save();
        return BackendServer.ok();
    }

    /** The members of a device; its administrator (devices.user_phone) counts even without a family row. */
    static List<JsonObject> members(BackendServer s, String id) {
        List<JsonObject> list = new ArrayList<>(s.findAll("family", "imei", id));
        JsonObject device = device(s, id);
        String admin = str(device, "user_phone");
        if (admin != null && member(s, id, admin) == null) {
            JsonObject a = new JsonObject();
            a.addProperty("imei", id);
            a.addProperty("user_phone", admin);
            JsonObject account = s.find("accounts", "user_phone", admin);
            String name = str(device, "family_name") != null ? str(device, "family_name") : str(device, "nickname");
            a.addProperty("nickname", name != null ? name : account != null ? str(account, "user_name") : admin);
            a.addProperty("role", str(device, "family_role") != null ? str(device, "family_role") : "0");
            a.addProperty("is_admin", "1");
            list.add(0, a);
        }
        return list;
    }

    private static JsonObject member(BackendServer s, String id, String phone) {
        return phone == null ? null : s.find("family", "imei", id, "user_phone", phone);
    }

    private static void addMember(BackendServer s, String id, String phone, String name, String role) {
        JsonObject m = new JsonObject();
        m.addProperty("imei", id);
        m.addProperty("user_phone", phone);
        m.addProperty("nickname", name);
        m.addProperty("role", role == null ? "0" : role);
        m.addProperty("is_admin", "0");
        s.insert("family", m);
    }

    /** Roles 1-6 (father ... maternal grandmother) are held by one member each; 0 (other) by any number. */
    private static boolean roleTaken(BackendServer s, String id, String role, String exceptPhone) {
        if (role == null || "0".equals(role)) {
            return false;
        }
        for (JsonObject m : members(s, id)) {
            if (role.equals(str(m, "role")) && !str(m, "user_phone").equals(exceptPhone)) {
                return true;
            }
        }
        return false;
    }

    static boolean isAdmin(BackendServer s, String id, String phone) {
        JsonObject device = device(s, id);
        if (device != null && str(device, "user_phone") != null) {
            return str(device, "user_phone").equals(phone);
        }
        JsonObject m = member(s, id, phone);
        return m != null && "1".equals(str(m, "is_admin"));
    }

    static JsonObject device(BackendServer s, String id) {
        if (id == null) {
            return null;
        }
        JsonObject d = s.find("devices", "imei", id);
        return d != null ? d : s.find("devices", "serialNumber", id);
    }

    private static JsonObject checkContact(JsonObject r) {
        String name = str(r, "device_family_name");
        if (name == null || name.trim().isEmpty() || name.length() > 10) {
            return BackendServer.reply(-4, "bad name");
        }
        return number(r).matches(PHONE) ? null : BackendServer.reply(-3, "bad phone");
    }

    private static String number(JsonObject r) {
        String n = str(r, "device_family_number");
        return n == null ? "" : n.replace(" ", "").replace("-", "");
    }

    /** "0000" (or nothing) keeps the old head; anything else is a Base64 picture, kept and served by URL. */
    static String head(BackendServer s, String sent, String old) {
        if (sent == null || sent.isEmpty() || "0000".equals(sent)) {
            return old;
        }
        String hid = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        JsonObject h = new JsonObject();
        h.addProperty("id", hid);
        h.addProperty("data", sent.replaceAll("\\s", ""));
        s.insert("heads", h);
        return "http://cn-server.example:" + BackendServer.PORT + "/NewGTSmartDevice/head/" + hid;
    }

    private static String id(JsonObject r) {
        return str(r, "imei");
    }

    private static String str(JsonObject o, String key) {
        return BackendServer.str(o, key);
    }

    private static int number(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
