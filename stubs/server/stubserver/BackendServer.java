/*
 * Stand-in for the app's backend (the real one can't be had here): a small working HTTP server on this machine.
 * It answers NewGTSmartDevice/cmd.do by the body's data.command (the app posts BaseData as {"data":{...}}),
 * and the other paths the app's Retrofit interfaces and fixed addresses name. State is kept for real in tables
 * of JSON rows (in memory, and in a file when stub.backend.store names one); answers are computed from them.
 * The areas' commands live in the *Commands classes beside this one.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    /** A command of cmd.do (or of another JSON path): the request's data object in, the reply out. */
    public interface Command {
        JsonObject run(JsonObject request) throws Exception;
    }

    /** Any other path: the whole exchange. */
    public interface Route {
        void handle(HttpExchange exchange, byte[] body) throws Exception;
    }

    public static final int PORT = 8080;
    /** the port of the fixed addresses (alarms, account cancellation), pointed at this machine by a setting */
    public static final int SIDE_PORT = 9000;

    private static final Gson GSON = new Gson();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, JsonArray> tables = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final File storeFile;
    /** every command code received, in order (tests read what the app asked for) */
    public final List<String> received = new ArrayList<>();

    public BackendServer() {
        String store = System.getProperty("stub.backend.store");
        storeFile = store == null || store.isEmpty() ? null : new File(store);
        load();
        // each area adds its commands here
        AccountCommands.register(this);
        DeviceCommands.register(this);
        BloodStepCommands.register(this);
        SettingsCommands.register(this);
        LocationCommands.register(this);
        FamilyCommands.register(this);
        HealthCommands.register(this);
        BleCommands.register(this);

    }

    /** A command that needs no login. */
    public void openCommand(String code, Command command) {
        commands.put(code, command);
        open.put(code, true);
    }

    /** A command that needs the token the login gave (an unknown token answers -97). */
    public void command(String code, Command command) {
        commands.put(code, command);
    }

    public void route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
    }

    public BackendServer start() throws IOException {
        for (int port : new int[]{PORT, SIDE_PORT}) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this::serve);
            server.start();
            servers.add(server);
        }
        return this;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    // ---- state ----

    public synchronized JsonArray table(String name) {
        JsonArray rows = tables.get(name);
        if (rows == null) {
            rows = new JsonArray();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row of a table whose fields equal the given key/value pairs, or null. */
    public synchronized JsonObject find(String table, String... keyValues) {
        List<JsonObject> rows = findAll(table, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized List<JsonObject> findAll(String table, String... keyValues) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                match &= keyValues[i + 1].equals(str(row, keyValues[i]));
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized JsonObject insert(String table, JsonObject row) {
        table(table).add(row);
        save();
        return row;
    }

    public synchronized void delete(String table, JsonObject row) {
        table(table).remove(row);
        save();
    }

    /** Call after changing a row in place. */
    public synchronized void save() {
        if (storeFile == null) {
            return;
        }
        try {
            Files.write(storeFile.toPath(), GSON.toJson(tables).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load() {
        if (storeFile == null || !storeFile.exists()) {
            return;
        }
        try {
            JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(storeFile.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                tables.put(e.getKey(), e.getValue().getAsJsonArray());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new token for an account row (kept in the "tokens" table). */
    public String newToken(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject row = new JsonObject();
        row.addProperty("token", token);
        row.addProperty("user_phone", phone);
        insert("tokens", row);
        return token;
    }

    /** Forgets every token, so the next authed command answers -97 (token expired). */
    public synchronized void expireTokens() {
        tables.remove("tokens");
        save();
    }

    // ---- replies ----

    public static JsonObject ok() {
        return reply(1, "success");
    }

    public static JsonObject reply(int result, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("msg", msg);
        return reply;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static JsonObject copy(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (o.has(key)) {
                out.add(key, o.get(key));
            }
        }
        return out;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/cmd.do") || path.endsWith("/request.do")) {
                JsonObject json = body.length == 0 ? new JsonObject() : JsonParser.parseString(
                        new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject request = json.has("data") && json.get("data").isJsonObject()
                        ? json.getAsJsonObject("data") : json;
                send(exchange, 200, "application/json", runCommand(request).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    e.getValue().handle(exchange, body);
                    return;
                }
            }
            send(exchange, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    JsonObject runCommand(JsonObject request) throws Exception {
        String code = str(request, "command");
        synchronized (this) {
            received.add(code);
        }
        Command command = commands.get(code);
        if (command == null) {
            return reply(-1, "unknown command " + code);
        }
        String token = str(request, "token");
        if (!open.containsKey(code) && token != null && !token.isEmpty() && find("tokens", "token", token) == null) {
            return reply(-97, "token expired");
        }
        return command.run(request);
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The query string of a request as a map. */
    public static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String q = exchange.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
