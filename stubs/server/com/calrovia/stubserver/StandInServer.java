/*
 * Stand-in for the app's server: a small working replacement written for this project.
 * HTTP API on <port> (paths as UrlBuilder builds them), WebSocket push on <port + 1>
 * (PushServer). Storage is in memory. Every API answer is HTTP 200 with a JSON
 * {"responseCode", "responseMessage"}: 200 ok, 400 bad request / old password wrong,
 * 401 session invalid, 402 wrong password, 421 username taken, 424 account does not exist.
 * Run: java -cp <test classpath> com.calrovia.stubserver.StandInServer <port> [picturesDir]
 * Its data: devices/ holds a placeholder picture of each device the app pairs (properties.xml).
 */
package com.calrovia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    /** Upload sections and how a row in each is keyed. */
    static final String[] SECTIONS = {"member", "devices", "deviceBinding", "weightRecords", "bpRecords",
            "heightRecords", "bmiRecords", "pedometerRecords", "memberGoals"};
    /** Delete types and their sections. */
    static final Map<String, String> DELETE_TYPES = Map.of("weight", "weightRecords", "bp", "bpRecords",
            "height", "heightRecords", "member", "member", "binding", "deviceBinding");

    static class Row {
        JSONObject json;
        long stamp;
    }

    static class Account {
        String id;
        String username;
        String password;
        JSONObject json = new JSONObject();
        Map<String, Map<String, Row>> sections = new HashMap<>();
    }

    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Account> sessions = new HashMap<>();
    /** accessToken -> sessionId */
    final Map<String, String> tokens = new HashMap<>();
    /** Files served under /files/: member photos, device pictures (/files/devices/<name>.png), the apk. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Forgotten-password requests received (user names); no mail is sent. */
    public final List<String> passwordRequests = new ArrayList<>();
    /** The version the version check answers; its url is <base>/files/app.apk. */
    public double version = 1.0;
    /** Tests: runs before an upload is stored and answered, while the app's request is in flight. */
    public volatile Runnable beforeUploadAnswer;
    /** The device pictures served from the start, named as the app asks: <first 5 chars of the name>_Img. */
    static final String[] DEVICE_PICTURES = {"405A0_Img.png", "202B_Img.png", "808A0_Img.png"};

    private long clock;
    private HttpServer http;
    private PushServer push;
    private ExecutorService executor;

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        if (args.length > 1) {
            for (File f : new File(args[1]).listFiles()) {
                server.putFile("/files/devices/" + f.getName(), Files.readAllBytes(f.toPath()));
            }
        }
        int port = Integer.parseInt(args[0]);
        server.start(port);
        System.out.println("stand-in server: http://127.0.0.1:" + port + "  ws://127.0.0.1:" + (port + 1)
                + "/websocket-message/connect");
    }

    public StandInServer() {
        for (String name : DEVICE_PICTURES) {
            try (InputStream in = StandInServer.class.getResourceAsStream("/devices/" + name)) {
                files.put("/files/devices/" + name, in.readAllBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** Starts HTTP on port and the WebSocket on port + 1, both on 127.0.0.1. */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        push = new PushServer(this, new InetSocketAddress("127.0.0.1", port + 1));
        push.start();
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port + 1)) {
                return;
            } catch (IOException e) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    public void stop() throws Exception {
        http.stop(0);
        executor.shutdownNow();
        push.stop();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] file;
            synchronized (this) {
                file = path.equals("/api/device/picture") ? files.get("/files/devices/" + q.get("name") + ".png")
                        : files.get(path);
            }
            if (path.startsWith("/files/") || path.equals("/api/device/picture")) {
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes());
                } else {
                    boolean png = file.length > 0 && file[0] == (byte) 0x89;
                    send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive"
                            : png ? "image/png" : "image/jpeg", file);
                }
                return;
            }
            JSONObject in = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            JSONObject out;
            Runnable hold = beforeUploadAnswer;
            if (hold != null && path.equals("/api/data/upload")) {
                hold.run();
            }
            synchronized (this) {
                out = api(path, q, in, base, ex);
            }
            send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 200, "application/json", answer(400, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException je) {
                ex.close();
            }
        }
    }

    private JSONObject api(String path, Map<String, String> q, JSONObject in, String base, HttpExchange ex)
            throws JSONException {
        switch (path) {
            case "/api/account/login": {
                Account acc = accounts.get(in.optString("username"));
                if (acc == null) return answer(424, "account does not exist");
                if (!acc.password.equals(in.optString("password"))) return answer(402, "wrong username or password");
                return openSession(acc, ex);
            }
            case "/api/account/signup": {
                JSONObject a = in.optJSONObject("account");
                String username = a == null ? "" : a.optString("username");
                if (username.isEmpty() || a.optString("password").isEmpty()) return answer(400, "username and password required");
                if (accounts.containsKey(username)) return answer(421, "username already exists");
                Account acc = new Account();
                acc.id = a.optString("id", newId());
                acc.username = username;
                acc.password = a.optString("password");
                acc.json = a;
                a.put("id", acc.id);
                accounts.put(username, acc);
                in.remove("account");
                store(acc, in, base);
                return openSession(acc, ex);
            }
            case "/api/account/exist":
                return accounts.containsKey(q.get("username")) ? answer(421, "username already exists") : answer(200, "ok");
            case "/api/account/forgetPassword":
                if (!accounts.containsKey(in.optString("username"))) return answer(424, "account does not exist");
                passwordRequests.add(in.optString("username"));
                return answer(200, "password reset requested");
            case "/api/version":
                return answer(200, "ok").put("version", version).put("url", base + "/files/app.apk");
            default:
        }
        String sessionId = session(q, ex);
        Account acc = sessions.get(sessionId);
        if (acc == null) return answer(401, "session invalid");
        switch (path) {
            case "/api/account/logout":
                sessions.remove(sessionId);
                tokens.values().remove(sessionId);
                return answer(200, "ok");
            case "/api/account/password":
                if (!acc.password.equals(in.optString("oldPassword"))) return answer(400, "old password wrong");
                acc.password = in.optString("newPassword");
                acc.json.put("password", acc.password);
                changed(acc, sessionId);
                return answer(200, "ok");
            case "/api/data/upload":
                JSONObject a = in.optJSONObject("account");
                if (a != null) {
                    a.remove("id");
                    a.remove("username");
                    a.remove("password");
                    merge(acc.json, a);
                }
                store(acc, in, base);
                changed(acc, sessionId);
                return answer(200, "ok").put("ts", clock);
            case "/api/data/delete": {
                String section = DELETE_TYPES.get(in.optString("type"));
                if (section == null) return answer(400, "unknown type");
                Row row = section(acc, section).get(section.equals("deviceBinding") ? key(section, in) : in.optString("id"));
                if (row != null) {
                    row.json.put("deleted", 1);
                    row.stamp = tick();
                    changed(acc, sessionId);
                }
                return answer(200, "ok").put("ts", clock);
            }
            case "/api/data/download": {
                long ts = Long.parseLong(q.getOrDefault("ts", "0"));
                JSONObject out = answer(200, "ok").put("ts", clock).put("account", acc.json);
                for (String section : SECTIONS) {
                    JSONArray rows = new JSONArray();
                    for (Row row : section(acc, section).values()) {
                        if (row.stamp > ts) rows.put(row.json);
                    }
                    if (rows.length() > 0) out.put(section, rows);
                }
                return out;
            }
            default:
                return answer(404, "unknown path " + path);
        }
    }

    /** Stores the sections of an upload (UploadRequest's format), stamping each row. */
    private void store(Account acc, JSONObject in, String base) throws JSONException {
        for (String section : SECTIONS) {
            JSONArray rows = in.optJSONArray(section);
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject json = rows.optJSONObject(i);
                if (json == null) continue;
                String key = key(section, json);
                Map<String, Row> map = section(acc, section);
                Row row = map.get(key);
                if (row == null) {
                    row = new Row();
                    row.json = new JSONObject();
                    map.put(key, row);
                }
                if (section.equals("member")) {
                    json.put("accountId", acc.id);
                    photo(row.json, json, base);
                } else if (section.equals("devices") && json.has("qrcode")) {
                    json.put("qrCode", json.get("qrcode"));
                } else if (section.equals("deviceBinding")) {
                    json.put("id", row.json.optString("id", json.optString("id", newId())));
                }
                merge(row.json, json);
                row.stamp = tick();
            }
        }
    }

    /** Keeps an uploaded member photo (base64 pictureBytes) as a file and gives its pictureUrl. */
    private void photo(JSONObject old, JSONObject json, String base) throws JSONException {
        JSONObject profile = json.optJSONObject("memberProfile");
        if (profile == null) return;
        JSONObject oldProfile = old.optJSONObject("memberProfile");
        String picture = profile.optString("picture");
        if (profile.has("pictureBytes") && !picture.isEmpty()) {
            String path = "/files/photos/" + json.optString("id") + "/" + picture;
            files.put(path, Base64.getMimeDecoder().decode(profile.optString("pictureBytes")));
            profile.remove("pictureBytes");
            profile.put("pictureUrl", base + path);
        } else if (oldProfile != null && profile.has("picture") && !picture.equals(oldProfile.optString("picture"))) {
            oldProfile.remove("pictureUrl");
        }
    }

    private static String key(String section, JSONObject json) {
        switch (section) {
            case "deviceBinding":
                return json.optString("memberId") + "|" + json.optString("deviceId") + "|" + json.optInt("userNo");
            case "memberGoals":
                int type = json.optInt("type");
                String day = (type == 3 ? json.optString("startTime") : json.optString("settingTime")) + "          ";
                day = day.substring(0, 10);
                if (type != 3 && json.optInt("period") == 2 && day.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    day = LocalDate.parse(day).with(DayOfWeek.MONDAY).toString();
                }
                return json.optString("memberId") + "|" + type + "|" + json.optInt("period") + "|" + day;
            default:
                return json.optString("id");
        }
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = from.get(k);
            if (v instanceof JSONObject && into.optJSONObject(k) != null) {
                merge(into.getJSONObject(k), (JSONObject) v);
            } else {
                into.put(k, v);
            }
        }
    }

    private Map<String, Row> section(Account acc, String section) {
        return acc.sections.computeIfAbsent(section, s -> new LinkedHashMap<>());
    }

    /** The account's data changed: its other sessions' WebSocket connections are told. */
    private void changed(Account acc, String sessionId) {
        for (Map.Entry<String, Account> e : sessions.entrySet()) {
            if (e.getValue() == acc && !e.getKey().equals(sessionId)) push.newData(e.getKey());
        }
    }

    private long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    private JSONObject openSession(Account acc, HttpExchange ex) throws JSONException {
        String sessionId = newId();
        String token = newId();
        sessions.put(sessionId, acc);
        tokens.put(token, sessionId);
        ex.getResponseHeaders().add("Set-Cookie", "sessionId=" + sessionId + "; Path=/");
        return answer(200, "ok").put("sessionId", sessionId).put("accessToken", token);
    }

    /** The session from the sessionId parameter, the accessToken parameter or the cookie. */
    private String session(Map<String, String> q, HttpExchange ex) {
        String id = q.get("sessionId");
        if (id != null && sessions.containsKey(id)) return id;
        if (tokens.containsKey(q.get("accessToken"))) return tokens.get(q.get("accessToken"));
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        for (String part : cookie == null ? new String[0] : cookie.split(";\\s*")) {
            if (part.startsWith("sessionId=")) return part.substring(10);
        }
        return id;
    }

    /** Is sessionId a live session (the WebSocket checks it). */
    synchronized boolean hasSession(String sessionId) {
        return sessionId != null && sessions.containsKey(sessionId);
    }

    static JSONObject answer(int code, String message) throws JSONException {
        return new JSONObject().put("responseCode", code).put("responseMessage", message);
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
