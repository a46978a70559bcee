/*
 * Stand-in for the app's own servers (ApiServer's voice/data/update hosts and their -test twins),
 * which can't be had. It answers every route the app calls from its data file
 * (stubs/backend/data.json), filtered by each request's parameters, and wraps the replies in the
 * envelopes the app reads: AES/CBC + Base64 for HttpRequestManager.decrypt, AES/ECB + Base64 for
 * AppUpdateManager.decryptAes (update and patch). The update APK and the patch named in the data
 * are served from stubs/backend/files/ with their md5. It also stands in for the log service
 * (SLS) that manager/SlsLogClient posts to, keeping the posted log groups.
 *
 * Beside the app: java -cp <classes>:nanohttpd-2.3.1.jar:gson-2.10.1.jar
 *     com.quavinia.backend.BackendServer [port, default 80] [data file, default stubs/backend/data.json]
 * and the app's JVM gets -Djdk.net.hosts.file=stubs/backend/hosts. In tests: start(port) / stop().
 */
package com.quavinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * Three hosts' routes, the update server's and the log service's share one route table. The
 * constructor loads the data file, seeds the key table and fills routes; NanoHTTPD then hands each
 * request to serve, which flattens the parameters and picks a route. Each route reads the parsed
 * data on every call. The only state that changes while running is ukeys/nextUkey and logs, each
 * changed under its own lock because NanoHTTPD answers requests on several threads.
 */
public class BackendServer {
    /**
     * Encrypts the CBC envelope of sealed and the ECB replies of both /index/upgrade and
     * /patch/getPatch, and decrypts the upgrade request.
     */
    private static final String KEY = "AES_KEY_16_BYTES";       // HttpRequestManager, AppUpdateManager
    private static final String IV = "1234567812345678";        // HttpRequestManager.decrypt
    /**
     * Only decrypts the patch request; the patch reply is still encrypted with KEY.
     */
    private static final String PATCH_KEY = "1234567890123456"; // PatchManager.aesEncrypt
    // The named areas of VideoCatalogManager.getClazzTags; "其他" is any other
    private static final List<String> AREAS = Arrays.asList("大陆", "港澳台", "美国", "日本", "韩国");
    /**
     * The one instance that start and stop manage, guarded by the class lock of those static
     * methods.
     */
    private static BackendServer running;

    /**
     * Gets the session, for the URI, headers and Host-based URLs, and the flattened parameter map
     * that serve builds: one value per name, plus the raw body as postData.
     */
    interface Route {
        Response answer(IHTTPSession s, Map<String, String> p) throws Exception;
    }

    /**
     * Insertion order matters: an exact match is looked up first, and only then are the prefix
     * keys tried in the order they were put.
     */
    private final Map<String, Route> routes = new LinkedHashMap<>(); // a key ending in "/" is a prefix
    /**
     * Parsed once in the constructor, so edits to the data file show only after a restart.
     */
    private final JsonObject data;
    /**
     * The files directory beside the data file; both /files/ and withFile resolve names against
     * it.
     */
    private final File files;
    /**
     * Device id to key, seeded from data.ukey.devices and grown by /v1/uKey/getUkey; read and
     * written only under its own lock.
     */
    private final Map<String, String> ukeys = new HashMap<>();
    /**
     * Log groups per "project/store", held in memory only and lost on stop.
     */
    private final Map<String, JsonArray> logs = new HashMap<>();
    private final Random random = new Random();
    /**
     * The next key handed out, seeded from data.ukey.next and incremented only while the ukeys
     * lock is held.
     */
    private int nextUkey;
    private final NanoHTTPD http;

