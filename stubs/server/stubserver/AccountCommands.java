/*
 * Codes held here: 10100 10101 10102 10103 10161 10162 10164 10172 10173, and 10001 (version check, GTAPPMP).
 * Accounts area of the backend stand-in: register (10101; a phone account needs a 6-digit verification code, the
 * SMS stand-in's rule), login (10102; answers the token), third-party login (10172) and binding a third-party sign-in
 * to a phone (10173), the phone's install facts (10103), SMS codes (10100), change password (10161, needs the token),
 * find password by phone (10162) or by e-mail (10164: a reset mail is kept in "mails"), and the app version (10001).
 * Tables: "accounts" {user_name, user_phone, user_password = MD5 hex as the app sends it, user_id, lg, zoneNum},
 * "tokens" {token, user_phone}, "third_accounts" {other_user_id, other_system, user_name, nickName, head},
 * "phones" {app_id, app_version, phone_model, phone_version, device_token, lg}, "sms" {user_phone, type},
 * "mails" {user_name, kind}, "app_versions" {appNumber, osType, version, isRequired, downLoadUrl, modifyContext}
 * (a published version; none published answers version 0.0.0).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.reply;
import static stubserver.BackendServer.str;

public final class AccountCommands {
    private AccountCommands() {
    }

    static void register(BackendServer s) {
        s.openCommand("10101", r -> registerAccount(s, r));
        s.openCommand("10102", r -> login(s, r));
        s.openCommand("10172", r -> {
            JsonObject third = s.find("third_accounts", "other_user_id", nn(str(r, "other_user_id")),
                    "other_system", nn(str(r, "other_system")));
            // 0: this sign-in is bound to no phone yet (the app asks for one)
            return third == null ? reply(0, "not bound") : loggedIn(s, s.find("accounts", "user_name", str(third, "user_name")));
        });
        s.openCommand("10173", r -> bindThird(s, r));
        s.openCommand("10103", r -> {
            String appId = str(r, "app_id");
            if (empty(appId)) {
                return reply(-1, "no app_id");
            }
            JsonObject row = s.find("phones", "app_id", appId);
            if (row != null) {
                s.delete("phones", row);
            }
            s.insert("phones", BackendServer.copy(r, "app_id", "app_version", "phone_model", "phone_version",
                    "device_token", "lg"));
            return ok();
        });
        s.openCommand("10100", r -> {
            if (empty(str(r, "user_phone"))) {
                return reply(-1, "no phone");
            }
            s.insert("sms", BackendServer.copy(r, "user_phone", "type"));
            return ok();
        });
        s.command("10161", r -> {
            JsonObject account = s.find("accounts", "user_name", nn(str(r, "user_name")));
            if (account == null) {
                return reply(-2, "no such account");
            }
            if (!nn(str(r, "user_password")).equals(str(account, "user_password"))) {
                return reply(0, "wrong password");
            }
            return setPassword(s, account, str(r, "new_password"));
        });
        s.openCommand("10162", r -> {
            JsonObject account = s.find("accounts", "user_name", nn(str(r, "user_name")));
            if (account == null) {
                return reply(0, "no such account");
            }
            if (!validCode(str(r, "verify_code"))) {
                return reply(-2, "wrong verification code");
            }
            return setPassword(s, account, str(r, "user_password"));
        });
        s.openCommand("10164", r -> {
            String mail = str(r, "user_name");
            if (s.find("accounts", "user_name", nn(mail)) == null) {
                return reply(0, "no such account");
            }
            JsonObject row = new JsonObject();
            row.addProperty("user_name", mail);
            row.addProperty("kind", "reset_password");
            s.insert("mails", row);
            return ok();
        });
        s.openCommand("10001", r -> {
            List<JsonObject> published = s.findAll("app_versions", "appNumber", nn(str(r, "appNumber")));
            JsonObject reply = ok();
            JsonObject newest = published.isEmpty() ? null : published.get(published.size() - 1);
            reply.addProperty("version", newest == null ? "0.0.0" : str(newest, "version"));
            reply.addProperty("isRequired", newest == null ? "0" : str(newest, "isRequired"));
            reply.addProperty("downLoadUrl", newest == null ? "" : str(newest, "downLoadUrl"));
            reply.addProperty("modifyContext", newest == null ? "" : str(newest, "modifyContext"));
            reply.addProperty("isotherAdv", 0);
            return reply;
        });
    }

    /** 0 failed (missing fields), -2 wrong code, -3 the account exists; an e-mail account needs no code. */
    private static JsonObject registerAccount(BackendServer s, JsonObject r) {
        String name = str(r, "user_name");
        if (empty(name) || empty(str(r, "user_password"))) {
            return reply(0, "name and password are needed");
        }
        if (!name.contains("@") && !validCode(str(r, "verify_code"))) {
            return reply(-2, "wrong verification code");
        }
        if (s.find("accounts", "user_name", name) != null) {
            return reply(-3, "already registered");
        }
        JsonObject account = newAccount(s, name);
        account.addProperty("user_password", str(r, "user_password"));
        account.addProperty("lg", str(r, "lg"));
        account.addProperty("zoneNum", str(r, "zoneNum"));
        s.insert("accounts", account);
        return ok();
    }

    /** -2 no such account, 0 wrong password. */
    private static JsonObject login(BackendServer s, JsonObject r) {
        JsonObject account = s.find("accounts", "user_name", nn(str(r, "user_name")));
        if (account == null) {
            return reply(-2, "no such account");
        }
        String password = str(account, "user_password");
        if (empty(password) || !password.equals(str(r, "user_password"))) {
            return reply(0, "wrong password");
        }
        return loggedIn(s, account);
    }

    /** Binds a third-party sign-in to a phone number (its account, made when missing); -4 no phone given. */
    private static JsonObject bindThird(BackendServer s, JsonObject r) {
        String phone = str(r, "user_name");
        if (empty(phone) || empty(str(r, "other_user_id")) || empty(str(r, "other_system"))) {
            return reply(-4, "phone and sign-in are needed");
        }
        if (s.find("accounts", "user_name", phone) == null) {
            JsonObject account = newAccount(s, phone);
            account.addProperty("user_password", "");
            account.addProperty("lg", str(r, "lg"));
            s.insert("accounts", account);
        }
        JsonObject third = BackendServer.copy(r, "other_user_id", "other_system", "nickName", "head");
        third.addProperty("user_name", phone);
        s.insert("third_accounts", third);
        return ok();
    }

    private static JsonObject newAccount(BackendServer s, String name) {
        JsonObject account = new JsonObject();
        account.addProperty("user_name", name);
        account.addProperty("user_phone", name);
        account.addProperty("user_id", String.valueOf(s.table("accounts").size() + 1));
        return account;
    }

    private static JsonObject loggedIn(BackendServer s, JsonObject account) {
        String phone = str(account, "user_phone");
        JsonObject reply = ok();
        reply.addProperty("user_id", str(account, "user_id"));
        reply.addProperty("user_phone", phone);
        reply.addProperty("user_token", s.newToken(phone));
        // "1" when the account is a phone number, "0" for an e-mail account (the app then asks for a phone)
        reply.addProperty("isBindPhone", phone.matches("\\+?\\d+") ? "1" : "0");
        return reply;
    }

    private static JsonObject setPassword(BackendServer s, JsonObject account, String md5) {
        if (empty(md5)) {
            return reply(-1, "no password");
        }
        account.addProperty("user_password", md5);
        s.save();
        return ok();
    }

    /** The SMS stand-in's rule: any 6-digit code verifies. */
    private static boolean validCode(String code) {
        return code != null && code.matches("\\d{6}");
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static String nn(String v) {
        return v == null ? "" : v;
    }
}
