package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's own backend (service.backend.example and the other hosts the requests
 * name): a small HTTPS server on loopback. It answers every command path in the envelope
 * BaseNetScene reads, {"result":0,"returnCode":0,"returnMsg":"","data":...}, from what earlier
 * calls stored, seeded from seed.json beside this file (games, roles, battles, news). What is
 * posted is listed by later calls; nothing is canned.
 * <p>
 * start(port) also points the app at it: it fills the HttpDns stand-in's host table (system
 * property "httpdns.hosts") with the backend hosts, and makes the JVM trust the server's own
 * certificate, made with keytool at the first start.
 * <p>
 * The weapon profile screens fetch plain http:// files from their own hosts (PROFILE_HOSTS): their
 * JSON files, weapon votes and recommended loadouts are answered by a second, plain HTTP listener
 * on loopback, from the "profileFiles", "weaponVotes" and "recommends" tables of seed.json. It also
 * stands in for the CDN: an SDS layout (/sds/NAME) is the app's own copy in src/main/assets/sds,
 * and images are not found.
 */
public class BackendServer {
    /** Hosts the request classes name; all of them are answered here. */
    public static final String[] HOSTS = {"service.backend.example", "staging.backend.example", "qa.backend.example",
            "shop.example", "gateway.service.example"};
    /** Hosts of the weapon profile data, named with http:// URLs: answered by the plain listener. */
    public static final String[] PROFILE_HOSTS = {"static-cdn.example", "game-portal.example", "api.example",
            "api-test.example", "test.api.example", "cdn.example", "image-host.example"};
    private static final char[] PASSWORD = "backend-stub".toCharArray();

    private static HttpsServer server;
    private static HttpServer plainServer;
    private static Store store;

    /** Starts the server on loopback (port 0 takes a free one) and returns its port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        try {
            KeyStore keyStore = keyStore();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(keyStore, PASSWORD);
            SSLContext serverContext = SSLContext.getInstance("TLS", "SunJSSE");
            serverContext.init(kmf.getKeyManagers(), null, null);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
            tmf.init(keyStore);
            SSLContext clientContext = SSLContext.getInstance("TLS", "SunJSSE");
            clientContext.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(clientContext);
            store = new Store(seed());
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        plainServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plainServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                servePlain(exchange);
            }
        });
        plainServer.start();
        int bound = server.getAddress().getPort();
        StringBuilder hosts = new StringBuilder();
        for (String host : HOSTS) {
            hosts.append(hosts.length() > 0 ? "," : "").append(host).append("=127.0.0.1:").append(bound);
        }
        for (String host : PROFILE_HOSTS) {
            hosts.append(",").append(host).append("=127.0.0.1:").append(plainServer.getAddress().getPort());
        }
        System.setProperty("httpdns.hosts", hosts.toString());
        return bound;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            plainServer.stop(0);
            plainServer = null;
            store = null;
            System.clearProperty("httpdns.hosts");
        }
    }

    /** The command paths and parameters posted so far, oldest first. */
    public static synchronized List<String> posted() {
        return store == null ? new ArrayList<String>() : new ArrayList<>(store.log);
    }

