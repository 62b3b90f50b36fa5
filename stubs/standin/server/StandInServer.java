/*
 * Stand-in for the app's own servers, which can't be had on this machine: one small HTTP server
 * on loopback with only the endpoints the app's callers use, written from those callers
 * (period.base.api hosts, account AccountApi, UserProfileApi, the calendar sync with its baby
 * logs, the door sync, the analysis rank, the feedback and hospital screens). What a client posts
 * is kept in memory and what it then fetches comes back from that store, per signed-in user.
 * Sign-in (SMS code, token refresh, virtual user, social binding), image upload and the
 * prediction-script service are not rebuilt: they get plain stand-ins that let the app run.
 * Start: StandInServer.start(port) (0 = any free port), or `main` with the port as argument
 * (default 8080). The app reaches it through its host switch: hostSwitch() is the map to save.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class StandInServer {

    /**
     * The app hosts this server answers for, as the host switch matches them (inside the url for
     * ApiBase, the whole host for the framework's switch): the users, data and diaries hosts of
     * period.base and the calendar server (SERVER_CALENDAR) of calendar.api2, test and yf- ones
     * included.
     */
    public static final String[] HOSTS = {"users.tracker.example", "data.tracker.example",
            "diaries.tracker.example", "diaries.platform.example"};

    private final HttpServer server;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Long> accounts = new HashMap<>();
    private final Map<Long, JSONObject> profiles = new HashMap<>();
    private final Map<Long, List<JSONObject>> addresses = new HashMap<>();
    private final Map<Long, List<JSONObject>> feedback = new HashMap<>();
    private final Map<Long, TreeMap<String, JSONObject>> records = new HashMap<>();
    private final Map<Long, List<JSONObject>> traces = new HashMap<>();
    private final Map<String, Map<Long, TreeMap<String, JSONObject>>> babyLogs = new HashMap<>();
    private final Map<Long, Map<String, Double>> analysis = new HashMap<>();
    private final Map<Integer, List<JSONObject>> hospitals = new HashMap<>();
    private final Map<String, JSONObject> doors = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> tools = new LinkedHashMap<>();
    private final Map<Integer, List<JSONObject>> knowledge = new HashMap<>();
    private long nextUserId = 10001;
    private long nextItemId = 1;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The host-switch map (host name → this server) that the app's HostConfig reads. */
    public HashMap<String, String> hostSwitch() {
        HashMap<String, String> map = new HashMap<>();
        for (String host : HOSTS) {
            map.put(host, url());
        }
        return map;
    }

    /** The profile stored for this user, as the app has sent it. */
    public synchronized JSONObject profileOf(long uid) throws JSONException {
        return new JSONObject(profile(uid).toString());
    }

    /** Hospitals are the server's own directory: an operator adds them, the app lists them. */
    public synchronized void addHospital(int cityId, String name) throws JSONException {
        JSONObject o = new JSONObject().put("id", nextItemId++).put("name", name).put("parent_id", cityId);
        list(hospitals, cityId).add(o);
    }

    /** The tools grid is the server's own: an operator adds a tool under its group's title. */
    public synchronized void addTool(String group, String title, String uri) throws JSONException {
        list(tools, group).add(new JSONObject().put("id", nextItemId++).put("title", title).put("uri", uri));
    }

    /** Knowledge articles are the server's own: an operator adds one for a mode (0 normal .. 3 baby). */
    public synchronized void addKnowledge(int mode, String title, String url) throws JSONException {
        list(knowledge, mode).add(new JSONObject().put("id", nextItemId++).put("title", title).put("url", url));
    }

    /** A door (remote switch) config as an operator sets it; the app's door sync fetches it. */
    public synchronized void putDoor(JSONObject config) {
        doors.put(config.optString("type"), config);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            String text = read(ex.getRequestBody());
            synchronized (this) {
                Object answer = route(ex, method, path, query, text);
                if (answer instanceof Integer) {
                    status = (Integer) answer;
                    body = new JSONObject().put("code", status).put("message", "error " + status).toString();
                } else {
                    body = String.valueOf(answer);
                }
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(HttpExchange ex, String method, String path, Map<String, String> query, String text)
            throws JSONException {
        // Sign-in stand-in: any SMS code is accepted; an account (phone) keeps its user id.
        switch (path) {
            case "/v2/sms_code":
                return new JSONObject().put("code", 0);
            case "/v2/logins":
            case "/v2/userlogin":
            case "/reg":
            case "/v2/phone":
            case "/v2/phone_confirm":
                return signIn(firstOf(parseBody(text), "phone", "mobile", "account", "phone_number", "tel"));
            case "/nologin":
            case "/v2/init":
                return signIn("device:" + firstOf(parseBody(text), "device_id", "deviceid", "uuid", "imei"));
            case "/door":
                ex.getResponseHeaders().add("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                return new JSONArray(doors.values());
            case "/diary_arithmetic":
                // Prediction-script stand-in: no newer scripts, so the app keeps its own in use.
                JSONObject none = new JSONObject().put("url", "").put("is_disuse", false);
                return new JSONObject().put("code", 0).put("avgPeroid", none).put("pregnancyOdds", none)
                        .put("temp_optimize", none);
            case "/app-updates":
                return new JSONObject().put("code", 0).put("has_update", false);
            case "/gethospitals":
                // The hospital directory is the same for everyone.
                String city = query.get("cityid");
                return new JSONArray(list(hospitals, city == null ? 0 : Integer.parseInt(city)));
            case "/v2/my_yq_tools":
                // The tools grid and the knowledge list are the same for everyone.
                JSONArray groups = new JSONArray();
                for (Map.Entry<String, List<JSONObject>> group : tools.entrySet()) {
                    groups.put(new JSONObject().put("title", group.getKey()).put("items", new JSONArray(group.getValue())));
                }
                return new JSONObject().put("data", groups);
            case "/gestation_knowledge_home":
                String mode = query.get("mode");
                return new JSONArray(list(knowledge, mode == null ? 0 : Integer.parseInt(mode)));
            default:
                break;
        }
        Long uid = user(ex);
        if (uid == null) {
            return 401;
        }
        if (path.equals("/v2/refresh")) {
            return session(uid);
        }
        if (path.equals("/me")) {
            JSONObject profile = profile(uid);
            if (!method.equals("GET")) {
                JSONObject changes = parseBody(text);
                for (java.util.Iterator<String> it = changes.keys(); it.hasNext(); ) {
                    String key = it.next();
                    profile.put(key, changes.get(key));
                }
            }
            return profile;
        }
        if (path.equals("/address") || path.startsWith("/address/")) {
            List<JSONObject> mine = list(addresses, uid);
            if (method.equals("GET")) {
                return new JSONArray(mine);
            }
            String id = path.length() > "/address/".length() ? path.substring("/address/".length()) : null;
            JSONObject saved = null;
            for (JSONObject a : mine) {
                if (a.optString("id").equals(id)) {
                    saved = a;
                }
            }
            if (saved == null) {
                saved = new JSONObject().put("id", String.valueOf(nextItemId++));
                mine.add(0, saved);
            }
            JSONObject fields = parseBody(text);
            for (java.util.Iterator<String> it = fields.keys(); it.hasNext(); ) {
                String key = it.next();
                saved.put(key, fields.get(key));
            }
            saved.put("detail_new", saved.optString("detail"));
            return saved;
        }
        if (path.equals("/question_report") || path.equals("/question_report/")) {
            List<JSONObject> mine = list(feedback, uid);
            if (method.equals("GET")) {
                // Each list (type 0 the app's feedback, 1 the other kind) holds its own entries.
                JSONArray ofType = new JSONArray();
                for (JSONObject item : mine) {
                    if (!query.containsKey("type") || item.optString("type").equals(query.get("type"))) {
                        ofType.put(item);
                    }
                }
                JSONObject answer = new JSONObject().put("data", ofType);
                if (!mine.isEmpty()) {
                    answer.put("qq", mine.get(0).optString("qq")).put("telephone", mine.get(0).optString("telephone"));
                }
                JSONArray tags = new JSONArray();
                String[] names = {"Suggestion", "Problem", "Other"};
                for (int i = 0; i < names.length; i++) {
                    tags.put(new JSONObject().put("id", i + 1).put("name", names[i]).put("tips", ""));
                }
                return answer.put("ftags", tags);
            }
            JSONObject item = parseBody(text);
            item.put("idx", String.valueOf(nextItemId++));
            item.put("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            if (item.has("image")) {
                item.put("images", item.get("image"));
            }
            mine.add(0, item);
            return item;
        }
        if (path.startsWith("/diary_node_get") || path.startsWith("/diary_node_post")) {
            return sync(ex, uid, path.startsWith("/diary_node_post") ? text : null, query.get("timestamp"));
        }
        if (path.equals("/v2/baby_shit") || path.equals("/v2/baby_growth") || path.equals("/v2/baby_suckle")) {
            return babyLog(ex, uid, path, method, query, text);
        }
        if (path.equals("/v2/diary_incr_post")) {
            // Each change of a day's value (key, value, pre_value), kept as the log it is.
            JSONArray changes = new JSONArray(text);
            for (int i = 0; i < changes.length(); i++) {
                list(traces, uid).add(changes.getJSONObject(i));
            }
            return new JSONObject().put("code", 0);
        }
        if (path.equals("/getUserBindInfo")) {
            // Sign-in stand-in: no social account is bound.
            return new JSONObject().put("myid", String.valueOf(uid));
        }
        if (path.equals("/analysis_rank")) {
            return rank(uid, parseBody(text.isEmpty() ? encode(query) : text));
        }
        if (path.equals("/v2/image") || path.equals("/avatar_token")) {
            // Image-upload stand-in: hands back a name and address, keeps no picture.
            String name = UUID.randomUUID().toString();
            return new JSONObject().put("code", 0).put("token", name).put("url", url() + "/files/" + name);
        }
        return 404;
    }

    /** Keeps each day's record with the time it reached the server; answers what changed since. */
    private Object sync(HttpExchange ex, long uid, String posted, String since) throws JSONException {
        TreeMap<String, JSONObject> mine = records.get(uid);
        if (mine == null) {
            mine = new TreeMap<>();
            records.put(uid, mine);
        }
        long now = System.currentTimeMillis();
        if (posted != null) {
            JSONArray array = new JSONArray(posted);
            for (int i = 0; i < array.length(); i++) {
                JSONObject record = array.getJSONObject(i);
                record.put("__updated", now);
                mine.put(record.getString("date"), record);
            }
        }
        long from = 0;
        try {
            // Seconds or milliseconds, or the "yyyy-MM-dd HH:mm:ss" the app keeps per user.
            from = since.trim().matches("\\d+") ? Long.parseLong(since.trim())
                    : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(since.trim()).getTime();
            from = from < 100000000000L ? from * 1000 : from;
        } catch (Exception ignored) {
            // no or unreadable timestamp: everything is sent
        }
        JSONArray changed = new JSONArray();
        for (JSONObject record : mine.values()) {
            if (record.getLong("__updated") >= from) {
                JSONObject copy = new JSONObject(record.toString());
                copy.remove("__updated");
                changed.put(copy);
            }
        }
        ex.getResponseHeaders().add("X-XDS-Timestamp", String.valueOf(now));
        return changed;
    }

    /**
     * The baby logs (stool, growth, feeding), each entry under the field that names it (its time,
     * date or start): a post adds or replaces entries, a delete marks one deleted (feeding entries
     * are removed), and a fetch gives the entries changed since the client's timestamp, newest
     * first, on the first page (later pages are empty) with the server's time in the header the
     * client keeps.
     */
    private Object babyLog(HttpExchange ex, long uid, String path, String method, Map<String, String> query,
                           String text) throws JSONException {
        String key = path.endsWith("shit") ? "datetime" : path.endsWith("growth") ? "post_date" : "start_at";
        String header = path.endsWith("shit") ? "BBSHIT-Timestamp" : path.endsWith("suckle") ? "SK-Timestamp" : null;
        Map<Long, TreeMap<String, JSONObject>> byUser = babyLogs.get(path);
        if (byUser == null) {
            byUser = new HashMap<>();
            babyLogs.put(path, byUser);
        }
        TreeMap<String, JSONObject> mine = byUser.get(uid);
        if (mine == null) {
            mine = new TreeMap<>();
            byUser.put(uid, mine);
        }
        long now = System.currentTimeMillis() / 1000;
        if (header != null) {
            ex.getResponseHeaders().add(header, String.valueOf(now));
        }
        JSONObject answer = new JSONObject().put("code", 0);
        if (method.equals("POST")) {
            JSONArray items = new JSONArray(text);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i).put("is_delete", 0).put("update_at", String.valueOf(now));
                mine.put(item.getString(key), item);
            }
            return answer;
        }
        if (method.equals("DELETE")) {
            String id = query.containsKey(key) ? query.get(key) : parseBody(text).optString(key);
            JSONObject item = key.equals("start_at") ? mine.remove(id) : mine.get(id);
            if (item != null) {
                item.put("is_delete", 1).put("update_at", String.valueOf(now));
            }
            return answer.put("data", new JSONObject().put("result", item != null));
        }
        long since = 0;
        try {
            since = Long.parseLong(query.containsKey("timestamp") ? query.get("timestamp").trim() : "0");
        } catch (NumberFormatException ignored) {
            // a date or no timestamp: everything is sent
        }
        List<JSONObject> changed = new ArrayList<>();
        String page = query.containsKey("page") ? query.get("page") : query.get("page_id");
        if (page == null || page.equals("1")) {
            for (JSONObject item : mine.values()) {
                if (item.getLong("update_at") >= since) {
                    changed.add(item);
                }
            }
            java.util.Collections.sort(changed, (a, b) -> b.optString("update_at").compareTo(a.optString("update_at")));
        }
        return answer.put("data", new JSONArray(changed));
    }

    /** For each analysis value, the share of users whose latest value is lower than this user's. */
    private Object rank(long uid, JSONObject params) throws JSONException {
        String[] keys = {"menstruation_score", "love_times", "weight_bmi", "body_temperature",
                "symptom_times", "habit_score"};
        int[] ids = {1, 2, 3, 4, 5, 6};
        Map<String, Double> mine = analysis.get(uid);
        if (mine == null) {
            mine = new HashMap<>();
            analysis.put(uid, mine);
        }
        JSONArray answer = new JSONArray();
        for (int i = 0; i < keys.length; i++) {
            double value;
            try {
                value = Double.parseDouble(params.optString(keys[i]));
            } catch (NumberFormatException e) {
                continue;
            }
            mine.put(keys[i], value);
            int lower = 0;
            int all = 0;
            for (Map<String, Double> other : analysis.values()) {
                Double v = other.get(keys[i]);
                if (v != null) {
                    all++;
                    if (v < value) {
                        lower++;
                    }
                }
            }
            answer.put(new JSONObject().put("id", ids[i]).put("desc", "Higher than " + (lower * 100 / all) + "% of users"));
        }
        return answer;
    }

    private JSONObject signIn(String account) throws JSONException {
        Long uid = accounts.get(account);
        if (uid == null) {
            uid = nextUserId++;
            accounts.put(account, uid);
        }
        return session(uid);
    }

    /** The answer of a sign-in or token refresh: a fresh token and the user with the stored profile. */
    private JSONObject session(long uid) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        long now = System.currentTimeMillis() / 1000;
        JSONObject data = new JSONObject().put("authentication_token", token).put("user_id", uid)
                .put("refresh_token", token).put("diary_number", records.containsKey(uid) ? records.get(uid).size() : 0)
                .put("current_at", now).put("expires_at", String.valueOf(now + 30L * 24 * 3600))
                .put("user", new JSONObject(profile(uid).toString()));
        return new JSONObject().put("code", 0).put("data", data);
    }

    private JSONObject profile(long uid) throws JSONException {
        JSONObject profile = profiles.get(uid);
        if (profile == null) {
            // A new user has no birthday yet: the app's parsers read it as JSON null.
            profile = new JSONObject().put("id", uid).put("birthday", JSONObject.NULL);
            profiles.put(uid, profile);
        }
        return profile;
    }

    private Long user(HttpExchange ex) {
        for (String header : new String[]{"Authorization", "Authorization-Virtual"}) {
            String value = ex.getRequestHeaders().getFirst(header);
            if (value != null && value.indexOf(' ') > 0) {
                Long uid = tokens.get(value.substring(value.indexOf(' ') + 1).trim());
                if (uid != null) {
                    return uid;
                }
            }
        }
        return null;
    }

    private static <K> List<JSONObject> list(Map<K, List<JSONObject>> map, K key) {
        List<JSONObject> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }

    private static String firstOf(JSONObject o, String... keys) {
        for (String key : keys) {
            if (o.has(key) && !o.optString(key).isEmpty()) {
                return o.optString(key);
            }
        }
        return "";
    }

    /** A body is JSON or a form; either becomes one JSON object. */
    private static JSONObject parseBody(String text) throws JSONException {
        String trimmed = text.trim();
        if (trimmed.startsWith("{")) {
            return new JSONObject(trimmed);
        }
        return new JSONObject(parseForm(trimmed));
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (Exception ignored) {
                // a pair that isn't form-encoded is left out
            }
        }
        return map;
    }

    private static String encode(Map<String, String> query) throws JSONException {
        return new JSONObject(query).toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