    /**
     * The data must hold a ukey object with next and devices, or this constructor fails with a
     * NullPointerException before any route exists.
     */
    public BackendServer(int port, File dataFile) throws IOException {
        // A file that cannot be read throws IOException; text that is not a JSON object throws
        // Gson's runtime exceptions.
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        files = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        JsonObject ukey = data.getAsJsonObject("ukey");
        nextUkey = ukey.get("next").getAsInt();
        for (String device : ukey.getAsJsonObject("devices").keySet()) {
            ukeys.put(device, str(ukey.getAsJsonObject("devices"), device));
        }
        // Binds to the backend.host property, so the hosts file must point the app's hostnames at
        // that same address.
        http = new NanoHTTPD(System.getProperty("backend.host", "127.0.0.1"), port) {
            @Override
            public Response serve(IHTTPSession session) {
                return BackendServer.this.serve(session);
            }
        };

        // data.example (API_HOST4)
        routes.put("/v1/index/getTime", (s, p) -> sealed(obj("time", now())));
        // Answers 204 when the version parameter equals config.version, else the whole config
        // sealed.
        routes.put("/v1/InterfaceStrategy/getInfo", (s, p) -> versioned(data.getAsJsonObject("config"), p.get("version")));
        routes.put("/v1/uKey/getUkey", (s, p) -> {
            // A device is known by its duuid, else its mac ("null" is how BaseRequest sends a missing
            // value); one with neither gets a new key each time
            String device = "";
            // duuid is tried before mac and the first usable value sticks. Example: duuid "null"
            // and mac "aa" give device "aa"; duuid "d1" and mac "aa" give "d1".
            for (String key : new String[]{"duuid", "mac"}) {
                String value = p.getOrDefault(key, "");
                device = device.isEmpty() && !"null".equals(value) ? value : device;
            }
            // The check and the increment must happen together, or two first requests from one
            // device could get two keys.
            synchronized (ukeys) {
                // The empty device is always given a fresh key, overwriting the "" entry each
                // time.
                if (device.isEmpty() || !ukeys.containsKey(device)) {
                    ukeys.put(device, String.valueOf(nextUkey++));
                }
                return text(ukeys.get(device)); // plain: UkeyManager reads it without decrypting
            }
        });
        // An entry whose canal equals the parameter wins at once. Otherwise the last entry with an
        // empty canal is used, and with neither the reply is 404.
        routes.put("/v1/asr/getData", (s, p) -> {
            JsonObject pick = null;
            for (JsonObject asr : list(data.get("asr"))) {
                if (str(asr, "canal").equals(p.get("canal"))) {
                    pick = asr;
                    break;
                }
                // No break here, so a later entry with an empty canal replaces an earlier one as
                // the fallback.
                if (str(asr, "canal").isEmpty()) {
                    pick = asr;
                }
            }
            return pick == null ? status(Response.Status.NOT_FOUND, "no asr config") : versioned(pick, p.get("version"));
        });
        // Keeps the apps that have a way and whose canal is empty or equals the key parameter.
        routes.put("/v1/appbind", (s, p) -> {
            JsonArray bound = new JsonArray();
            for (JsonObject app : apps()) {
                if (!str(app, "way").isEmpty() && allows(app, "canal", p.get("key"))) {
                    bound.add(app);
                }
            }
            // The version compared is that of the whole apps section, so the filtered list is not
            // sent at all while the client holds that version.
            return versioned(obj("version", str(data.getAsJsonObject("apps"), "version"), "list", bound), p.get("version"));
        });
        // Matches on label exactly; the reply has the same shape as /v1/appbind.
        routes.put("/v1/app/getapp", (s, p) -> {
            JsonArray found = new JsonArray();
            for (JsonObject app : apps()) {
                if (str(app, "label").equals(p.get("key"))) {
                    found.add(app);
                }
            }
            return versioned(obj("version", str(data.getAsJsonObject("apps"), "version"), "list", found), p.get("version"));
        });
        // Uses two passes. The first collects the apps whose label equals the key and sets type to
        // the key when any does. The second, run only when the first found none, matches names by
        // substring in either direction.
        routes.put("/v1/app/getStrategy", (s, p) -> {
            String key = p.getOrDefault("key", "");
            String type = "";
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject app : apps()) {
                if (str(app, "label").equals(key)) {
                    found.add(app);
                    type = key;
                }
            }
            for (JsonObject app : apps()) {
                // Example: key "abc" matches an app named "abcd" and one named "ab". An app with
                // an empty name matches every non-empty key, since any string contains "".
                if (type.isEmpty() && !key.isEmpty() && (str(app, "name").contains(key) || key.contains(str(app, "name")))) {
                    found.add(app);
                }
            }
            // total is the page size (default 30) and page counts from 1 (default 1).
            int size = num(p.get("total"), 30);
            int page = num(p.get("page"), 1);
            // the page served: one below 1 is the first
            return sealed(obj("page", Math.max(page, 1), "total", (found.size() + size - 1) / size, "type", type, "rows", page(found, page, size)));
        });
        // The key may be an app's name or its id; the first app in data order that matches is
        // returned whole.
        routes.put("/v1/app/getStrategyinfo", (s, p) -> {
            for (JsonObject app : apps()) {
                if (str(app, "name").equals(p.get("key")) || str(app, "id").equals(p.get("key"))) {
                    return sealed(app);
                }
            }
            return status(Response.Status.NOT_FOUND, "no app " + p.get("key"));
        });
        routes.put("/v1/dotvideo", (s, p) -> {
            String keyword = p.getOrDefault("keyword", "");
            // The keyword is the NLU JSON (movie_name, categoty, type, area, year, entityPersonName) or plain text
            JsonObject q = keyword.startsWith("{") ? JsonParser.parseString(keyword).getAsJsonObject() : null;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject v : videos()) {
                // The title, actors and directors are joined with "|", so a person keyword can
                // match any of them by substring.
                String people = str(v, "name") + "|" + str(v, "leading_actors") + "|" + str(v, "directors");
                // plain text: a title, a person, or a category or genre ("电影", "科幻")
                if (q != null ? fits(v, q) : !keyword.isEmpty() && (keyword.contains(str(v, "name")) || people.contains(keyword) || fits(v, obj("categoty", keyword)))) {
                    found.add(v);
                }
            }
            // count is the number of all matches, while rows holds only the requested page
            // (pagesize defaults to 30).
            JsonObject reply = obj("count", found.size(), "rows", page(found, num(p.get("page"), 1), num(p.get("pagesize"), 30)));
            if (q != null && !q.has("area") && !q.has("movie_name") && !q.has("entityPersonName") && !q.has("year")) {
                // Only a category asked for: name it (and its genre) for the category screen
                String genre = str(q, "type");
                // When categoty is not a main category but type is, the two swap roles. For
                // example {"categoty":"X","type":"Y"}, where only Y is a main name or label, gives
                // type = Y's main name and category = "X".
                JsonObject main = clazzOf(str(q, "categoty"));
                if (main == null) {
                    main = clazzOf(genre);
                    genre = str(q, "categoty");
                }
                if (main != null) {
                    reply.addProperty("type", str(main, "name"));
                    reply.addProperty("category", genre);
                }
            }
            return sealed(reply);
        });
        // The key is lowercased, so an entry's simplicity can only match by prefix where it is
        // stored in lower case; the name is matched by substring as stored.
        routes.put("/v1/voice/reclassify", (s, p) -> {
            String key = p.getOrDefault("key", "").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            JsonArray names = new JsonArray();
            for (JsonObject v : videos()) {
                if (!key.isEmpty() && (str(v, "name").contains(key) || str(v, "simplicity").startsWith(key))) {
                    found.add(v);
                    names.add(str(v, "name"));
                }
            }
            JsonObject reply = obj("data", found);
            // type "1" adds data1, the matched titles alone, in the same order as data.
            if ("1".equals(p.get("type"))) {
                reply.add("data1", names);
            }
            return sealed(reply);
        });
        // Looks up the ids listed in recommend.search and recommend.videos and skips ids with no
        // video. This route is versioned by the key parameter, not version.
        routes.put("/v1/videorecommend", (s, p) -> {
            JsonObject rec = data.getAsJsonObject("recommend");
            JsonArray search = new JsonArray();
            JsonArray recommend = new JsonArray();
            for (JsonElement id : rec.getAsJsonArray("search")) {
                JsonObject v = byId(videos(), id.getAsString());
                if (v != null) {
                    // sort is read before the add, so the entries found get 1, 2, 3… in order with
                    // no gaps for skipped ids.
                    search.add(obj("name", str(v, "name"), "simplicity", str(v, "simplicity"), "sort", search.size() + 1));
                }
            }
            for (JsonElement id : rec.getAsJsonArray("videos")) {
                JsonObject v = byId(videos(), id.getAsString());
                if (v != null) {
                    recommend.add(v);
                }
            }
            return versioned(obj("version", str(rec, "version"), "search", search, "Recommend", recommend), p.get("key"));
        });
        // One entry per main category, keyed by its id, listing its child names in data order.
        routes.put("/v1/voice/label", (s, p) -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : clazzes()) {
                JsonArray names = new JsonArray();
                for (JsonObject child : list(c.get("children"))) {
                    names.add(str(child, "name"));
                }
                list.add(obj("type", str(c, "id"), "list", names));
            }
            return versioned(obj("version", str(data.getAsJsonObject("catalog"), "version"), "list", list), p.get("key"));
        });
        // Each child gets a URL of /v1/voice/page/ under the request's own Host and a page count
        // rounded up. Example: 45 videos with pageSize 20 give (45 + 19) / 20 = 3 pages, numbered
        // 0 to 2.
        routes.put("/v1/voice/list", (s, p) -> {
            int size = data.getAsJsonObject("catalog").get("pageSize").getAsInt();
            JsonArray list = new JsonArray();
            for (JsonObject c : clazzes()) {
                JsonArray content = new JsonArray();
                for (JsonObject child : list(c.get("children"))) {
                    int count = clazzVideos(c, child).size();
                    content.add(obj("id", str(child, "id"), "name", str(child, "name"), "version", child.get("version"),
                            "url", base(s) + "/v1/voice/page/" + str(c, "id") + "/" + str(child, "id") + "/", "pageCount", (count + size - 1) / size));
                }
                list.add(obj("id", str(c, "id"), "name", str(c, "name"), "Reclassify_label", str(c, "label"),
                        "version", c.get("version"), "content", content));
            }
            return versioned(obj("version", str(data.getAsJsonObject("catalog"), "version"), "list", list), p.get("key"));
        });
        routes.put("/v1/voice/page/", (s, p) -> {
            // <main id>/<child id>/<page from 0>.json, the url + page + ".json" VideoCatalogManager asks for
            String[] parts = s.getUri().substring("/v1/voice/page/".length()).split("/");
            JsonObject main = parts.length == 3 ? byId(clazzes(), parts[0]) : null;
            JsonObject child = main == null ? null : byId(list(main.get("children")), parts[1]);
            int size = data.getAsJsonObject("catalog").get("pageSize").getAsInt();
            // A last segment without ".json", or one that is not a number, gives -1.
            int page = child == null || !parts[2].endsWith(".json") ? -1 : num(parts[2].replace(".json", ""), -1);
            List<JsonObject> all = child == null ? new ArrayList<JsonObject>() : clazzVideos(main, child);
            // A page at or past the end is 404. A child with no videos therefore has no pages at
            // all, not even page 0.
            if (page < 0 || page * size >= all.size()) {
                return status(Response.Status.NOT_FOUND, "no page " + s.getUri());
            }
            // Pages here count from 0 but page() counts from 1: page 0 at size 20 gives entries 0
            // to 19.
            return sealed(page(all, page + 1, size));
        });
        // Filters on a main category (by name or label), then on a label, a year and an area; each
        // filter is skipped when its parameter is empty.
        routes.put("/v1/voice/screen", (s, p) -> {
            JsonObject main = clazzOf(p.getOrDefault("key", ""));
            String label = p.getOrDefault("label", "");
            String year = p.getOrDefault("year", "");
            String area = p.getOrDefault("area_name", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject v : videos()) {
                // A key that names no main category leaves main null, which gives count 0 and no
                // rows.
                if (main != null && str(v, "category").equals(str(main, "name"))
                        && (label.isEmpty() || split(str(v, "label")).contains(label))
                        && (year.isEmpty() || year(str(v, "year"), year)) && (area.isEmpty() || area(str(v, "area_name"), area))) {
                    found.add(v);
                }
            }
            // sort 1: newest first, else best score first
            final String order = "1".equals(p.get("sort")) ? "year" : "score";
            // Sorts in descending order, and a value that is not a number counts as 0. List.sort
            // is stable, so ties keep their data order.
            found.sort((a, b) -> Integer.compare(num(str(b, order), 0), num(str(a, order), 0)));
            // pageSize defaults to 40 here, and 30 in the other routes.
            return sealed(obj("count", found.size(), "rows", page(found, num(p.get("page"), 1), num(p.get("pageSize"), 40))));
        });
        // Keeps the videos of the type category that share at least one label with the
        // comma-separated label parameter.
        routes.put("/v1/dot/getData", (s, p) -> {
            List<String> labels = split(p.get("label"));
            JsonArray found = new JsonArray();
            for (JsonObject v : videos()) {
                boolean shared = false;
                for (String label : split(str(v, "label"))) {
                    shared |= labels.contains(label);
                }
                if (shared && str(v, "category").equals(p.get("type"))) {
                    found.add(v);
                }
            }
            // The label is echoed under "lable" as it stands. The catalog version is compared with
            // the version parameter.
            return versioned(obj("version", str(data.getAsJsonObject("catalog"), "version"), "lable", p.get("label"), "list", found), p.get("version"));
        });
        // Takes the first city, in data order, where the key contains the city's name or the name
        // contains the key.
        routes.put("/v1/weather/getData", (s, p) -> {
            String city = p.getOrDefault("key", "");
            for (JsonObject c : list(data.get("weather"))) {
                if (!city.isEmpty() && (city.contains(str(c, "name")) || str(c, "name").contains(city))) {
                    return sealed(weather(c));
                }
            }
            return status(Response.Status.NOT_FOUND, "no weather for " + city);
        });
        // Takes the first person whose name the key contains. A person with an empty name matches
        // any key.
        routes.put("/v1/person/getInfo", (s, p) -> {
            for (JsonObject person : list(data.get("persons"))) {
                if (p.getOrDefault("key", "").contains(str(person, "name"))) {
                    return sealed(person);
                }
            }
            return status(Response.Status.NOT_FOUND, "no person " + p.get("key"));
        });
        // No break here, so when several titles match, the last one in data order wins.
        routes.put("/v1/story", (s, p) -> {
            String keyword = p.getOrDefault("keyword", "");
            List<JsonObject> stories = list(data.get("stories"));
            JsonObject pick = null;
            for (JsonObject story : stories) {
                if (!keyword.isEmpty() && (keyword.contains(str(story, "title")) || str(story, "title").contains(keyword))) {
                    pick = story;
                }
            }
            // Used only when no title matched and the keyword holds "故事"; the pick is random, so
            // repeated calls may differ.
            if (pick == null && keyword.contains("故事") && !stories.isEmpty()) {
                pick = stories.get(random.nextInt(stories.size())); // any story
            }
            return pick == null ? status(Response.Status.NOT_FOUND, "no story " + keyword) : sealed(obj("content", str(pick, "content")));
        });
        // jokes must not be empty: nextInt(0) throws, and serve answers with 500.
        routes.put("/v1/haha/getData", (s, p) -> {
            JsonArray jokes = data.getAsJsonArray("jokes");
            return sealed(obj("content", jokes.get(random.nextInt(jokes.size())).getAsString()));
        });
        // Answers 204 when the client holds fix.version. Otherwise it sends the new version and a
        // URL back to /v1/fix/data carrying the same sdk, URL-encoded.
        routes.put("/v1/fix/getList", (s, p) -> {
            JsonObject fix = data.getAsJsonObject("fix");
            if (str(fix, "version").equals(p.get("version"))) {
                return status(Response.Status.NO_CONTENT, "");
            }
            return sealed(obj("version", str(fix, "version"), "url", base(s) + "/v1/fix/data?sdk=" + URLEncoder.encode(p.getOrDefault("sdk", ""), "UTF-8")));
        });
        // Keeps the answers whose sdk is empty or equals the parameter, in data order.
        routes.put("/v1/fix/data", (s, p) -> {
            JsonArray list = new JsonArray();
            for (JsonObject answer : list(data.getAsJsonObject("fix").get("list"))) {
                if (allows(answer, "sdk", p.get("sdk"))) {
                    list.add(answer);
                }
            }
            return text(obj("list", list).toString()); // plain: ParserDataRequest reads it without decrypting
        });

        // voice.example (API_HOST)
        routes.put("/api/gettoken", (s, p) -> p.getOrDefault("key", "").isEmpty() ? status(Response.Status.BAD_REQUEST, "key needed")
                : sealed(obj("token", UUID.randomUUID().toString().replace("-", ""), "expireTime", now() / 1000 + 24 * 3600, "status", "ok")));
        // serverParseAsyc decrypts twice (HttpRequestManager and then its own decrypt): two envelopes
        routes.put("/api/parse", (s, p) -> text(cbc(cbc(understand(p.getOrDefault("data", "")).toString()))));

        // update.example (URL_UNIFORM): the request is the "a" parameter, AES/ECB
        routes.put("/index/upgrade", (s, p) -> {
            // The "a" parameter is Base64 AES/ECB under KEY, holding package, channel and version.
            // A missing parameter or a wrong key throws, which gives 500.
            JsonObject q = JsonParser.parseString(ecb(Cipher.DECRYPT_MODE, KEY, p.get("a"))).getAsJsonObject();
            JsonObject best = null;
            // Picks the highest version above the client's among the entries allowed for its
            // package and channel; versions are compared through code().
            for (JsonObject u : list(data.get("update"))) {
                if (allows(u, "package", str(q, "package")) && allows(u, "channel", str(q, "channel"))
                        && code(str(u, "version")) > code(str(q, "version")) && (best == null || code(str(u, "version")) > code(str(best, "version")))) {
                    best = u;
                }
            }
            if (best == null) {
                return status(Response.Status.NO_CONTENT, ""); // no newer version
            }
            JsonObject reply = obj("version", str(best, "version"), "type", best.get("type"), "detail", str(best, "detail"), "other", str(best, "other"));
            // The reply is encrypted with KEY. An entry whose file is not under files/ gives 404
            // rather than an update without a URL.
            return withFile(s, best, reply) ? text(ecb(Cipher.ENCRYPT_MODE, KEY, reply.toString())) : status(Response.Status.NOT_FOUND, "no file");
        });
        routes.put("/patch/getPatch", (s, p) -> {
            // The request is decrypted with PATCH_KEY, which differs from the key of the reply
            // below.
            JsonObject q = JsonParser.parseString(ecb(Cipher.DECRYPT_MODE, PATCH_KEY, p.get("a"))).getAsJsonObject();
            JsonObject best = null;
            for (JsonObject u : list(data.get("patch"))) {
                // A patch applies only to the app version whose code equals the client's. Among
                // those, the highest patch version above the client's patchversion wins.
                if (allows(u, "package", str(q, "package")) && code(str(u, "appVersion")) == code(str(q, "version"))
                        && code(str(u, "version")) > code(str(q, "patchversion")) && (best == null || code(str(u, "version")) > code(str(best, "version")))) {
                    best = u;
                }
            }
            if (best == null) {
                return status(Response.Status.NO_CONTENT, ""); // no patch for this version
            }
            JsonObject reply = obj("version", str(best, "version"), "force", best.get("force"));
            return withFile(s, best, reply) ? text(ecb(Cipher.ENCRYPT_MODE, KEY, reply.toString())) : status(Response.Status.NOT_FOUND, "no file");
        });
        // <project>.cn-shenzhen.sls.aliyuncs.com: the log service of manager/SlsLogClient. A POST to
        // /logstores/<store>/shards/lb keeps the group; a GET of /logstores/<store> lists those kept
        routes.put("/logstores/", (s, p) -> {
            // Takes the first label of the Host and the third URI segment. Example: Host
            // "proj.a.b" and URI "/logstores/app/shards/lb" give "proj/app". A URI with no store
            // segment throws, which gives 500.
            String store = s.getHeaders().getOrDefault("host", "").split("\\.")[0] + "/" + s.getUri().split("/")[2];
            synchronized (logs) {
                JsonArray kept = logs.computeIfAbsent(store, k -> new JsonArray());
                if (NanoHTTPD.Method.POST.equals(s.getMethod())) {
                    // Takes the raw body that serve put under postData. A POST that carried no raw
                    // body stores an empty object.
                    kept.add(JsonParser.parseString(p.getOrDefault("postData", "{}")));
                }
                // POST and GET both answer with every group kept so far for that store.
                return text(kept.toString());
            }
        });
        routes.put("/files/", (s, p) -> {
            File file = new File(files, s.getUri().substring("/files/".length()));
            // The name must lead to a regular file whose canonical path lies inside files/, so
            // names that climb out through ".." or links get 404.
            if (!file.isFile() || !file.getCanonicalPath().startsWith(files.getCanonicalPath() + File.separator)) {
                return status(Response.Status.NOT_FOUND, "no file " + s.getUri());
            }
            return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new FileInputStream(file), file.length());
        });
    }

    /**
     * The first argument is the port and the second the data file path, which is passed on through
     * the backend.data property.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        if (args.length > 1) {
            System.setProperty("backend.data", args[1]);
        }
        // Non-daemon, so NanoHTTPD's listener thread keeps the JVM running after main returns.
        start(port, false);
        System.out.println("BackendServer on " + System.getProperty("backend.host", "127.0.0.1") + ":" + port);
    }

    /**
     * Starts the server in this process on port of the address backend.host (default 127.0.0.1,
     * the address of stubs/backend/hosts), with the data file of the system property backend.data (default stubs/backend/data.json, from the project directory).
     */
    public static void start(int port) throws IOException {
        // Daemon, so a test JVM can exit even if stop is never called.
        start(port, true);
    }

    /**
     * Stops any running instance first, so calling start again replaces the server. If the
     * constructor then throws, running stays null.
     */
    private static synchronized void start(int port, boolean daemon) throws IOException {
        stop();
        running = new BackendServer(port, new File(System.getProperty("backend.data", "stubs/backend/data.json")));
        // Uses NanoHTTPD's default socket read timeout for each connection.
        running.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, daemon);
    }

    /**
     * Calling it again, or before any start, does nothing.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop();
            running = null;
        }
    }

    /**
     * Parses a POST body first. For a form body this fills the session's parameters; any other
     * body arrives under postData.
     */
    private Response serve(IHTTPSession session) {
        try {
            Map<String, String> body = new HashMap<>();
            if (NanoHTTPD.Method.POST.equals(session.getMethod())) {
                session.parseBody(body);
            }
            Map<String, String> params = new HashMap<>();
            if (body.containsKey("postData")) {
                params.put("postData", body.get("postData")); // a body that is not a form
            }
            // Parameters are put after postData, so a parameter named postData replaces the raw
            // body. Only the first value of each name is kept, and a name with no value gives "".
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                params.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            // An exact key is tried first. Otherwise the first prefix key in insertion order that
            // the URI starts with wins, since later matches no longer assign once route is set.
            Route route = routes.get(session.getUri());
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (route == null && e.getKey().endsWith("/") && session.getUri().startsWith(e.getKey())) {
                    route = e.getValue();
                }
            }
            return route == null ? status(Response.Status.NOT_FOUND, "no route " + session.getUri()) : route.answer(session, params);
        } catch (Exception e) {
            // Any failure in a route, such as a bad parameter or missing data, becomes a 500 whose
            // body is the exception's text.
            return status(Response.Status.INTERNAL_ERROR, e.toString());
        }
    }

    /**
     * The server's own parse (/api/parse) as a ResutInfo: a fixed answer for the exact text, else
     * the first of weather, joke, story, person, video, app, video category, system command, live
     * channel, song or app command that the text names.
     */
    private JsonObject understand(String text) {
        // A fixed answer is returned exactly as stored in fix.list, ahead of any of the matching
        // below.
        for (JsonObject answer : list(data.getAsJsonObject("fix").get("list"))) {
            if (str(answer, "corpus").equals(text)) {
                return answer;
            }
        }
        JsonObject result = obj("text", text);
        // -1 stays when no branch matches, which gives retcode 1 and no result.
        int type = -1;
        // Every lookup is done up front, but the order of the branches below decides which one is
        // used. Example: a text that names both a person and a video gives type 4.
        JsonObject story = named(list(data.get("stories")), "title", text);
        JsonObject person = named(list(data.get("persons")), "name", text);
        JsonObject video = named(videos(), "name", text);
        JsonObject app = named(apps(), "name", text);
        JsonObject song = named(list(data.get("songs")), "name", text);
        JsonObject singer = named(list(data.get("songs")), "singer", text);
        JsonObject channel = named(list(data.get("channels")), "name", text);
        JsonObject command = systemCommand(text);
        JsonObject main = null;
        // Finds the first main category whose name or any label occurs in the text; later
        // categories cannot replace it.
        for (JsonObject c : clazzes()) {
            for (String name : split(str(c, "name") + "," + str(c, "label"))) {
                main = main == null && text.contains(name) ? c : main;
            }
        }
        if (text.contains("天气")) {
            type = 11;
            JsonObject city = named(list(data.get("weather")), "name", text);
            JsonObject keyword = city == null ? new JsonObject() : obj("entity_area_city", str(city, "name"));
            // "大后天" contains "后天", so the longest word is checked first and the has() test keeps
            // that first match.
            for (String day : new String[]{"大后天", "后天", "明天", "今天"}) {
                if (text.contains(day) && !keyword.has("entity_time_common")) {
                    keyword.addProperty("entity_time_common", day);
                }
            }
            result.addProperty("keyword", keyword.toString());
        } else if (text.contains("笑话")) {
            type = 13;
        } else if (story != null || text.contains("故事")) {
            type = 14;
            // A text with "故事" but no known title passes the whole text on as the keyword.
            result.addProperty("keyword", story == null ? text : str(story, "title"));
        } else if (person != null) {
            type = 4;
            result.addProperty("entity_person_name", str(person, "name"));
        } else if (video != null) {
            type = 7;
            result.addProperty("keyword", obj("movie_name", str(video, "name")).toString());
        } else if (app != null) {
            type = 2;
            // "卸载" is tested before "打开", so a text holding both gives uninstall.
            String action = text.contains("卸载") ? "uninstall" : text.contains("打开") ? "open" : "search";
            result.addProperty("keyword", obj("app_name", str(app, "name"), "app_action", action).toString());
        } else if (main != null) {
            type = 7;
            JsonObject keyword = obj("categoty", str(main, "name"));
            // The genre is the first child of the matched category whose name the text contains;
            // the keyword carries it only when one is found.
            JsonObject genre = named(list(main.get("children")), "name", text);
            if (genre != null) {
                keyword.addProperty("type", str(genre, "name"));
            }
            result.addProperty("keyword", keyword.toString());
        } else if (command != null) {
            type = 10;
            result.addProperty("intent", "system_sign");
            result.add("entity", command);
        } else if (channel != null || text.contains("直播")) {
            type = 3;
            result.addProperty("keyword", obj("channel_name", channel == null ? "" : str(channel, "name")).toString());
            // The channel number is sent as a number, and a value that does not parse gives 0.
            result.addProperty("number", channel == null ? 0 : num(str(channel, "number"), 0));
        } else if (song != null || singer != null || text.contains("听歌") || text.contains("音乐")) {
            type = 6;
            JsonObject keyword = new JsonObject();
            if (song != null) {
                keyword.addProperty("entity_music_name", str(song, "name"));
            }
            if (singer != null) {
                keyword.addProperty("entity_person_name", str(singer, "singer"));
            }
            result.addProperty("keyword", keyword.toString());
        } else if (text.matches("(打开|下载|安装|卸载|搜索).+")) {
            type = 2; // an app the data does not hold: the app list search finds it or says so
            // Strips the verb and a trailing optional "类" plus "应用" or "软件". Example: "打开abc应用"
            // gives the name "abc".
            String name = text.replaceFirst("^(打开|下载|安装|卸载|搜索)", "").replaceFirst("类?(应用|软件)$", "");
            String action = text.contains("卸载") ? "uninstall" : text.contains("打开") ? "open" : "search";
            result.addProperty("keyword", obj("app_name", name, "app_action", action).toString());
        }
        // retcode 0 carries the result; retcode 1 carries only type -1.
        return type < 0 ? obj("retcode", 1, "type", type) : obj("retcode", 0, "type", type, "result", result);
    }

    /** The system command (SkillPresenter's system_sign entity) the text gives, or null. */
    private static JsonObject systemCommand(String text) {
        // Captures digits or a single numeral character after "到". The capture is passed on
        // unconverted, so "到30" gives voice_param "30".
        Matcher level = Pattern.compile("到(\\d+|[零一二三四五六七八九十])").matcher(text);
        // Mute is checked before volume, so a text holding both gives voiceOff.
        if (text.contains("静音")) {
            return obj("system_type", "voiceOff");
        } else if (text.contains("音量") || text.contains("声音")) {
            // A set level wins over add, and add over reduce. A volume text with none of them
            // returns null without trying the command table below.
            return level.find() ? obj("system_type", "voice", "voice_action", "set", "voice_param", level.group(1))
                    : text.matches(".*[大高加].*") ? obj("system_type", "voice", "voice_action", "add")
                    : text.matches(".*[小低减].*") ? obj("system_type", "voice", "voice_action", "reduce") : null;
        }
        // Checked in table order and the first contained word wins, so the table's order decides
        // overlaps.
        String[][] commands = {{"关机", "shutdown"}, {"应用管理", "app_manage"}, {"应用市场", "app_store"}, {"应用商店", "app_store"},
                {"文件管理", "system_file_manager"}, {"设置", "setting"}, {"桌面", "home"}, {"主页", "home"}};
        for (String[] c : commands) {
            if (text.contains(c[0])) {
                return obj("system_type", c[1]);
            }
        }
        return null;
    }

    /**
     * Builds one entry per element of days, starting from today as now() gives it and moving one
     * calendar day each step. The same days appear in two shapes: list and weather.
     */
    private JsonObject weather(JsonObject city) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now());
        SimpleDateFormat compact = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        JsonArray list = new JsonArray();
        JsonArray days = new JsonArray();
        for (JsonObject d : list(city.get("days"))) {
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            // date here is the yyyyMMdd digits read as a number, while weather's date is epoch
            // milliseconds. dayofweek is Calendar's 1 (Sunday) to 7 (Saturday).
            list.add(obj("date", Long.parseLong(compact.format(day.getTime())), "dayofweek", weekday,
                    "highTem", str(d, "high"), "lowTem", str(d, "low"), "wea", str(d, "wea")));
            days.add(obj("date", day.getTimeInMillis(), "weekday", weekday, "day_temperature", str(d, "high"), "day_weather", str(d, "wea"),
                    "night_temperature", str(d, "low"), "night_weather", str(d, "wea")));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The city must have at least one day, or get(0) throws and serve answers with 500.
        JsonObject today = list(city.get("days")).get(0);
        String name = str(city, "name");
        String speak = name + "今天" + str(city, "weather") + "，" + str(today, "low") + "到" + str(today, "high") + "度";
        return obj("cityname", name, "desc", speak, "list", list, "weather", days, "cityinfo", obj("name", name, "weatherinfo",
                obj("weathercode", str(city, "weathercode"), "temperature", str(city, "temperature"), "weather", str(city, "weather"), "speekStr", speak)));
    }

    /**
     * Puts the url and md5 of the entry's file (under files/) into reply; false when it is missing.
     */
    private boolean withFile(IHTTPSession s, JsonObject entry, JsonObject reply) throws Exception {
        // An entry without file resolves to the files directory itself, which is not a file, so it
        // gives false.
        File file = new File(files, str(entry, "file"));
        if (!file.isFile()) {
            return false;
        }
        StringBuilder md5 = new StringBuilder();
        // Reads the whole file into memory and writes the digest as lowercase hex, two digits per
        // byte.
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
            md5.append(String.format("%02x", b));
        }
        reply.addProperty("url", base(s) + "/files/" + file.getName());
        reply.addProperty("md5", md5.toString());
        return true;
    }

    /**
     * Every non-empty field of the query must fit. Empty fields, and keys other than those handled
     * here, pass.
     */
    private boolean fits(JsonObject video, JsonObject query) {
        for (String key : query.keySet()) {
            String want = str(query, key);
            boolean ok = true;
            if (want.isEmpty()) {
                continue;
            } else if ("movie_name".equals(key)) {
                ok = str(video, "name").contains(want);
            } else if ("categoty".equals(key) || "type".equals(key)) {
                JsonObject c = clazzOf(want);
                // A value that names a main category must equal the video's category. Any other
                // value must be one of the video's labels.
                ok = c != null ? str(video, "category").equals(str(c, "name")) : split(str(video, "label")).contains(want);
            } else if ("area".equals(key)) {
                ok = area(str(video, "area_name"), want);
            } else if ("year".equals(key)) {
                ok = year(str(video, "year"), want);
            } else if ("entityPersonName".equals(key)) {
                // A substring test over the joined actors and directors, so a partial name also
                // fits.
                ok = (str(video, "leading_actors") + "," + str(video, "directors")).contains(want);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * "其他" fits any area outside AREAS, including an empty one. Any other value must match
     * exactly.
     */
    private static boolean area(String area, String want) {
        return "其他".equals(want) ? !AREAS.contains(area) : area.equals(want);
    }

    /** "其他" is older than the eight years VideoCatalogManager.getClazzTags lists. */
    private boolean year(String year, String want) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(now());
        // If now() falls in year Y, "其他" holds Y - 8 and earlier. A year that is not a number
        // counts as 0 and so as "其他".
        return "其他".equals(want) ? num(year, 0) < now.get(Calendar.YEAR) - 7 : year.equals(want);
    }

    /**
     * Builds a new list on each call, but its entries are the JsonObjects held in data itself.
     */
    private List<JsonObject> videos() {
        return list(data.get("videos"));
    }

    private List<JsonObject> apps() {
        return list(data.getAsJsonObject("apps").get("list"));
    }

    private List<JsonObject> clazzes() {
        return list(data.getAsJsonObject("catalog").get("clazz"));
    }

    /** The main category named by its name or one of its labels. */
    private JsonObject clazzOf(String name) {
        // An empty name never matches, even for a category whose label list is empty.
        for (JsonObject c : clazzes()) {
            if (!name.isEmpty() && (str(c, "name").equals(name) || split(str(c, "label")).contains(name))) {
                return c;
            }
        }
        return null;
    }

    /**
     * Keeps the videos of the main category that carry the child's name among their labels.
     */
    private List<JsonObject> clazzVideos(JsonObject main, JsonObject child) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : videos()) {
            if (str(v, "category").equals(str(main, "name")) && split(str(v, "label")).contains(str(child, "name"))) {
                found.add(v);
            }
        }
        return found;
    }

    private long now() {
        // timeOffset is in milliseconds and must be present, or this throws on every time-based
        // route.
        return System.currentTimeMillis() + data.get("timeOffset").getAsLong();
    }

    /** The entry whose field the text contains. */
    private static JsonObject named(List<JsonObject> list, String field, String text) {
        // Entries with an empty field are skipped, since every text contains "". The first in list
        // order wins.
        for (JsonObject o : list) {
            if (!str(o, field).isEmpty() && text.contains(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    /**
     * Gives the first entry whose id equals the given one, or null.
     */
    private static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject o : list) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** An entry without the field (or with it empty) is for everyone. */
    private static boolean allows(JsonObject entry, String field, String value) {
        // Example: an entry with canal "" allows any canal, and one with canal "x" allows only
        // "x".
        return str(entry, field).isEmpty() || str(entry, field).equals(value);
    }

    private static String base(IHTTPSession s) {
        // Taken from the Host header, which includes any port, so the URLs point back at whatever
        // address the client used.
        return "http://" + s.getHeaders().getOrDefault("host", "127.0.0.1");
    }

    /** "3.31.00" and 33100 both give 33100, as HWInfoHelper makes the version code. */
    private static long code(String version) {
        // Only the digits are kept, so versions must use the same digit layout to compare.
        // "3.32.0" gives 3320, which is lower than "3.31.00" at 33100.
        String digits = version.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * null, "" and text such as "3.5" all give the fallback.
     */
    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * A missing key, JSON null, an array or an object all give "". Numbers and booleans come back
     * as their text, so 5 gives "5".
     */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static List<String> split(String s) {
        // Items are not trimmed: "a, b" gives "a" and " b".
        return s == null || s.isEmpty() ? new ArrayList<String>() : Arrays.asList(s.split(","));
    }

    /**
     * Elements that are not objects are dropped; a missing or non-array element gives an empty
     * list.
     */
    private static List<JsonObject> list(JsonElement array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** Page from 1 of size entries. */
    private static JsonArray page(List<JsonObject> list, int page, int size) {
        JsonArray out = new JsonArray();
        size = size > 0 ? size : 30;
        // A size of 0 or less becomes 30 and a page below 1 becomes 1. Page 2 at size 30 gives
        // indices 30 to 59, fewer at the end of the list.
        for (int i = (Math.max(page, 1) - 1) * size; i < list.size() && i < Math.max(page, 1) * size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    /**
     * Takes key/value pairs: JSON elements as they are, numbers and booleans as primitives, null
     * as JSON null, and anything else as its toString(). An odd count throws.
     */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /**
     * The reply body for success; envelopes and plain text both go out as UTF-8 text.
     */
    private static Response text(String body) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/plain; charset=utf-8", body);
    }

    private static Response status(Response.Status status, String message) {
        return NanoHTTPD.newFixedLengthResponse(status, NanoHTTPD.MIME_PLAINTEXT, message);
    }

    /** The reply in the envelope HttpRequestManager.decrypt opens. */
    private static Response sealed(JsonElement reply) throws GeneralSecurityException {
        // The CBC envelope of the reply's JSON text.
        return text(cbc(reply.toString()));
    }

    /** 204 when the app already holds this version (the managers keep their data on 204). */
    private static Response versioned(JsonObject reply, String clientVersion) throws GeneralSecurityException {
        // A reply without a version compares as "", and a missing client version (null) never
        // equals it, so the full reply is sent.
        return str(reply, "version").equals(clientVersion) ? status(Response.Status.NO_CONTENT, "") : sealed(reply);
    }

    /**
     * Uses the fixed KEY and IV with PKCS5 padding, and the standard Base64 alphabet without line
     * breaks.
     */
    private static String cbc(String plain) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static String ecb(int mode, String key, String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Decrypting uses the MIME decoder, which skips line breaks and other characters outside
        // the Base64 alphabet. A wrong key or bad padding throws a GeneralSecurityException, which
        // gives 500.
        return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                : new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