    private static KeyStore keyStore() throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "backend-stub.p12");
        if (!file.exists()) {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=service.backend.example",
                    "-ext", "SAN=dns:service.backend.example,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD);
        }
        return keyStore;
    }

    private static JSONObject seed() throws IOException, JSONException {
        String path = System.getProperty("backend.seed", "stubs/server/seed.json");
        return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    /** The plain listener: CDN files first, then the profile requests through serve. */
    private static void servePlain(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/sds/") || path.contains("/image")) {
            File layout = new File(System.getProperty("backend.sds", "src/main/assets/sds"), path.substring(path.lastIndexOf('/') + 1));
            byte[] body = path.startsWith("/sds/") && layout.isFile() ? Files.readAllBytes(layout.toPath()) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
            return;
        }
        serve(exchange);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Object reply;
        try {
            Store current;
            synchronized (BackendServer.class) {
                current = store;
            }
            reply = current.profile(path, params);
            if (reply == null) {
                reply = current.handle(path, params);
            }
        } catch (Exception e) {
            reply = Store.envelope(-1, -1, "服务器错误：" + e, null);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * The backend's data: users, the seeded collections and whatever the app posts, kept in
     * memory until the server stops.
     */
    static class Store {
        static final int ERR_PARAM = -30010;
        static final int ERR_LOGIN = -30003;
        /** Tables whose rows each belong to the user that posted them and are listed to that user only. */
        static final List<String> OWN_TABLES = Arrays.asList("collections", "friends", "blacklist", "remarks");
        /** Common parameters every request carries, not stored with what is posted. */
        static final List<String> COMMON = Arrays.asList("token", "cGameId", "cChannelId", "cClientVersionCode",
                "cClientVersionName", "cSystem", "cRand");

        final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
        final List<String> log = new ArrayList<>();
        private long nextId = 100001;

        Store(JSONObject seed) throws JSONException {
            Iterator<String> keys = seed.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray rows = seed.getJSONArray(key);
                for (int i = 0; i < rows.length(); i++) {
                    table(key).add(rows.getJSONObject(i));
                }
            }
        }

        static JSONObject envelope(int result, int returnCode, String returnMsg, Object data) {
            JSONObject reply = new JSONObject();
            try {
                reply.put("result", result);
                reply.put("returnCode", returnCode);
                reply.put("returnMsg", returnMsg);
                reply.put("data", data == null ? new JSONObject() : data);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return reply;
        }

        static JSONObject ok(Object data) {
            return envelope(0, 0, "", data);
        }

        List<JSONObject> table(String name) {
            List<JSONObject> rows = tables.get(name);
            if (rows == null) {
                rows = new ArrayList<>();
                tables.put(name, rows);
            }
            return rows;
        }

        synchronized JSONObject handle(String path, Map<String, String> params) throws JSONException {
            log.add(path + " " + params);
            String[] parts = path.split("/");
            String verb = parts.length > 0 ? parts[parts.length - 1] : "";
            if (verb.equals("login") || verb.equals("rplogin")) {
                return login(params);
            }
            if (verb.equals("validateweixin") || verb.equals("refreshtoken")) {
                return weixinTokens(params);
            }
            JSONObject user = null;
            String userId = params.get("userId");
            if (userId != null && !userId.isEmpty()) {
                user = find(table("users"), "userId", userId);
                if (user == null || !user.optString("token").equals(params.get("token"))) {
                    return envelope(0, ERR_LOGIN, "登录态已失效，请重新登录", null);
                }
            }
            if (verb.equals("logout")) {
                if (user != null) {
                    user.put("token", "");
                }
                return ok(null);
            }
            if (verb.equals("alluin")) {
                return ok(accounts(user));
            }
            if (verb.equals("getconfig") || verb.equals("setting")) {
                return ok(config(user, verb));
            }
            if (verb.equals("setconfig") || (verb.startsWith("set") && user != null)) {
                JSONObject config = config(user, "getconfig");
                copy(params, config);
                return ok(config);
            }
            if (path.contains("role") && (verb.contains("roles") || verb.contains("rolelist") || verb.equals("getroleinfo"))) {
                return roles(user, params, verb.equals("getroleinfo"));
            }
            if (verb.equals("getuserinfo")) {
                JSONObject found = find(table("users"), "userId", params.get("friendUserId"));
                return found == null ? envelope(0, ERR_PARAM, "用户不存在", null) : ok(publicUser(found));
            }
            String table = tableOf(path, verb);
            if (isDelete(verb)) {
                return delete(table, params);
            }
            if (isPost(verb)) {
                return post(table, user, params);
            }
            return list(table, user, params);
        }

        /**
         * The weapon profile requests, answered as the files and pages the screens read (no
         * envelope): a JSON file by its base name ("10034_1_profile_weapon_en.json" is the file
         * "weapon"), weapon votes and recommended loadouts. Null for any other path.
         */
        synchronized Object profile(String path, Map<String, String> params) throws JSONException {
            String file = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/app/wgapp/mangod/json/") || path.startsWith("/app/pg/profile/jsonfile/")) {
                log.add(path + " " + params);
                String name = file.replaceAll("\\.json$", "").replaceAll("(_en)?(_v3)?$", "").replaceAll("^.*_profile_", "");
                JSONObject row = find(table("profileFiles"), "name", name);
                return row == null ? new JSONArray() : row.get("json");
            }
            if (file.equals("weapon_pk.php") || file.equals("weapon_pk")) {
                log.add(path + " " + params);
                return votes(params);
            }
            if (file.equals("varcache_prop_recommend.php") || file.equals("varcache_prop_share.php")) {
                log.add(path + " " + params);
                JSONObject reply = new JSONObject();
                reply.put("code", 0);
                if (file.equals("varcache_prop_share.php")) {
                    JSONObject found = find(table("recommends"), "id", params.get("id"));
                    reply.put("code", found == null ? -1 : 0);
                    reply.put("data", found == null ? new JSONObject() : found);
                } else {
                    reply.put("list", new JSONArray(table("recommends")));
                }
                return reply;
            }
            return null;
        }

        /**
         * The votes of a weapon pair (wa, wb, in either order): how many voters chose each and this
         * voter's choice. A "vote" for the weapon already chosen withdraws it, for the other one
         * moves it.
         */
        private JSONObject votes(Map<String, String> params) throws JSONException {
            String wa = params.get("wa");
            String wb = params.get("wb");
            if (wa == null || wb == null || wa.isEmpty() || wb.isEmpty()) {
                JSONObject error = new JSONObject();
                error.put("code", ERR_PARAM);
                return error;
            }
            String voter = params.containsKey("userId") ? params.get("userId") : "local";
            JSONObject mine = null;
            int votesA = 0;
            int votesB = 0;
            for (JSONObject row : table("weaponVotes")) {
                boolean pair = (wa.equals(row.optString("wa")) && wb.equals(row.optString("wb")))
                        || (wa.equals(row.optString("wb")) && wb.equals(row.optString("wa")));
                if (pair && voter.equals(row.optString("voter"))) {
                    mine = row;
                }
            }
            String vote = params.get("vote");
            if (vote != null && (vote.equals(wa) || vote.equals(wb))) {
                if (mine != null && vote.equals(mine.optString("vote"))) {
                    table("weaponVotes").remove(mine);
                    mine = null;
                } else {
                    if (mine == null) {
                        mine = new JSONObject();
                        mine.put("voter", voter);
                        mine.put("wa", wa);
                        mine.put("wb", wb);
                        table("weaponVotes").add(mine);
                    }
                    mine.put("vote", vote);
                }
            }
            for (JSONObject row : table("weaponVotes")) {
                boolean pair = (wa.equals(row.optString("wa")) && wb.equals(row.optString("wb")))
                        || (wa.equals(row.optString("wb")) && wb.equals(row.optString("wa")));
                if (pair && wa.equals(row.optString("vote"))) {
                    votesA++;
                } else if (pair && wb.equals(row.optString("vote"))) {
                    votesB++;
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("code", 0);
            reply.put("wa", votesA);
            reply.put("wb", votesB);
            reply.put("vote", mine == null ? "" : mine.optString("vote"));
            return reply;
        }

        private JSONObject login(Map<String, String> params) throws JSONException {
            String uin = params.get("uin");
            if (uin == null || uin.isEmpty()) {
                return envelope(0, ERR_PARAM, "缺少帐号", null);
            }
            JSONObject user = find(table("users"), "uin", uin);
            if (user == null) {
                user = new JSONObject();
                user.put("userId", String.valueOf(nextId++));
                user.put("uin", uin);
                table("users").add(user);
            }
            String nickname = params.get("nickname");
            user.put("nickname", nickname == null || nickname.isEmpty() ? uin : nickname);
            user.put("sex", params.containsKey("sex") ? params.get("sex") : "1");
            user.put("token", UUID.randomUUID().toString().replace("-", ""));
            JSONObject data = new JSONObject(user.toString());
            data.put("time", System.currentTimeMillis() / 1000);
            data.put("needAllUin", true);
            data.put("needRemarks", false);
            data.put("userSig", "");
            return ok(data);
        }

        /** WeChat tokens for an auth code or refresh token: the account is the one the code names. */
        private JSONObject weixinTokens(Map<String, String> params) throws JSONException {
            String code = params.containsKey("code") ? params.get("code") : params.get("refreshTokens");
            if (code == null || code.isEmpty()) {
                return envelope(0, ERR_PARAM, "缺少授权码", null);
            }
            JSONObject data = new JSONObject();
            data.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
            data.put("refreshToken", UUID.randomUUID().toString().replace("-", ""));
            data.put("appOpenid", "wx_" + code);
            return ok(data);
        }

        /** The accounts of the signed-in user: one row per game that has roles of its uin. */
        private JSONArray accounts(JSONObject user) throws JSONException {
            JSONArray rows = new JSONArray();
            if (user == null) {
                return rows;
            }
            List<Integer> games = new ArrayList<>();
            for (JSONObject role : table("roles")) {
                int gameId = role.optInt("gameId");
                if (role.optString("uin").equals(user.optString("uin")) && !games.contains(gameId)) {
                    games.add(gameId);
                    JSONObject row = new JSONObject();
                    row.put("gameId", gameId);
                    row.put("uin", user.optString("uin"));
                    row.put("isMainUin", true);
                    row.put("icon", "");
                    row.put("nickname", user.optString("nickname"));
                    row.put("uinType", 1);
                    rows.put(row);
                }
            }
            return rows;
        }

        private JSONObject config(JSONObject user, String verb) throws JSONException {
            String key = user == null ? "" : user.optString("userId");
            JSONObject config = find(table("configs"), "owner", key);
            if (config == null) {
                config = new JSONObject();
                config.put("owner", key);
                config.put("strangerMessageBox", 1);
                table("configs").add(config);
            }
            if (verb.equals("setting")) {
                JSONObject setting = new JSONObject(config.toString());
                JSONArray games = new JSONArray();
                for (JSONObject game : table("games")) {
                    games.put(game);
                }
                setting.put("games", games);
                JSONArray myGameIds = new JSONArray();
                JSONArray accounts = accounts(user);
                for (int i = 0; i < accounts.length(); i++) {
                    myGameIds.put(accounts.getJSONObject(i).optInt("gameId"));
                }
                setting.put("myGameIds", myGameIds);
                setting.put("currentGameId", games.length() > 0 ? games.getJSONObject(0).optInt("gameId") : 0);
                return setting;
            }
            return config;
        }

        private JSONObject roles(JSONObject user, Map<String, String> params, boolean one) throws JSONException {
            JSONArray rows = new JSONArray();
            for (JSONObject role : table("roles")) {
                if (one) {
                    if (role.optString("roleId").equals(params.get("roleId"))) {
                        return ok(role);
                    }
                } else if (user != null && role.optString("uin").equals(user.optString("uin"))
                        && (!params.containsKey("gameId") || role.optString("gameId").equals(params.get("gameId")))) {
                    rows.put(role);
                }
            }
            return one ? envelope(0, ERR_PARAM, "角色不存在", null) : ok(rows);
        }

        /** The table a command path reads or writes: the seeded ones by their subject, else the path's area. */
        private static String tableOf(String path, String verb) {
            if (path.startsWith("/info/") && verb.contains("comment") || verb.equals("commentsubmit")) {
                return "infoComments";
            }
            if (verb.contains("comment")) {
                return "comments";
            }
            if (verb.contains("collect")) {
                return "collections";
            }
            if (verb.contains("friend") || verb.contains("follow")) {
                return "friends";
            }
            if (verb.contains("blacklist")) {
                return "blacklist";
            }
            if (verb.contains("remark")) {
                return "remarks";
            }
            if (verb.contains("like") || verb.equals("throwegg")) {
                return "likes";
            }
            if (verb.contains("message") || verb.contains("msg")) {
                return "messages";
            }
            if (path.startsWith("/info/")) {
                return "news";
            }
            if (path.startsWith("/play/") || verb.contains("battle") || verb.contains("match")) {
                return "battles";
            }
            if (verb.contains("game") && !path.startsWith("/moment/")) {
                return "games";
            }
            if ((path.startsWith("/moment/") || path.startsWith("/circle/")) && (verb.contains("moment") || verb.contains("feed")
                    || verb.equals("add") || verb.equals("del") || verb.equals("home") || verb.equals("detail") || verb.equals("sticky"))) {
                return "moments";
            }
            return path.substring(1).replace('/', '.');
        }

        private static boolean isPost(String verb) {
            return verb.startsWith("add") || verb.startsWith("send") || verb.startsWith("post") || verb.endsWith("submit")
                    || verb.endsWith("post") || verb.equals("collect") || verb.equals("collectpage") || verb.equals("like")
                    || verb.equals("join") || verb.equals("report") || verb.equals("throwegg") || verb.startsWith("sign");
        }

        private static boolean isDelete(String verb) {
            return verb.startsWith("del") || verb.startsWith("remove") || verb.startsWith("un") || verb.startsWith("clear")
                    || verb.equals("leave") || verb.equals("kickout");
        }

        private JSONObject post(String table, JSONObject user, Map<String, String> params) throws JSONException {
            JSONObject row = new JSONObject();
            copy(params, row);
            long id = nextId++;
            row.put("id", String.valueOf(id));
            if (!row.has(idKey(table))) {
                row.put(idKey(table), String.valueOf(id));
            }
            if (user != null) {
                row.put("nickname", user.optString("nickname"));
            }
            row.put("time", System.currentTimeMillis() / 1000);
            table(table).add(0, row);
            return ok(row);
        }

        private JSONObject delete(String table, Map<String, String> params) throws JSONException {
            String key = idKey(table);
            String id = params.containsKey(key) ? params.get(key) : params.get("id");
            if (id == null) {
                return envelope(0, ERR_PARAM, "缺少参数 " + key, null);
            }
            Iterator<JSONObject> rows = table(table).iterator();
            int removed = 0;
            while (rows.hasNext()) {
                JSONObject row = rows.next();
                if (id.equals(row.optString(key)) && (!params.containsKey("userId")
                        || !row.has("userId") || params.get("userId").equals(row.optString("userId")))) {
                    rows.remove();
                    removed++;
                }
            }
            JSONObject data = new JSONObject();
            data.put("removed", removed);
            return ok(data);
        }

        /** The rows of a table that match every filter given (gameId, roleId, momentId ...), newest first. */
        private JSONObject list(String table, JSONObject user, Map<String, String> params) throws JSONException {
            String[] filters = {"gameId", "roleId", "momentId", "infoId", "iInfoId", "channelId", "friendUserId", "circleId", "cleId"};
            JSONArray rows = new JSONArray();
            for (JSONObject row : table(table)) {
                boolean match = true;
                for (String filter : filters) {
                    String value = params.get(filter);
                    String field = filter.equals("friendUserId") ? "userId" : filter.equals("cleId") ? "circleId" : filter;
                    if (value != null && !value.isEmpty() && !value.equals("0") && !value.equals("-1") && row.has(field)
                            && !value.equals(row.optString(field))) {
                        match = false;
                    }
                }
                if (OWN_TABLES.contains(table) && (user == null || !user.optString("userId").equals(row.optString("userId")))) {
                    match = false;
                }
                if (match) {
                    rows.put(row);
                }
            }
            JSONObject data = new JSONObject();
            data.put("list", rows);
            data.put("total", rows.length());
            return ok(data);
        }

        private static String idKey(String table) {
            switch (table) {
                case "moments":
                    return "momentId";
                case "comments":
                case "infoComments":
                    return "commentId";
                case "collections":
                case "news":
                    return "infoId";
                case "friends":
                    return "friendUserId";
                case "blacklist":
                    return "blackUserId";
                case "battles":
                    return "battleId";
                default:
                    return "id";
            }
        }

        private static JSONObject find(List<JSONObject> rows, String key, String value) {
            for (JSONObject row : rows) {
                if (value != null && value.equals(row.optString(key))) {
                    return row;
                }
            }
            return null;
        }

        private static JSONObject publicUser(JSONObject user) throws JSONException {
            JSONObject copy = new JSONObject(user.toString());
            copy.remove("token");
            return copy;
        }

        private static void copy(Map<String, String> params, JSONObject target) throws JSONException {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!COMMON.contains(entry.getKey())) {
                    target.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
