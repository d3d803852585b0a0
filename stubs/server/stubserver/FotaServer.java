/*
 * Stand-in for the watch's firmware (FOTA) server (the real one can't be had here): a small working HTTP server on
 * this machine, at the address the app's setting ehealth.fota.url names (BleFotaUtils). State is kept for real:
 * the published firmware versions per model with their files, a device id per watch, and the update states the
 * app reports. Paths (BleFotaApi): POST api/iot/connect {br, m, device:{mid, version}, sv} answers the newest
 * version of model m above sv (status "1000", url, md5, tv, did, cid, size) or status "1010" and no url when there
 * is none; POST api/iot/data {$:{at, did}, update:[{cid, state}]} records the states; GET files/{name} the file.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FotaServer {
    public static final int PORT = 8070;
    /** Published versions {m, tv, fileName, md5, size, cid}. */
    public final List<JsonObject> versions = new ArrayList<>();
    /** Update states the app reported {did, cid, state, at}. */
    public final List<JsonObject> states = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private HttpServer server;

    /** Publishes a firmware file as version tv of a watch model. */
    public synchronized FotaServer publish(String model, String tv, byte[] file) {
        JsonObject v = new JsonObject();
        v.addProperty("m", model);
        v.addProperty("tv", tv);
        v.addProperty("fileName", model + "_" + tv + ".bin");
        v.addProperty("md5", StandInWatch.md5(file));
        v.addProperty("size", String.valueOf(file.length));
        v.addProperty("cid", String.valueOf(versions.size() + 1));
        versions.add(v);
        files.put(v.get("fileName").getAsString(), file);
        return this;
    }

    public FotaServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (Exception e) {
                e.printStackTrace();
                BackendServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = BackendServer.readAll(ex.getRequestBody());
        if (path.startsWith("/files/")) {
            byte[] file = files.get(path.substring("/files/".length()));
            BackendServer.send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            return;
        }
        JsonObject r = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject reply = new JsonObject();
        if (path.equals("/api/iot/connect")) {
            String mid = BackendServer.str(r.getAsJsonObject("device"), "mid");
            String did = devices.computeIfAbsent(String.valueOf(mid), k -> String.valueOf(devices.size() + 1));
            JsonObject newest = null;
            for (JsonObject v : versions) {
                if (v.get("m").getAsString().equals(BackendServer.str(r, "m")) && newer(v.get("tv").getAsString(), BackendServer.str(r, "sv"))
                        && (newest == null || newer(v.get("tv").getAsString(), newest.get("tv").getAsString()))) {
                    newest = v;
                }
            }
            reply.addProperty("status", newest == null ? "1010" : "1000");
            reply.addProperty("did", did);
            if (newest != null) {
                reply.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + newest.get("fileName").getAsString());
                for (String key : new String[]{"md5", "tv", "cid", "size"}) reply.add(key, newest.get(key));
            }
        } else if (path.equals("/api/iot/data")) {
            JsonObject sv = r.getAsJsonObject("$");
            for (JsonElement e : r.getAsJsonArray("update")) {
                JsonObject state = e.getAsJsonObject().deepCopy();
                state.add("did", sv.get("did"));
                state.add("at", sv.get("at"));
                states.add(state);
            }
            reply.addProperty("status", "1000");
        } else {
            BackendServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        BackendServer.sendJson(ex, reply);
    }

    /** Whether version a is above b, comparing their numbers in turn ("1.10" is above "1.9"). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b == null ? new String[0] : b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }
}
