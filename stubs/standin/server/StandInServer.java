/*
 * Stand-in for the app's own servers, which can't be had on this machine: one small HTTP server
 * on loopback with only the endpoints the app's callers use, written from those callers
 * (period.base.api hosts, account AccountApi, UserProfileApi, the calendar sync with its baby
 * logs, the door sync, the analysis rank, the feedback and hospital screens). What a client posts
 * is kept in memory and what it then fetches comes back from that store, per signed-in user.
 * Sign-in keeps each phone's user, its devices and binding info, and asks a picture check
 * before a repeated find-password code; SMS codes are not checked (no text is sent). The image
 * upload keeps what is put with a token it handed out. The prediction-script service is not
 * rebuilt: it gets a plain stand-in that lets the app run.
 * The A/B fetch gets the experiments an operator sets; the statistics batches are kept as sent.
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
     * period.base, the calendar server (SERVER_CALENDAR) of calendar.api2, the test builds'
     * update host, the image upload's token host, upload service and picture host, and the
     * statistics server, test and yf- ones included.
     */
    public static final String[] HOSTS = {"users.tracker.example", "data.tracker.example",
            "diaries.tracker.example", "diaries.platform.example", "test.admin.content.example",
            "alt-data.service.example", "oss-cn-beijing.aliyuncs.com", "storage.example",
            "ga.platform.example"};

    private final HttpServer server;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Long> accounts = new HashMap<>();
    private final Map<Long, JSONObject> profiles = new HashMap<>();
    private final Map<Long, List<JSONObject>> addresses = new HashMap<>();
    private final Map<Long, List<JSONObject>> feedback = new HashMap<>();
    private final List<JSONObject> feedbackTags = new ArrayList<>();
    private final Map<Long, TreeMap<String, JSONObject>> records = new HashMap<>();
    private final Map<Long, List<JSONObject>> traces = new HashMap<>();
    private final Map<String, Map<Long, TreeMap<String, JSONObject>>> babyLogs = new HashMap<>();
    private final Map<Long, Map<String, Double>> analysis = new HashMap<>();
    private final Map<Integer, List<JSONObject>> hospitals = new HashMap<>();
    private final Map<String, JSONObject> doors = new LinkedHashMap<>();
    private JSONObject release = new JSONObject();
    private final Map<Long, JSONObject> bindings = new HashMap<>();
    private final Map<Long, Map<String, JSONObject>> devices = new HashMap<>();
    private final List<String> codeAsked = new ArrayList<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final List<String> passedCaptchas = new ArrayList<>();
    private final List<String> uploadTokens = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JSONObject experiments = new JSONObject();
    private final List<JSONObject> gaEvents = new ArrayList<>();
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

    /** Feedback topics are the server's own list: an operator adds them, the feedback screen offers them. */
    public synchronized void addFeedbackTag(String name, String tips) throws JSONException {
        feedbackTags.add(new JSONObject().put("id", feedbackTags.size() + 1).put("name", name).put("tips", tips));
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

    /** A release as an operator publishes it (version, compile, download_url); update checks answer it. */
    public synchronized void putRelease(JSONObject release) {
        this.release = release;
    }

    /** An A/B experiment (key → its assignment) as an operator sets it; the app's A/B fetch reads it. */
    public synchronized void putExperiment(String key, JSONObject assignment) throws JSONException {
        experiments.put(key, assignment);
    }

    /** The statistics events the app's batches have brought, in the order they came. */
    public synchronized List<JSONObject> gaEvents() {
        return new ArrayList<>(gaEvents);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        byte[] file = null;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] raw = read(ex.getRequestBody());
            String text = new String(raw, StandardCharsets.UTF_8);
            synchronized (this) {
                Object answer = ex.getRequestHeaders().containsKey("x-oss-security-token") ? upload(ex, method, path, raw)
                        : route(ex, method, path, query, text);
                if (answer instanceof Integer) {
                    status = (Integer) answer;
                    body = new JSONObject().put("code", status).put("message", "error " + status).toString();
                } else if (answer instanceof byte[]) {
                    file = (byte[]) answer;
                    body = "";
                } else {
                    body = String.valueOf(answer);
                }
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = file != null ? file : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", file != null ? "application/octet-stream" : "application/json;charset=utf-8");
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
                // The wait before another code may be asked, which the code screen counts down.
                return new JSONObject().put("code", 0).put("data", new JSONObject().put("time", 60));
            case "/retrieve_pass":
                return codeRequest(ex, parseBody(text));
            case "/v2/image":
                return captcha(method, parseBody(text));
            case "/v2/logins":
            case "/v2/userlogin":
            case "/reg":
            case "/v2/phone":
            case "/v2/phone_confirm":
                JSONObject form = parseBody(text);
                return signIn(ex, plain(firstOf(form, "phone", "mobile", "account", "phone_number", "tel")), form);
            case "/nologin":
                return signIn(ex, "device:" + firstOf(parseBody(text), "device_id", "deviceid", "uuid", "imei"), null);
            case "/v2/init":
                // The server's clock, against which the app times its token refresh.
                return new JSONObject().put("code", 0).put("data", new JSONObject().put("timestamp", System.currentTimeMillis() / 1000));
            case "/door":
                ex.getResponseHeaders().add("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                return new JSONArray(doors.values());
            case "/abtest":
                ex.getResponseHeaders().add("timestamp", String.valueOf(System.currentTimeMillis()));
                return experiments;
            case "/batch":
                JSONArray events = parseBody(text).optJSONArray("data");
                for (int i = 0; events != null && i < events.length(); i++) {
                    gaEvents.add(events.getJSONObject(i));
                }
                return new JSONObject().put("code", 0);
            case "/diary_arithmetic":
                // Prediction-script stand-in: no newer scripts, so the app keeps its own in use.
                JSONObject none = new JSONObject().put("url", "").put("is_disuse", false);
                return new JSONObject().put("code", 0).put("avgPeroid", none).put("pregnancyOdds", none)
                        .put("temp_optimize", none);
            case "/app-updates":
            case "/install_package_api/latest_file":
                // The newest release an operator has put here; none by default.
                return new JSONObject().put("code", 0).put("has_update", release.length() > 0).put("data", release);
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
        if (method.equals("GET") && files.containsKey(path.substring(1))) {
            return files.get(path.substring(1));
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
                return answer.put("ftags", new JSONArray(feedbackTags));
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
            // The phone an account signed in with; no social account is bound.
            JSONObject bound = bindings.containsKey(uid) ? new JSONObject(bindings.get(uid).toString()) : new JSONObject();
            return bound.put("myid", String.valueOf(uid));
        }
        if (path.equals("/v2/protect")) {
            // The devices this account signed in on; a DELETE unbinds one.
            Map<String, JSONObject> mine = devicesOf(uid);
            if (method.equals("DELETE")) {
                mine.remove(query.containsKey("openudid") ? query.get("openudid") : parseBody(text).optString("openudid"));
                return new JSONObject().put("code", 0);
            }
            return new JSONObject().put("code", 0).put("data", new JSONArray(mine.values()));
        }
        if (path.equals("/usersettings")) {
            JSONObject settings = parseBody(text);
            for (java.util.Iterator<String> it = settings.keys(); it.hasNext(); ) {
                String key = it.next();
                profile(uid).put(key, settings.get(key));
            }
            return new JSONObject().put("code", 0);
        }
        if (path.equals("/analysis_rank")) {
            return rank(uid, parseBody(text.isEmpty() ? encode(query) : text));
        }
        if (path.equals("/") && query.containsKey("uploadType")) {
            // The upload service's key for an hour: its token lets the holder put files here.
            String token = UUID.randomUUID().toString();
            uploadTokens.add(token);
            java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("accessKeyId", "uploader-" + uid)
                    .put("accessKeySecret", token).put("securityToken", token)
                    .put("expiration", iso.format(new java.util.Date(System.currentTimeMillis() + 3600 * 1000L))));
        }
        if (path.equals("/avatar_token")) {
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

    private JSONObject signIn(HttpExchange ex, String account, JSONObject form) throws JSONException {
        Long uid = accounts.get(account);
        if (uid == null) {
            uid = nextUserId++;
            accounts.put(account, uid);
            // A new account takes over the calendar the device kept before sign-in (its virtual user).
            Long virtual = user(ex);
            if (virtual != null && records.containsKey(virtual)) {
                records.put(uid, new TreeMap<>(records.get(virtual)));
            }
            if (account.matches("\\d+")) {
                bindings.put(uid, new JSONObject().put("phone", account).put("nation_code", form.optString("nation_code"))
                        .put("main", "phone"));
            }
        }
        if (form != null && form.has("mac_address")) {
            String device = form.optString("mac_address");
            devicesOf(uid).put(device, new JSONObject().put("openudid", device).put("model", ex.getRequestHeaders().getFirst("ua"))
                    .put("last_login_ip", ex.getRemoteAddress().getAddress().getHostAddress())
                    .put("last_login_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
        }
        return session(uid);
    }

    /**
     * The upload service (the OSS API's put): a file put with a token handed out here is kept
     * under its object key (the path after the bucket), and a GET of that key gives it back.
     */
    private Object upload(HttpExchange ex, String method, String path, byte[] bytes) throws JSONException {
        if (!uploadTokens.contains(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
            return 403;
        }
        if (!method.equals("PUT")) {
            return 405;
        }
        String key = path.substring(path.indexOf('/', 1) + 1);
        files.put(key, bytes);
        ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(bytes)) + "\"");
        ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
        return new JSONObject().put("code", 0).put("url", url() + "/" + key);
    }

    private Map<String, JSONObject> devicesOf(long uid) {
        if (!devices.containsKey(uid)) {
            devices.put(uid, new LinkedHashMap<String, JSONObject>());
        }
        return devices.get(uid);
    }

    /**
     * An SMS code asked for an account (find password): the first is sent; each later one needs
     * the image check passed first, whose token comes back in the guid header.
     */
    private JSONObject codeRequest(HttpExchange ex, JSONObject form) throws JSONException {
        String account = form.optString("account");
        if (codeAsked.contains(account) && !passedCaptchas.remove(String.valueOf(ex.getRequestHeaders().getFirst("guid")))) {
            return new JSONObject().put("code", 11000110).put("message", "Type the code in the picture first");
        }
        codeAsked.add(account);
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("time", 60));
    }

    /** The image check: a GET draws a new code; a POST of the typed code passes its token once. */
    private JSONObject captcha(String method, JSONObject form) throws JSONException {
        if (method.equals("GET")) {
            String guid = UUID.randomUUID().toString();
            String code = String.format("%04d", new java.util.Random().nextInt(10000));
            captchas.put(guid, code);
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("auth_guid", guid).put("auth_img", drawCode(code)));
        }
        String guid = form.optString("verify_guid");
        String code = captchas.remove(guid);
        if (code == null || !code.equals(form.optString("verify_code"))) {
            return new JSONObject().put("code", 11000112).put("message", "Wrong code, try the new picture");
        }
        passedCaptchas.add(guid);
        return new JSONObject().put("code", 0).put("data", new JSONObject());
    }

    /** The code the picture of this image check shows, as a person reads it off the screen. */
    public synchronized String captchaCode(String guid) {
        return captchas.get(guid);
    }

    /** A PNG of the digits, each drawn from a 3x5 dot pattern, as Base64. */
    private static String drawCode(String code) {
        int[] glyphs = {075557, 022227, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717};
        int scale = 6;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(code.length() * 4 * scale + scale, 7 * scale,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int digit = x / scale - 1;
                int col = digit % 4;
                int row = y / scale - 1;
                int glyph = x >= scale && digit / 4 < code.length() ? glyphs[code.charAt(digit / 4) - '0'] : 0;
                boolean on = col < 3 && row >= 0 && row < 5 && (glyph >> (14 - row * 3 - col) & 1) == 1;
                image.setRGB(x, y, on ? 0x333333 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** What CryptoManager hid, read back with the pass phrase the app and server share. */
    private static String plain(String text) {
        try {
            byte[] key = java.security.MessageDigest.getInstance("MD5").digest("YOUR_ACCOUNT_CRYPTO_KEY".getBytes(StandardCharsets.UTF_8));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // sent as it is
            return text;
        }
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

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
