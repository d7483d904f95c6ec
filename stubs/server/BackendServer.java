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
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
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
 * an offline map's package (NAME.zip) or an update's apk (NAME.apk, in the asked byte range) is zipped from its
 * "mapPackages" row, a picture (or a video moment's clip) uploaded to
 * /user/uploadimage is served at the URL that command answered, a picture whose http:// URL the seed
 * names is a plain PNG of one colour (from its path), and other pictures are not found. start() sets
 * http.proxyHost/http.proxyPort to this listener, so every plain http:// request but loopback ones
 * comes here. A map's description file is a "profileFiles" row like the profile files.
 * <p>
 * The React Native bundles come from https://cdn.example (a name in the code, on port 443): the
 * proxy at tunnelPort() joins a CONNECT to the HTTPS listener, whose certificate names cdn.example;
 * a test points the JVM's https.proxyHost/https.proxyPort at it. A bundle (NAME.zip) is zipped from
 * its "mapPackages" row as the map packages are.
 * <p>
 * The common module's protocols (biz.example/biz_req: {"cs_head":{cmd, subcmd, ...}, "req_body":
 * Base64 protobuf}) are answered from the "bizReplies" table: the first row of the cmd and subcmd
 * whose "match" fields equal those of the request decoded as its "request" class gives the reply,
 * a Wire message of class "message" built from "fields", in {"cs_head":{"result":0}, "rsp_body": Base64};
 * with no such row, the message with result 0 alone (no data).
 */
public class BackendServer {
    /** Hosts the request classes name; all of them are answered here. */
    public static final String[] HOSTS = {"service.backend.example", "staging.backend.example", "qa.backend.example",
            "shop.example", "gateway.service.example", "biz.example"};
    /** Hosts of the weapon profile data, named with http:// URLs: answered by the plain listener. */
    public static final String[] PROFILE_HOSTS = {"static-cdn.example", "game-portal.example", "api.example",
            "api-test.example", "test.api.example", "cdn.example", "image-host.example"};
    private static final char[] PASSWORD = "backend-stub".toCharArray();

    private static HttpsServer server;
    private static HttpServer plainServer;
    private static ServerSocket tunnel;
    // read by the request threads without the class's lock, which stop() holds while it waits for them
    private static volatile Store store;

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
            String more = System.getProperty("backend.seed.more");
            store = new Store(readJson(System.getProperty("backend.seed", "stubs/server/seed.json")),
                    more == null ? new JSONObject() : readJson(more));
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
                if (exchange.getRequestURI().getPath().endsWith(".zip")) {
                    servePlain(exchange);
                } else {
                    serve(exchange);
                }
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
        // plain http:// requests to any other host (the pictures' CDNs) come to the plain listener as to a proxy
        System.setProperty("http.proxyHost", plainServer.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(plainServer.getAddress().getPort()));
        startTunnel(server.getAddress().getPort());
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
            try {
                tunnel.close();
            } catch (IOException ignored) {
            }
            tunnel = null;
            store = null;
            // the pushes kept for users not signed in were this server's offline messages
            com.tencent.android.tpush.TCloudPushMgr.getInstance().dropPending();
            System.clearProperty("httpdns.hosts");
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** The port of the proxy that stands in front of https://cdn.example (the https.proxyPort to set). */
    public static synchronized int tunnelPort() {
        return tunnel.getLocalPort();
    }

    /** An HTTP proxy on loopback: each CONNECT is joined to the HTTPS listener, whatever host it names. */
    private static void startTunnel(final int target) throws IOException {
        final ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        tunnel = listener;
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket client = listener.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                try (Socket from = client; Socket to = new Socket(InetAddress.getLoopbackAddress(), target)) {
                                    InputStream in = from.getInputStream();
                                    // the CONNECT request's head ends with an empty line
                                    for (int last = 0, b = 0; last != 0x0d0a0d0a && b != -1; last = last << 8 | b) {
                                        b = in.read();
                                    }
                                    from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                                    final InputStream back = to.getInputStream();
                                    final OutputStream out = from.getOutputStream();
                                    daemon(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                back.transferTo(out);
                                            } catch (IOException closed) {
                                            }
                                        }
                                    });
                                    in.transferTo(to.getOutputStream());
                                } catch (IOException closed) {
                                }
                            }
                        });
                    }
                } catch (IOException closed) {
                }
            }
        });
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "backend-tunnel");
        thread.setDaemon(true);
        thread.start();
    }

    /** The billing server's notice that a red packet's order was paid: only a test's own call. */
    public static synchronized void paid(String orderId) throws JSONException {
        synchronized (store) {
            JSONObject packet = Store.find(store.table("redPackets"), "orderId", orderId);
            if (packet != null) {
                packet.put("paid", true);
            }
        }
    }

    /** The command paths and parameters posted so far, oldest first. */
    public static synchronized List<String> posted() {
        return store == null ? new ArrayList<String>() : new ArrayList<>(store.log);
    }

    /** The server's own key store; from this call on the JVM trusts its certificate (so a test Application calls it first). */
    public static KeyStore keyStore() throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "backend-stub-3.p12");
        if (!file.exists()) {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=service.backend.example",
                    "-ext", "SAN=dns:service.backend.example,dns:cdn.example,dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        // clients that make their own default context (the common module's downloader) trust it too
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD);
        }
        return keyStore;
    }

    private static JSONObject readJson(String path) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    /** The plain listener: CDN files first, then the profile requests through serve. */
    private static void servePlain(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean picture = path.contains("/image") || path.startsWith("/upload/") || path.matches(".*\\.(jpe?g|png|gif|webp)");
        if (!path.endsWith(".zip") && !path.endsWith(".apk") && !path.startsWith("/sds/") && !picture) {
            serve(exchange);
            return;
        }
        Store current = store;
        File layout = new File(System.getProperty("backend.sds", "src/main/assets/sds"), path.substring(path.lastIndexOf('/') + 1));
        // an offline map's package or an app version's apk: a zip of the files its "mapPackages" row holds; an SDS layout,
        // the app's own copy; a picture: one uploaded, or a plain PNG for one that the seed names
        byte[] body = path.endsWith(".zip") || path.endsWith(".apk") ? current.mapPackage(path.substring(path.lastIndexOf('/') + 1))
                : path.startsWith("/sds/") ? (layout.isFile() ? Files.readAllBytes(layout.toPath()) : null) : current.picture(path);
        // the update's download threads each ask for their byte range ("bytes=FROM-TO")
        String range = exchange.getRequestHeaders().getFirst("Range");
        String[] bounds = body == null || range == null ? null : range.replace("bytes=", "").split("-");
        if (bounds != null) {
            int to = bounds.length < 2 ? body.length : Math.min(body.length, Integer.parseInt(bounds[1]) + 1);
            body = Arrays.copyOfRange(body, Integer.parseInt(bounds[0]), to);
        }
        exchange.sendResponseHeaders(body == null ? 404 : bounds != null ? 206 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] raw = readAll(exchange.getRequestBody());
        String request = new String(raw, StandardCharsets.UTF_8);
        if (!path.equals("/biz_req") && !path.equals("/user/uploadimage")) {
            parseForm(request, params);
        }
        Object reply;
        try {
            Store current = store;
            reply = path.equals("/user/uploadimage") ? current.upload(raw, exchange.getRequestHeaders().getFirst("Content-Type"), params)
                    : path.equals("/biz_req") ? current.biz(request) : current.profile(path, params);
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
                // a list's key (targetid[]=a&targetid[]=b) keeps all its values, joined by commas
                String key = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(key, key.endsWith("[]") && params.containsKey(key) ? params.get(key) + "," + value : value);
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
        /** Uploaded pictures by their path on the plain listener, and the paths of the plain http:// URLs the seed names or sign-ins give. */
        final Map<String, byte[]> pictures = new java.util.HashMap<>();
        final java.util.Set<String> seededUrls = new java.util.HashSet<>();
        private long nextId = 100001;

        /** The seed's rows, and a test's own rows over them (more): a row with the "id" of a seeded row sets its fields, others are added. */
        Store(JSONObject seed, JSONObject more) throws JSONException {
            Iterator<String> keys = seed.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray rows = seed.getJSONArray(key);
                for (int i = 0; i < rows.length(); i++) {
                    table(key).add(rows.getJSONObject(i));
                }
            }
            for (Iterator<String> names = more.keys(); names.hasNext(); ) {
                String key = names.next();
                JSONArray rows = more.getJSONArray(key);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    JSONObject same = row.has("id") ? find(table(key), "id", row.optString("id")) : null;
                    if (same == null) {
                        table(key).add(row);
                    }
                    for (Iterator<String> fields = row.keys(); same != null && fields.hasNext(); ) {
                        String field = fields.next();
                        same.put(field, row.get(field));
                    }
                }
            }
            // new rows are numbered after the largest id stored, as a server's are
            for (Map.Entry<String, List<JSONObject>> table : tables.entrySet()) {
                for (JSONObject row : table.getValue()) {
                    nextId = Math.max(nextId, Math.max(row.optLong("id"), row.optLong(idKey(table.getKey()))) + 1);
                }
            }
            java.util.regex.Matcher url = java.util.regex.Pattern.compile("http://[^/\"\\s]+(/[^\"?#\\s]*)").matcher(tables.toString().replace("\\", ""));
            while (url.find()) {
                seededUrls.add(url.group(1));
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

        /** A common module protocol: the "bizReplies" row of its cmd and subcmd that matches the request. */
        synchronized JSONObject biz(String request) throws Exception {
            JSONObject body = new JSONObject(request);
            JSONObject head = body.getJSONObject("cs_head");
            byte[] req = Base64.getMimeDecoder().decode(body.optString("req_body"));
            JSONObject asked = null;
            JSONObject found = null;
            JSONObject kind = null;
            for (JSONObject row : table("bizReplies")) {
                if (row.optInt("cmd") != head.optInt("cmd") || row.optInt("subcmd") != head.optInt("subcmd")) {
                    continue;
                }
                kind = kind == null ? row : kind;
                if (row.has("request")) {
                    Object wire = load("com.squareup.wire.Wire").getConstructor(Class[].class).newInstance((Object) new Class[0]);
                    asked = fields(wire.getClass().getMethod("parseFrom", byte[].class, Class.class)
                            .invoke(wire, req, load(row.getString("request"))));
                }
                JSONObject match = row.optJSONObject("match");
                boolean same = true;
                for (Iterator<String> keys = match == null ? null : match.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    // a role is asked for by its game's id of it (role_id, a "roles" row's originalRoleId) or by the app's (roleId)
                    JSONObject role = asked != null && key.equals("role_id") ? find(table("roles"), "roleId", asked.optString(key)) : null;
                    same &= asked != null && (match.get(key).toString().equals(asked.optString(key))
                            || role != null && match.get(key).toString().equals(role.optString("originalRoleId")));
                }
                if (same && found == null) {
                    found = row;
                }
            }
            log.add(String.format("/biz_req cmd=0x%x&subcmd=0x%x %s", head.optInt("cmd"), head.optInt("subcmd"),
                    asked == null ? head : asked));
            if (kind == null) {
                return new JSONObject().put("cs_head", new JSONObject().put("result", 404));
            }
            // no row for the asked role (zone, mode, season): the empty answer, which the app reads as no data
            JSONObject fields = found == null ? new JSONObject().put("result", 0) : found.optJSONObject("fields");
            if (head.optInt("cmd") == 1441) {
                fields = steamBinding(head.optInt("subcmd"), asked);
            }
            Object reply = value(load(kind.getString("message")), null, fields);
            byte[] bytes = (byte[]) reply.getClass().getMethod("toByteArray").invoke(reply);
            return new JSONObject().put("cs_head", new JSONObject().put("result", 0))
                    .put("rsp_body", Base64.getEncoder().encodeToString(bytes));
        }

        /**
         * Account binding (cmd 1441): the state (subcmd 1) of the role the user (user_id) bound as their PUBG role,
         * which /steam/setpubgtmprole keeps, with the Steam account its role row names; unbinding (subcmd 2) drops it.
         */
        private JSONObject steamBinding(int subcmd, JSONObject asked) throws JSONException {
            List<JSONObject> bound = table("pubgTmpRoles");
            JSONObject role = find(bound, "userId", asked == null ? null : asked.optString("user_id"));
            if (subcmd == 2) {
                bound.remove(role);
                return new JSONObject().put("result", 0);
            }
            JSONObject state = new JSONObject().put("result", 0).put("gamename_bind_flag", role == null ? 0 : 1)
                    .put("steam_bind_flag", role != null && role.has("steamName") ? 1 : 0);
            return role == null ? state : state.put("role_name", role.optString("roleName")).put("role_id", role.optString("originalRoleId"))
                    .put("steam_id", role.optString("steamId")).put("steam_name", role.optString("steamName"))
                    .put("game_pic_url", role.optString("roleIcon"));
        }

        private static Class<?> load(String name) throws ClassNotFoundException {
            return Class.forName(name, true, BackendServer.class.getClassLoader());
        }

        /** The seeded JSON value as the type a Wire 1.x message field declares. */
        private static Object value(Class<?> type, java.lang.reflect.Type generic, Object json) throws Exception {
            if (json == null || json == JSONObject.NULL) {
                return null;
            } else if (List.class.isAssignableFrom(type)) {
                Class<?> item = (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) json).length(); i++) {
                    list.add(value(item, item, ((JSONArray) json).get(i)));
                }
                return list;
            } else if (type.getName().equals("okio.ByteString")) {
                return type.getMethod("encodeUtf8", String.class).invoke(null, json.toString());
            } else if (type.isEnum()) {
                for (Object constant : type.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(json.toString())) {
                        return constant;
                    }
                }
                throw new IllegalArgumentException(type + " has no " + json);
            } else if (type == Integer.class || type == Long.class || type == Double.class || type == Float.class) {
                return type.getMethod("valueOf", String.class).invoke(null, json.toString());
            } else if (type == Boolean.class || type == String.class) {
                return type == String.class ? json.toString() : Boolean.valueOf(json.toString());
            }
            // a message: its Builder's public fields by name
            Object builder = load(type.getName() + "$Builder").getConstructor().newInstance();
            JSONObject fields = (JSONObject) json;
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                Field field = builder.getClass().getField(keys.next());
                field.set(builder, value(field.getType(), field.getGenericType(), fields.get(field.getName())));
            }
            return builder.getClass().getMethod("build").invoke(builder);
        }

        /** A decoded request's fields, bytes as text. */
        private static JSONObject fields(Object message) throws Exception {
            JSONObject fields = new JSONObject();
            for (Field field : message.getClass().getFields()) {
                Object value = Modifier.isStatic(field.getModifiers()) ? null : field.get(message);
                if (value != null) {
                    fields.put(field.getName(), value.getClass().getName().equals("okio.ByteString")
                            ? value.getClass().getMethod("utf8").invoke(value) : value.toString());
                }
            }
            return fields;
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
            if (verb.equals("getgroupnotice") || verb.equals("setgroupnotice")) {
                return notice(params, verb.equals("setgroupnotice"));
            }
            if (verb.equals("setpubgtmprole") || verb.equals("getpubgtmprole")) {
                // the role a user bound as their PUBG role (set last; roleId 0 unbinds), {} when none
                List<JSONObject> bound = table("pubgTmpRoles");
                JSONObject row = find(bound, "userId", params.get("userId"));
                if (verb.startsWith("get")) {
                    return ok(row == null ? new JSONObject() : row);
                }
                bound.remove(row);
                JSONObject role = find(table("roles"), "roleId", params.get("roleId"));
                if (role != null) {
                    bound.add(new JSONObject(role.toString()).put("userId", params.get("userId")));
                }
                return ok(new JSONObject());
            }
            if (path.equals("/game/setmainrole")) {
                // the asking user's role becomes their main role in its game; their other roles there lose it
                JSONObject main = find(table("roles"), "roleId", params.get("roleId"));
                if (main == null || user == null || !main.optString("uin").equals(user.optString("uin"))) {
                    return envelope(0, ERR_PARAM, "角色不存在", null);
                }
                for (JSONObject role : table("roles")) {
                    if (role.optString("uin").equals(main.optString("uin")) && role.optString("gameId").equals(main.optString("gameId"))) {
                        role.put("isMainRole", role == main);
                    }
                }
                return ok(main);
            }
            if (verb.equals("setconfig") || (verb.startsWith("set") && user != null)) {
                JSONObject config = config(user, "getconfig");
                copy(params, config);
                return ok(config);
            }
            if (path.equals("/user/addgames")) {
                // the games a user follows ("1|2"), besides those of their roles: "setting" lists them in myGameIds
                for (String gameId : params.getOrDefault("gameIds", "").split("\\|")) {
                    table("user.games").add(new JSONObject().put("userId", userId).put("gameId", gameId));
                }
                return ok(null);
            }
            if (path.equals("/user/appupdate") || path.equals("/user/newversion")) {
                return ok(update(params));
            }
            if (path.equals("/user/roles")) {
                return ok(rolesByGame(user, params));
            }
            if (path.equals("/moment/sign")) {
                return ok(uploadSigns(params));
            }
            if (path.equals("/moment/videouploadsign")) {
                // a video upload's signature, made for the asking user: their id and the time it was made
                return ok(user == null ? "" : "ugc-" + user.optString("userId") + "-" + System.currentTimeMillis() / 1000);
            }
            if (path.equals("/moment/home")) {
                // a user's moments home: whose it is and the moment settings the app keeps
                JSONObject home = new JSONObject();
                JSONObject owner = find(table("users"), "userId", params.get("friendUserId"));
                home.put("userInfo", owner == null ? new JSONObject() : publicUser(owner));
                home.put("config", table("momentConfig").isEmpty() ? new JSONObject() : table("momentConfig").get(0));
                return ok(home);
            }
            if (path.equals("/moment/detail") || path.equals("/circle/detail") || path.equals("/circle/getdetailbybarid")) {
                // one moment, circle or net bar's circle: the row itself is the answer's data
                String key = path.startsWith("/moment/") ? "momentId" : path.endsWith("barid") ? "barId" : "circleId";
                JSONObject found = find(table(path.startsWith("/moment/") ? "moments" : "circles"), key, params.get(key));
                if (found == null && key.equals("barId")) {
                    // a bar with no circle: the bar's own row, as the net bar list gave it
                    found = find(table("circle.getinternetbars"), "id", params.get(key));
                }
                if (found != null && key.equals("momentId")) {
                    // a moment as the asker sees it: with their like on it or not
                    found = seenBy(found, user == null ? "" : user.optString("userId"));
                }
                if (found != null && table("circles").contains(found)) {
                    // a circle as the asker sees it: isIn when they joined it or are its member, as /circle/mylist answers
                    found = new JSONObject(found.toString()).put("isIn", joined(found, user == null ? "" : user.optString("userId")) ? 1 : 0);
                }
                return found == null ? envelope(0, ERR_PARAM, "不存在", null) : ok(found);
            }
            if (path.equals("/game/config")) {
                // a tab's buttons (the toolbox's rows): the asked game's "config" rows under the tab's id
                JSONObject game = find(table("games"), "gameId", params.get("gameId"));
                JSONObject config = game == null ? null : game.optJSONObject("config");
                JSONArray buttons = config == null ? null : config.optJSONArray(String.valueOf(params.get("tabId")));
                return ok(buttons == null ? new JSONArray() : buttons);
            }
            if (path.equals("/info/taginfo")) {
                // a tag's page: the entries that carry the asked tag (their "tagIds"), in one page
                JSONArray tagged = new JSONArray();
                for (JSONObject info : table("news")) {
                    JSONArray tags = info.optJSONArray("tagIds");
                    for (int i = 0; tags != null && i < tags.length(); i++) {
                        if (tags.optString(i).equals(params.get("tagId"))) {
                            tagged.put(info);
                            break;
                        }
                    }
                }
                return ok(new JSONObject().put("list", tagged).put("currPage", 1).put("totalPages", 1));
            }
            if (path.equals("/info/detail")) {
                // one news entry: the row itself is the answer's data
                JSONObject found = find(table("news"), "iInfoId", params.get("iInfoId"));
                return found == null ? envelope(0, ERR_PARAM, "不存在", null) : ok(found);
            }
            if (path.contains("role") && (verb.contains("roles") || verb.contains("rolelist") || verb.equals("getroleinfo") || verb.equals("rolecard"))) {
                return roles(user, params, verb.equals("getroleinfo") || verb.equals("rolecard"));
            }
            if (path.equals("/game/getmaps")) {
                // the game's offline maps: the list is the reply's data
                return ok(new JSONArray(table("maps")));
            }
            if (verb.equals("updateuserinfo") && user != null) {
                boolean sexChanged = params.containsKey("sex") && !params.get("sex").equals(user.optString("sex"));
                // a sex change when none is left, or no name: refused, and nothing changes
                String refused = sexChanged && user.optInt("sexTimes") <= 0 ? "性别修改次数已用完"
                        : "".equals(params.get("nickname")) ? "昵称不能为空" : null;
                if (refused != null) {
                    return envelope(0, ERR_PARAM, refused, null);
                }
                user.put("sexTimes", user.optInt("sexTimes") - (sexChanged ? 1 : 0));
                user.put("nickname", params.containsKey("nickname") ? params.get("nickname") : user.optString("nickname"));
                user.put("sex", params.containsKey("sex") ? params.get("sex") : user.optString("sex"));
                return ok(publicUser(user));
            }
            if (verb.equals("getuserinfo")) {
                JSONObject found = find(table("users"), "userId", params.get("friendUserId"));
                return found == null ? envelope(0, ERR_PARAM, "用户不存在", null) : ok(publicUser(found));
            }
            if (path.equals("/search/getresults")) {
                return ok(searchResults(user, params));
            }
            if (path.equals("/search/getresultbytype")) {
                // one kind of a search ("stranger", "news"): that column's list
                JSONArray columns = searchResults(user, params);
                JSONArray list = new JSONArray();
                for (int i = 0; i < columns.length(); i++) {
                    if (columns.getJSONObject(i).optString("type").equals(params.get("type"))) {
                        list = columns.getJSONObject(i).getJSONArray("list");
                    }
                }
                return ok(new JSONObject().put("list", list));
            }
            if (path.equals("/near/getuserlist")) {
                // the other players within 10 km of the asker's point, nearest first, each with its distance from it;
                // the filter's sex (1 or 2) keeps that sex only
                double lat = Double.parseDouble(params.getOrDefault("latitude", "0"));
                double lng = Double.parseDouble(params.getOrDefault("longitude", "0"));
                int sex = new JSONObject(params.getOrDefault("filter", "{}")).optInt("sex");
                List<JSONObject> players = new ArrayList<>();
                for (JSONObject row : table("near.getuserlist")) {
                    if (!row.optString("userId").equals(userId) && (sex == 0 || sex == row.optInt("sex"))) {
                        players.add(row);
                    }
                }
                JSONArray nearPlayers = near(players, lat, lng);
                // addr: where the asker is, as the bar list's location says it
                return ok(new JSONObject().put("list", nearPlayers).put("total", nearPlayers.length()).put("addr", placeAt(lat, lng)));
            }
            if (path.equals("/near/getusercard")) {
                JSONObject card = find(table("near.getuserlist"), "userId", params.get("friendUserId"));
                return card == null ? envelope(0, ERR_PARAM, "用户不存在", null) : ok(card);
            }
            if (path.equals("/near/getcurrentblackbox")) {
                // the team-up room waiting for the user: none unless one is stored
                List<JSONObject> rooms = table("near.getcurrentblackbox");
                return ok(rooms.isEmpty() ? new JSONObject() : rooms.get(0));
            }
            if (path.equals("/circle/getinternetbars")) {
                // the bars within 10 km of the asked point, nearest first, each with its distance from it, and where
                // the point is: the name of the seeded "places" row nearest to it
                JSONObject reply = list("circle.getinternetbars", user, params);
                double lat = Double.parseDouble(params.getOrDefault("latitude", "0"));
                double lng = Double.parseDouble(params.getOrDefault("longitude", "0"));
                List<JSONObject> bars = new ArrayList<>();
                JSONArray all = reply.getJSONObject("data").getJSONArray("list");
                for (int i = 0; i < all.length(); i++) {
                    bars.add(all.getJSONObject(i));
                }
                JSONArray nearBars = near(bars, lat, lng);
                reply.getJSONObject("data").put("list", nearBars).put("total", nearBars.length());
                reply.getJSONObject("data").put("location", placeAt(lat, lng));
                return reply;
            }
            if (path.equals("/user/friendlist")) {
                // the user's game friends: the "user.friendlist" rows whose ownerUin is the user's uin, as a page
                JSONArray friends = new JSONArray();
                for (JSONObject row : table("user.friendlist")) {
                    if (user != null && row.optString("ownerUin").equals(user.optString("uin"))) {
                        friends.put(row);
                    }
                }
                return ok(new JSONObject().put("list", friends).put("total", friends.length()));
            }
            if (path.equals("/live/fanrank")) {
                // a live group's fan ranking of one type (1 contribution, 2 watch time): its "live.fanrank" rows, one page
                JSONArray fans = new JSONArray();
                for (JSONObject row : table("live.fanrank")) {
                    if (row.optString("groupId").equals(params.get("groupId")) && row.optString("type").equals(params.get("type"))
                            && "0".equals(params.get("page"))) {
                        fans.put(row);
                    }
                }
                return ok(new JSONObject().put("list", fans).put("hasMore", 0));
            }
            if (path.equals("/user/getnearby")) {
                // the other users who stored a location (/user/addlocation), with the distance from the asker's own
                // latest one; sex 1 or 2 keeps that gender only
                Map<String, JSONObject> latest = new LinkedHashMap<>();
                for (JSONObject row : table("user.addlocation")) {
                    if (!latest.containsKey(row.optString("userId"))) {
                        latest.put(row.optString("userId"), row);
                    }
                }
                JSONObject own = latest.get(params.get("userId"));
                String sex = params.containsKey("sex") ? params.get("sex") : "0";
                JSONArray near = new JSONArray();
                for (JSONObject row : latest.values()) {
                    JSONObject other = find(table("users"), "userId", row.optString("userId"));
                    if (own != null && other != null && row != own && (sex.equals("0") || sex.equals(other.optString("sex")))) {
                        double lat = row.optDouble("latitude") - own.optDouble("latitude");
                        double lng = (row.optDouble("longitude") - own.optDouble("longitude")) * Math.cos(Math.toRadians(own.optDouble("latitude")));
                        near.put(publicUser(other).put("distance", String.format(java.util.Locale.ROOT, "%.1fkm", Math.hypot(lat, lng) * 111.2)));
                    }
                }
                return ok(near);
            }
            if (path.equals("/user/avatars")) {
                // a user's head pictures (friendUserId, else the signed-in user): the "avatars" rows of that userId
                String owner = params.containsKey("friendUserId") ? params.get("friendUserId") : params.get("userId");
                JSONArray avatars = new JSONArray();
                for (JSONObject row : table("avatars")) {
                    if (row.optString("userId").equals(owner)) {
                        avatars.put(row);
                    }
                }
                return ok(avatars);
            }
            if (path.equals("/user/delavatar")) {
                // one of the asker's head pictures, named by its avatar (as /user/avatars lists it), is dropped
                table("avatars").removeIf(row -> row.optString("userId").equals(userId) && row.optString("avatar").equals(params.get("avatar")));
                return ok(null);
            }
            if (path.equals("/user/getrolearea")) {
                return ok(roleAreas(params));
            }
            if (verb.equals("getforbiddensetting")) {
                // what a manager picks from to mute or kick: reasonTypes and times as [id, text] pairs, counts tfc and kc
                List<JSONObject> settings = table("forbiddenSettings");
                return ok(settings.isEmpty() ? new JSONObject() : settings.get(0));
            }
            JSONObject kickedFrom = verb.equals("kickout") ? find(table("groups"), "groupId", params.get("groupId")) : null;
            String reason = "";
            if (verb.equals("kickout")) {
                List<JSONObject> settings = table("forbiddenSettings");
                reason = settings.isEmpty() ? "" : settings.get(0).getJSONArray("reasonTypes").getJSONArray(0).getString(1);
                // kept, so that the kicked role's entering the room or group again (/chat/enterroom) is refused
                table("kicks").add(new JSONObject().put("groupId", params.get("groupId")).put("roleId", params.get("kickRoleId"))
                        .put("kickOutReason", reason));
            }
            if (kickedFrom != null) {
                // the group, the kicked role among them, is told by a kickOutUser message naming the kicked role and,
                // between 【 and 】, the reason: the request names none, so the first one the kick offers (forbiddenSettings)
                JSONObject kicked = find(table("roles"), "roleId", params.get("kickRoleId"));
                push(new JSONObject().put("id", String.valueOf(nextId++)).put("fromRoleId", params.get("ownerId"))
                        .put("groupId", params.get("groupId")).put("toRoleId", params.get("kickRoleId")).put("pushType", "kickOutUser")
                        .put("message", (kicked == null ? "" : kicked.optString("roleName")) + "因【" + reason + "】被管理员踢出群聊")
                        .put("time", System.currentTimeMillis() / 1000));
            }
            JSONArray stay = kickedFrom == null ? new JSONArray() : kickedFrom.getJSONArray("members");
            for (int i = stay.length() - 1; i >= 0; i--) {
                if (stay.getString(i).equals(params.get("kickRoleId"))) {
                    stay.remove(i);
                }
            }
            JSONObject renamed = verb.equals("updateselfgroup") ? find(table("groups"), "groupId", params.get("groupId")) : null;
            if (renamed != null) {
                renamed.put("groupName", params.get("groupName"));
            }
            if (verb.equals("invokegroupchat") || verb.equals("groupmembers")) {
                return group(params, verb.equals("invokegroupchat"));
            }
            if (path.equals("/chat/enterroom")) {
                return enterRoom(params);
            }
            if (verb.equals("sendredpacket") || verb.equals("sendmoney") || verb.equals("unsentorder")
                    || verb.equals("pkgdetail") || verb.equals("pkgrecord")) {
                return redPacket(verb, params);
            }
            if (verb.equals("getfriendrank") || verb.equals("getglobalrank")) {
                return ranks(verb.equals("getfriendrank") ? "friend" : "global", params);
            }
            if (path.startsWith("/article/")) {
                return article(path, params);
            }
            JSONObject likedComment = path.equals("/info/like") && user != null ? find(table("infoComments"), "commentId", params.get("commentId")) : null;
            if (likedComment != null) {
                // a like (type 1) or its taking back (type 0) of a news comment, one per user (likedBy): its likes count
                // them, and the comment is answered as the user sees it
                JSONObject by = likedComment.has("likedBy") ? likedComment.getJSONObject("likedBy") : new JSONObject();
                int before = by.length();
                if ("1".equals(params.get("type"))) {
                    by.put(user.optString("userId"), 1);
                } else {
                    by.remove(user.optString("userId"));
                }
                likedComment.put("likedBy", by).put("likes", likedComment.optInt("likes") + by.length() - before);
                return ok(seenBy(likedComment, user));
            }
            JSONObject answered = verb.equals("commentsubmit") ? find(table("infoComments"), "commentId", params.get("parentId")) : null;
            if (answered != null) {
                // a reply to a news comment (parentId) is listed first among that comment's subCommentInfos
                JSONObject reply = new JSONObject().put("commentId", String.valueOf(nextId++)).put("message", params.get("content"))
                        .put("roleId", params.get("roleId")).put("nickname", user == null ? "" : user.optString("nickname"))
                        .put("friendNickname", answered.optString("nickname")).put("time", System.currentTimeMillis() / 1000);
                JSONArray replies = new JSONArray().put(reply);
                for (int i = 0; answered.optJSONArray("subCommentInfos") != null && i < answered.getJSONArray("subCommentInfos").length(); i++) {
                    replies.put(answered.getJSONArray("subCommentInfos").get(i));
                }
                answered.put("subCommentInfos", replies);
                return ok(reply);
            }
            JSONObject momentReply = moments(path, user, params);
            if (momentReply != null) {
                return momentReply;
            }
            String table = tableOf(path, verb);
            if (isDelete(verb)) {
                return delete(table, params);
            }
            if (isPost(verb)) {
                JSONObject reply = post(table, user, params);
                if (verb.equals("commentsubmit") || verb.equals("commentpost")) {
                    // a news comment's text is its message, as the comment lists read it; a plain entry's (commentpost,
                    // for its comment target) keeps its content, as the article reads the answer, and is listed under that
                    // target's entry (infoId)
                    JSONObject data = reply.getJSONObject("data");
                    data.put("message", verb.equals("commentpost") ? data.opt("content") : data.remove("content"));
                    JSONObject entry = find(table("news"), "iCmtAticleId", params.get("targetId"));
                    if (verb.equals("commentpost") && entry != null) {
                        data.put("infoId", entry.optString("iInfoId"));
                    }
                }
                if (verb.equals("sendmessage")) {
                    push(reply.getJSONObject("data"));
                }
                if (verb.equals("sendproposefriend")) {
                    // a friend request reaches the asked role's owner as a system message (link type 6, stype 0),
                    // its links as an array, as the app reads a system message's
                    String id = reply.getJSONObject("data").getString("id");
                    JSONObject request = new JSONObject().put("msgId", "friend" + id).put("stype", 0).put("requestId", id).put("from", "app");
                    push(new JSONObject().put("id", String.valueOf(nextId++)).put("fromRoleId", params.get("proposerRoleId"))
                            .put("toRoleId", params.get("respondentRoleId")).put("message", "请求添加你为游戏好友").put("pushType", "sysMsg")
                            .put("links", new JSONArray().put(new JSONArray().put(6).put(0).put(0).put(request.toString())))
                            .put("time", System.currentTimeMillis() / 1000));
                }
                if (verb.equals("sendresponsefriend")) {
                    // the answer to a friend request: accepted (result 1), each role goes into the game friend list of the
                    // other's owner; the requester is told as a system message (stype 1) with the result
                    boolean accepted = "1".equals(params.get("result"));
                    JSONObject proposer = find(table("roles"), "roleId", params.get("proposerRoleId"));
                    JSONObject respondent = find(table("roles"), "roleId", params.get("respondentRoleId"));
                    if (accepted && proposer != null && respondent != null) {
                        table("user.friendlist").add(friendRow(proposer.optString("uin"), respondent));
                        table("user.friendlist").add(friendRow(respondent.optString("uin"), proposer));
                    }
                    JSONObject answer = new JSONObject().put("msgId", "friend" + reply.getJSONObject("data").getString("id"))
                            .put("stype", 1).put("result", accepted ? 1 : 0).put("requestId", params.get("requestId")).put("from", "app");
                    push(new JSONObject().put("id", String.valueOf(nextId++)).put("fromRoleId", params.get("respondentRoleId"))
                            .put("toRoleId", params.get("proposerRoleId")).put("pushType", "sysMsg")
                            .put("message", accepted ? "通过了你的游戏好友请求" : "拒绝了你的游戏好友请求")
                            .put("links", new JSONArray().put(new JSONArray().put(6).put(0).put(0).put(answer.toString())))
                            .put("time", System.currentTimeMillis() / 1000));
                }
                return reply;
            }
            if (path.equals("/info/commentpage")) {
                // a news entry's comments, newest first, 20 to a page (page counts from 1), as commentInfos and hasMore
                JSONObject reply = list(table, user, params);
                JSONArray all = reply.getJSONObject("data").getJSONArray("list");
                JSONArray page = new JSONArray();
                int from = (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * 20;
                for (int i = Math.max(0, from); i < Math.min(all.length(), from + 20); i++) {
                    page.put(seenBy(all.getJSONObject(i), user));
                }
                reply.getJSONObject("data").put("commentInfos", page).put("hasMore", from + 20 < all.length()).remove("list");
                return reply;
            }
            if (path.equals("/info/hotcommentpage")) {
                // a news entry's hot comments: its three most liked, as hotCommentInfos
                JSONObject reply = list(table, user, params);
                List<JSONObject> liked = new ArrayList<>();
                JSONArray all = (JSONArray) reply.getJSONObject("data").remove("list");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).optInt("likes") > 0) {
                        liked.add(all.getJSONObject(i));
                    }
                }
                liked.sort((a, b) -> b.optInt("likes") - a.optInt("likes"));
                JSONArray hot = new JSONArray();
                for (JSONObject row : liked.subList(0, Math.min(3, liked.size()))) {
                    hot.put(seenBy(row, user));
                }
                reply.getJSONObject("data").put("hotCommentInfos", hot);
                return reply;
            }
            return list(table, user, params);
        }

        /** A news comment as the asking user sees it: like 1 when they like it (its likedBy). */
        private static JSONObject seenBy(JSONObject comment, JSONObject user) throws JSONException {
            boolean mine = user != null && comment.has("likedBy") && comment.getJSONObject("likedBy").has(user.optString("userId"));
            return new JSONObject(comment.toString()).put("like", mine ? 1 : 0);
        }

        /**
         * The comment service of the plain news entries (/article/batchcommentnum, /article/TARGET/comment/timeline,
         * /article/TARGET/hotcomment), answered with errCode 0 from the stored comments of the entry whose comment
         * target (iCmtAticleId) is asked: counts as [{targetid, commentnum}] (targetid[]), comments as commentid, each
         * as the article reads one (id, content, time, up, userinfo with nick and head); the timeline newest first,
         * reqnum to a page (page counts from 1), the hot ones the most liked.
         */
        private JSONObject article(String path, Map<String, String> params) throws JSONException {
            if (path.equals("/article/batchcommentnum")) {
                JSONArray counts = new JSONArray();
                for (String target : params.getOrDefault("targetid[]", "").split(",")) {
                    counts.put(new JSONObject().put("targetid", target).put("commentnum", commentsOf(target).size()));
                }
                return ok(counts).put("errCode", 0);
            }
            boolean hot = path.endsWith("/hotcomment");
            List<JSONObject> rows = commentsOf(path.split("/")[2]);
            if (hot) {
                rows.removeIf(row -> row.optInt("likes") <= 0);
                rows.sort((a, b) -> b.optInt("likes") - a.optInt("likes"));
            }
            int size = Integer.parseInt(params.getOrDefault("reqnum", "10"));
            int from = hot ? 0 : (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = Math.max(0, from); i < Math.min(rows.size(), from + size); i++) {
                JSONObject row = rows.get(i);
                JSONObject author = find(table("users"), "userId", row.optString("userId"));
                page.put(new JSONObject().put("id", row.optString("commentId")).put("content", row.optString("message"))
                        .put("time", row.optLong("time")).put("up", row.optInt("likes")).put("userinfo", new JSONObject()
                                .put("nick", row.optString("nickname")).put("head", author == null ? "" : author.optString("avatar"))));
            }
            return ok(new JSONObject().put("commentid", page)).put("errCode", 0);
        }

        /** The stored comments of the news entry whose comment target (iCmtAticleId) is given, newest first. */
        private List<JSONObject> commentsOf(String target) {
            JSONObject entry = find(table("news"), "iCmtAticleId", target);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : table("infoComments")) {
                if (entry != null && row.optString("infoId").equals(entry.optString("iInfoId"))) {
                    rows.add(row);
                }
            }
            return rows;
        }

        /** The rows within 10 km of the point, nearest first, each a copy with its distance from it. */
        private static JSONArray near(List<JSONObject> rows, double lat, double lng) throws JSONException {
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject row : rows) {
                double metres = metres(lat, lng, row);
                if (metres <= 10000) {
                    near.add(new JSONObject(row.toString()).put("distance", distance(metres)));
                }
            }
            near.sort((a, b) -> Double.compare(metres(lat, lng, a), metres(lat, lng, b)));
            return new JSONArray(near);
        }

        /** How far the row's latitude and longitude are from the point, in metres (near enough for a town). */
        private static double metres(double lat, double lng, JSONObject row) {
            double north = row.optDouble("latitude") - lat;
            double east = (row.optDouble("longitude") - lng) * Math.cos(Math.toRadians(lat));
            return Math.hypot(north, east) * 111200;
        }

        /** A distance as the lists show it: 350m, 1.2km. */
        private static String distance(double metres) {
            return metres < 1000 ? Math.round(metres) + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", metres / 1000);
        }

        /**
         * A rank list (/steam/getfriendrank, /steam/getglobalrank), one page: the seeded "ranks" rows of the list
         * ("friend" or "global") and the asked rank type (rankType, ranking_type) in their order, and the asking
         * role's own row (roleId) as self_rank_info.
         */
        private JSONObject ranks(String list, Map<String, String> params) throws JSONException {
            String type = list.equals("friend") ? params.get("rankType") : params.get("ranking_type");
            JSONObject data = new JSONObject().put("is_finish", 1);
            JSONArray rows = new JSONArray();
            for (JSONObject row : table("ranks")) {
                if (row.optString("list").equals(list) && row.optString("rankType").equals(type)) {
                    rows.put(row);
                    if (row.optString("roleId").equals(params.get("roleId"))) {
                        data.put("self_rank_info", row);
                    }
                }
            }
            return ok(data.put("friend_rank_list", rows));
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
         * An uploaded picture (/user/uploadimage): the file of a multipart form, else the whole body, named by "name";
         * kept under /upload/ID/NAME, which the plain listener serves, and answered as its URL.
         */
        synchronized JSONObject upload(byte[] body, String type, Map<String, String> params) {
            String name = params.getOrDefault("name", "picture");
            if (type != null && type.contains("boundary=")) {
                String text = new String(body, StandardCharsets.ISO_8859_1);
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(text);
                name = file.find() ? file.group(1) : name;
                body = Arrays.copyOfRange(body, text.indexOf("\r\n\r\n") + 4, text.lastIndexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9)));
            }
            int id = pictures.size() + 1;
            pictures.put("/upload/" + id + "/" + name, body);
            log.add("/user/uploadimage " + params + " " + id + "/" + name + " " + body.length + " bytes");
            return ok("http://static-cdn.example/upload/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
        }

        /** A picture's bytes: the uploaded one at the path, or a plain PNG of one colour (from the path) for a URL the seed names. */
        synchronized byte[] picture(String path) throws IOException {
            if (pictures.containsKey(path) || !seededUrls.contains(path)) {
                return pictures.get(path);
            }
            return plainPng(64, 0x404040 | path.hashCode() & 0x7f7f7f);
        }

        /** A PNG square of the size, all of one colour (0xrrggbb). */
        private static byte[] plainPng(int size, int colour) throws IOException {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < size * size; i++) {
                image.setRGB(i % size, i / size, colour);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return png.toByteArray();
        }

        /**
         * The zip of a "mapPackages" row's files (path: text), or null when no row has the name. A .png file's text
         * is a colour (#rrggbb): the file is a 256 px square tile of that colour.
         */
        synchronized byte[] mapPackage(String name) throws IOException {
            JSONObject row = find(table("mapPackages"), "name", name);
            if (row == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                JSONObject files = row.optJSONObject("files");
                for (Iterator<String> paths = files.keys(); paths.hasNext(); ) {
                    String file = paths.next();
                    java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(file);
                    // a fixed time: the same package is the same bytes, whose md5 an update answers
                    entry.setTime(315532800000L);
                    zip.putNextEntry(entry);
                    zip.write(file.endsWith(".png") ? plainPng(256, Integer.parseInt(files.optString(file).substring(1), 16))
                            : files.optString(file).getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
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
            // a WeChat sign-in names its account by the authorisation code that WeChat gave for it
            String uin = "wx".equals(params.get("loginType")) ? params.get("code") : params.get("uin");
            if (uin == null || uin.isEmpty()) {
                return envelope(0, ERR_PARAM, "缺少帐号", null);
            }
            JSONObject user = find(table("users"), "uin", uin);
            if (user == null) {
                user = new JSONObject();
                user.put("userId", String.valueOf(nextId++));
                user.put("uin", uin);
                // the tabs of the user's home page, as every user starts with them
                user.put("userTag", new JSONArray(table("userTags")));
                // how many times the user may still change their sex, as the seeded users start
                user.put("sexTimes", 1);
                table("users").add(user);
            }
            // the account's name and sex are the user's from their first sign-in (a new user, or a seeded one without them);
            // later sign-ins keep the user's own, which /user/updateuserinfo changes
            String nickname = params.get("nickname");
            if (!user.has("nickname")) {
                user.put("nickname", nickname == null || nickname.isEmpty() ? uin : nickname);
            }
            if (!user.has("sex")) {
                user.put("sex", params.containsKey("sex") ? params.get("sex") : "1");
            }
            // a user without a head picture has the account's own (as the QQ sign-in stand-in answers it), a plain one
            String head = "/image/avatar/head/" + uin + ".png";
            seededUrls.add(head);
            if (user.optString("avatar").isEmpty()) {
                user.put("avatar", "http://static-cdn.example" + head);
            }
            // the account's kind, as its account rows tell it (1 QQ, 2 WeChat)
            user.put("uinType", "wx".equals(params.get("loginType")) ? 2 : 1);
            if (user.optString("token").isEmpty() || !user.optString("token").equals(params.get("token"))) {
                // a sign-in gets a new token; an automatic one with the session's token keeps it, so
                // the requests that the restarted app sends meanwhile with it stay valid
                user.put("token", UUID.randomUUID().toString().replace("-", ""));
            }
            JSONObject data = new JSONObject(user.toString());
            data.put("time", System.currentTimeMillis() / 1000);
            data.put("needAllUin", true);
            data.put("needRemarks", false);
            data.put("userSig", "");
            return ok(data);
        }

        /**
         * Upload signatures for the files of "pathList" ({"1": path, ...}), under the same keys, with
         * the storage's app id and bucket that the upload client is made with.
         */
        private JSONObject uploadSigns(Map<String, String> params) throws JSONException {
            String pathList = params.get("pathList");
            JSONObject paths = pathList == null || pathList.isEmpty() ? new JSONObject() : new JSONObject(pathList);
            JSONObject signs = new JSONObject();
            Iterator<String> keys = paths.keys();
            while (keys.hasNext()) {
                JSONObject sign = new JSONObject();
                sign.put("sign", UUID.randomUUID().toString().replace("-", ""));
                sign.put("expired", System.currentTimeMillis() / 1000 + 3600);
                signs.put(keys.next(), sign);
            }
            JSONObject data = new JSONObject();
            data.put("appId", "local");
            data.put("bucket", "moment");
            data.put("signList", signs);
            return data;
        }

        /**
         * An update check (/user/appupdate, /user/newversion): the newest "versions" row above the asker's versionCode, with
         * update true and the md5 of its apk (apkURL: the "mapPackages" row of that name, which the plain listener serves);
         * update false when no row is newer.
         */
        private JSONObject update(Map<String, String> params) throws JSONException {
            JSONObject newest = null;
            for (JSONObject row : table("versions")) {
                if (row.optLong("versionCode") > Long.parseLong(params.getOrDefault("versionCode", "0"))
                        && (newest == null || row.optLong("versionCode") > newest.optLong("versionCode"))) {
                    newest = row;
                }
            }
            if (newest == null) {
                return new JSONObject().put("update", false);
            }
            String apk = newest.optString("apkURL");
            try {
                byte[] bytes = mapPackage(apk.substring(apk.lastIndexOf('/') + 1));
                String md5 = bytes == null ? "" : String.format("%032x", new java.math.BigInteger(1,
                        java.security.MessageDigest.getInstance("MD5").digest(bytes)));
                return new JSONObject(newest.toString()).put("update", true).put("md5", md5);
            } catch (IOException | java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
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

        /**
         * The accounts of the signed-in user: one row per game that has roles of its uin, then one with no uin per other
         * game the user follows (/user/addgames), which the app keeps selected.
         */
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
                    row.put("uinType", user.optInt("uinType", 1));
                    rows.put(row);
                }
            }
            for (JSONObject added : table("user.games")) {
                if (added.optString("userId").equals(user.optString("userId")) && !games.contains(added.optInt("gameId"))) {
                    games.add(added.optInt("gameId"));
                    rows.put(new JSONObject().put("gameId", added.optInt("gameId")).put("uin", ""));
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
                // how many friends may be picked at once to invite into a group (or to mention)
                config.put("maxGroupMember", 10);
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
                for (JSONObject added : table("user.games")) {
                    if (added.optString("userId").equals(key) && !myGameIds.toString().matches(".*\\b" + added.optInt("gameId") + "\\b.*")) {
                        myGameIds.put(added.optInt("gameId"));
                    }
                }
                setting.put("myGameIds", myGameIds);
                setting.put("currentGameId", games.length() > 0 ? games.getJSONObject(0).optInt("gameId") : 0);
                // the web page where a user binds their Steam account (its own web host), where their row names none
                setting.put("steamAuthUrl", config.optString("steamAuthUrl", "https://h5.example/steam/bind.html"));
                return setting;
            }
            return config;
        }

        /**
         * The columns of a search (/search/getresults): the game's roles of other users whose name
         * holds the keyword ("stranger" rows), then its news whose title does ("news" rows, each
         * item's param the news as a JSON string); a kind with no match has no column.
         */
        private JSONArray searchResults(JSONObject user, Map<String, String> params) throws JSONException {
            String keyword = params.containsKey("keyword") ? params.get("keyword") : "";
            String gameId = params.containsKey("gameId") ? params.get("gameId") : "";
            JSONArray roles = new JSONArray();
            for (JSONObject role : table("roles")) {
                if (!keyword.isEmpty() && role.optString("roleName").contains(keyword) && gameId.equals(role.optString("gameId"))
                        && (user == null || !user.optString("uin").equals(role.optString("uin")))) {
                    roles.put(role);
                }
            }
            JSONArray news = new JSONArray();
            for (JSONObject info : table("news")) {
                if (!keyword.isEmpty() && info.optString("sTitle").contains(keyword) && gameId.equals(info.optString("gameId"))) {
                    news.put(new JSONObject().put("param", info.toString()));
                }
            }
            JSONArray columns = new JSONArray();
            for (Object[] column : new Object[][]{{"玩家", "stranger", roles}, {"资讯", "news", news}}) {
                JSONArray list = (JSONArray) column[2];
                if (list.length() > 0) {
                    columns.put(new JSONObject().put("title", column[0]).put("type", column[1]).put("layout", column[1]).put("list", list));
                }
            }
            return columns;
        }

        /**
         * The roles of a home page's owner (friendUserId, else the signed-in user) by game:
         * {gameId: [role, ...]}, one game when gameId is given.
         */
        private JSONObject rolesByGame(JSONObject user, Map<String, String> params) throws JSONException {
            JSONObject owner = params.containsKey("friendUserId") ? find(table("users"), "userId", params.get("friendUserId")) : user;
            JSONObject byGame = new JSONObject();
            for (JSONObject role : table("roles")) {
                String gameId = role.optString("gameId");
                if (owner != null && role.optString("uin").equals(owner.optString("uin"))
                        && (!params.containsKey("gameId") || gameId.equals(params.get("gameId")))) {
                    if (!byGame.has(gameId)) {
                        byGame.put(gameId, new JSONArray());
                    }
                    byGame.getJSONArray(gameId).put(asSeenBy(user, role));
                }
            }
            return byGame;
        }

        /** A role's row in the game friend list of the owner uin, as the seeded rows: the role (its head picture and area line), and its owner's user, who can be written to (canChat). */
        private JSONObject friendRow(String ownerUin, JSONObject role) throws JSONException {
            JSONObject user = find(table("users"), "uin", role.optString("uin"));
            JSONObject row = new JSONObject().put("ownerUin", ownerUin).put("roleId", role.optLong("roleId")).put("roleName", role.optString("roleName"))
                    .put("avatar", role.optString("roleIcon")).put("roleDesc", role.optString("serverName")).put("gameId", role.optInt("gameId")).put("serverId", role.optInt("serverId"))
                    .put("canChat", user == null ? 0 : 1);
            return user == null ? row : row.put("userId", user.optString("userId")).put("nickname", user.optString("nickname"));
        }

        /** A role as the asker sees it: canAddGf when it is another user's role and not yet the asker's game friend. */
        private JSONObject asSeenBy(JSONObject user, JSONObject role) throws JSONException {
            boolean friend = false;
            for (JSONObject row : table("user.friendlist")) {
                friend |= user != null && row.optString("ownerUin").equals(user.optString("uin"))
                        && row.optString("roleId").equals(role.optString("roleId"));
            }
            return new JSONObject(role.toString()).put("canAddGf", user != null && !friend
                    && !role.optString("uin").equals(user.optString("uin")));
        }

        /**
         * The roles a role switcher offers, each with its areas: the roles of the owner of the given
         * role in its game, or of the user queryUserId in the current game (cGameId). A role's areas
         * are its "areas" rows (roleArea, roleAreaId), else the one area it is in.
         */
        private JSONArray roleAreas(Map<String, String> params) throws JSONException {
            JSONObject role = find(table("roles"), "roleId", params.get("roleId"));
            JSONObject owner = find(table("users"), "userId", params.get("queryUserId"));
            String uin = role != null ? role.optString("uin") : owner != null ? owner.optString("uin") : "";
            String gameId = role != null ? role.optString("gameId") : params.get("cGameId");
            JSONArray rows = new JSONArray();
            for (JSONObject row : table("roles")) {
                if (!uin.isEmpty() && row.optString("uin").equals(uin) && row.optString("gameId").equals(gameId)) {
                    JSONArray areas = row.optJSONArray("areas");
                    if (areas == null) {
                        areas = new JSONArray().put(new JSONObject().put("roleArea", row.optString("serverName"))
                                .put("roleAreaId", row.optLong("areaId")));
                    }
                    rows.put(new JSONObject().put("roleId", row.optLong("roleId")).put("roleName", row.optString("roleName"))
                            .put("icon", row.optString("roleIcon")).put("desc", row.optString("uin"))
                            .put("uinType", row.optString("uinType")).put("uin", row.optString("uin")).put("list", areas));
                }
            }
            return rows;
        }

        private JSONObject roles(JSONObject user, Map<String, String> params, boolean one) throws JSONException {
            JSONArray rows = new JSONArray();
            // another user's page that names no role (friendUserId alone): that user's main role in the asked game
            JSONObject owner = params.containsKey("roleId") ? null : find(table("users"), "userId", params.get("friendUserId"));
            for (JSONObject role : table("roles")) {
                if (one) {
                    if (role.optString("roleId").equals(params.get("roleId")) || owner != null && role.optBoolean("isMainRole")
                            && role.optString("uin").equals(owner.optString("uin")) && role.optString("gameId").equals(params.get("gameId"))) {
                        // a role whose owner uses the app (has a user) can be written to there: canChat, as friend list rows say;
                        // its head picture and area line as a contact reads them (avatar, roleDesc): a friend request's sender
                        return ok(inArea(asSeenBy(user, role), params.get("roleAreaId"))
                                .put("canChat", find(table("users"), "uin", role.optString("uin")) == null ? 0 : 1)
                                .put("avatar", role.optString("roleIcon")).put("roleDesc", role.optString("serverName")));
                    }
                } else if (user != null && role.optString("uin").equals(user.optString("uin"))
                        && (!params.containsKey("gameId") || role.optString("gameId").equals(params.get("gameId")))) {
                    rows.put(role);
                }
            }
            return one ? envelope(0, ERR_PARAM, "角色不存在", null) : ok(rows);
        }

        /**
         * A role's card in the asked area (roleAreaId; none or 0 is the role's own area): the role in that area,
         * with the records (mainRecord) of that area and those of no area.
         */
        private static JSONObject inArea(JSONObject role, String areaId) throws JSONException {
            String area = areaId == null || areaId.equals("0") ? role.optString("areaId") : areaId;
            JSONObject card = new JSONObject(role.toString()).put("areaId", area);
            JSONArray records = new JSONArray();
            for (int i = 0; role.optJSONArray("mainRecord") != null && i < role.getJSONArray("mainRecord").length(); i++) {
                JSONObject record = role.getJSONArray("mainRecord").getJSONObject(i);
                if (!record.has("roleAreaId") || record.optString("roleAreaId").equals(area)) {
                    records.put(record);
                }
            }
            return role.has("mainRecord") ? card.put("mainRecord", records) : card;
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
                if (table.equals("moments")) {
                    row.put("name", user.optString("nickname"));
                }
            }
            // a moment's time is in milliseconds, as the feed and the album read it; other rows' in seconds
            row.put("time", table.equals("moments") ? System.currentTimeMillis() : System.currentTimeMillis() / 1000);
            table(table).add(0, row);
            return ok(row);
        }

        /**
         * Hands a chat message on to the push client of each user it is for, as the IM server does:
         * the owner of the role it is sent to, or every member of its group (the roles in a chat room) but the sender (a kick's
         * notice: the kicker too). Its type
         * is told by its first link (7 an image, 13 dice, 8 a place, 2 a link card), else it is text.
         */
        private void push(JSONObject row) throws JSONException {
            row.put("messageId", row.optString("id"));
            JSONObject msg = new JSONObject(row.toString());
            JSONArray links = new JSONArray(row.optString("links", "[]").isEmpty() ? "[]" : row.optString("links", "[]"));
            int link = links.length() > 0 && links.optJSONArray(0) != null ? links.optJSONArray(0).optInt(0) : 0;
            msg.put("type", row.has("pushType") ? row.getString("pushType") : link == 7 ? "photo" : link == 13 ? "dice" : link == 8 ? "geoMap" : link == 2 ? "link" : "text");
            JSONObject from = find(table("roles"), "roleId", row.optString("fromRoleId"));
            if (from != null) {
                msg.put("fromRoleName", from.optString("roleName"));
                // the sender's head picture and area line (its server), as a message's sender is read
                msg.put("fromRoleIcon", from.optString("roleIcon")).put("fromRoleDesc", from.optString("serverName"));
                msg.put("gameId", from.optInt("gameId"));
                // the sender's user, whose page the sender's avatar opens
                JSONObject sender = find(table("users"), "uin", from.optString("uin"));
                msg.put("fUserId", sender == null ? "" : sender.optString("userId"));
            }
            JSONObject group = find(table("groups"), "groupId", row.optString("groupId", "-"));
            // a chat room of a category: the roles that entered it
            group = group != null ? group : find(table("game.chatgroups"), "groupId", row.optString("groupId", "-"));
            // pushTo: the one role a message is for, in a group as well (a red packet's sender told of a taker)
            JSONArray to = row.has("pushTo") ? new JSONArray().put(row.getString("pushTo"))
                    : group == null ? new JSONArray().put(row.optString("toRoleId"))
                    : group.has("members") ? group.getJSONArray("members") : new JSONArray();
            msg.put("groupType", group != null ? group.optInt("groupType") : 0);
            // a room's messages take its hostType (a live or hall room: 1, its main list; else 0, the side list)
            msg.put("hostType", group != null ? group.optInt("hostType") : 0);
            JSONObject push = new JSONObject().put("action", "chatMessage").put("gameId", msg.optInt("gameId"))
                    .put("param", new JSONArray().put(msg));
            for (int i = 0; i < to.length(); i++) {
                JSONObject role = find(table("roles"), "roleId", to.optString(i));
                JSONObject owner = role == null || !row.has("pushTo") && !"kickOutUser".equals(row.optString("pushType"))
                        && to.optString(i).equals(row.optString("fromRoleId")) ? null
                        : find(table("users"), "uin", role.optString("uin"));
                if (owner == null && role != null && !to.optString(i).equals(row.optString("fromRoleId"))) {
                    // an account not signed in since the server started: its user, as its sign-in will find it, keeps the push
                    login(java.util.Collections.singletonMap("uin", role.optString("uin")));
                    owner = find(table("users"), "uin", role.optString("uin"));
                }
                if (owner != null) {
                    com.tencent.android.tpush.TCloudPushMgr.getInstance().deliver(owner.optString("userId"), push.toString());
                }
            }
        }

        /**
         * Red packets. sendredpacket makes a packet's order (orderId, moneyId); sendmoney sends it as a
         * "money" message to the role or group it is for (receiveRoleId), and each receiving role, up to
         * its count, takes an even share at once, as the game credits it, and is told by a "moneyTip"
         * message. unsentorder: whether an order was paid (paid(orderId)) and not sent; pkgdetail: a
         * packet's receipts; pkgrecord: the packets a role sent (type 2) or the receipts it took.
         */
        private JSONObject redPacket(String verb, Map<String, String> params) throws JSONException {
            if (verb.equals("sendredpacket")) {
                JSONObject packet = new JSONObject();
                copy(params, packet);
                long id = nextId++;
                JSONObject sender = find(table("roles"), "roleId", params.get("sendRoleId"));
                packet.put("orderId", "order" + id).put("moneyId", String.valueOf(id)).put("time", System.currentTimeMillis() / 1000)
                        .put("roleId", params.get("sendRoleId")).put("roleName", sender == null ? "" : sender.optString("roleName"))
                        .put("packet", params.get("total"));
                table("redPackets").add(0, packet);
                return ok(new JSONObject().put("orderId", packet.getString("orderId")).put("urlParams", ""));
            }
            JSONObject packet = find(table("redPackets"), "orderId", params.get("orderId"));
            if (verb.equals("unsentorder")) {
                return ok(new JSONObject().put("needSend", packet != null && packet.optBoolean("paid") && !packet.optBoolean("sent")));
            }
            if (verb.equals("sendmoney")) {
                if (packet == null) {
                    return envelope(0, ERR_PARAM, "订单不存在", null);
                }
                packet.put("sent", true);
                String from = packet.optString("sendRoleId");
                JSONObject group = find(table("groups"), "groupId", packet.optString("receiveRoleId"));
                JSONObject link = new JSONObject().put("moneyId", packet.getString("moneyId")).put("orderId", packet.getString("orderId"))
                        .put("title", packet.optString("leaveMsg")).put("senderName", packet.optString("roleName"));
                JSONObject message = new JSONObject().put("id", String.valueOf(nextId++)).put("fromRoleId", from)
                        .put(group != null ? "groupId" : "toRoleId", packet.optString("receiveRoleId")).put("message", packet.optString("leaveMsg"))
                        .put("links", new JSONArray().put(new JSONArray().put(3).put(0).put(2).put(link.toString())).toString())
                        .put("time", System.currentTimeMillis() / 1000).put("pushType", "money");
                push(message);
                JSONArray to = group != null ? group.getJSONArray("members") : new JSONArray().put(packet.optString("receiveRoleId"));
                List<JSONObject> takers = new ArrayList<>();
                for (int i = 0; i < to.length() && takers.size() < Math.max(1, packet.optInt("count")); i++) {
                    JSONObject role = find(table("roles"), "roleId", to.optString(i));
                    if (role != null && !to.optString(i).equals(from)) {
                        takers.add(role);
                    }
                }
                for (JSONObject role : takers) {
                    JSONObject receipt = new JSONObject(role.toString());
                    receipt.remove("mainRecord");
                    receipt.put("moneyId", packet.getString("moneyId")).put("packet", packet.optInt("total") / takers.size())
                            .put("time", System.currentTimeMillis() / 1000);
                    table("pkgReceipts").add(0, receipt);
                    // the taker is told, not the whole group: the tip says that they took it
                    push(new JSONObject(message.toString()).put("id", String.valueOf(nextId++)).put("pushType", "moneyTip")
                            .put("toRoleId", role.optString("roleId")).put("message", "").put("pushTo", role.optString("roleId")));
                    // the sender is told who took a share: the link names the taker (senderName) as received
                    JSONObject taken = new JSONObject(link.toString()).put("senderName", role.optString("roleName")).put("isReceived", true);
                    push(new JSONObject(message.toString()).put("id", String.valueOf(nextId++)).put("pushType", "moneyTip")
                            .put("toRoleId", role.optString("roleId")).put("message", "").put("pushTo", from)
                            .put("links", new JSONArray().put(new JSONArray().put(3).put(0).put(2).put(taken.toString())).toString()));
                }
                return ok(new JSONObject().put("messageId", message.getString("id")).put("links", message.getString("links"))
                        .put("content", packet.optString("leaveMsg")).put("time", message.getLong("time")));
            }
            JSONArray rows = new JSONArray();
            List<JSONObject> source = verb.equals("pkgrecord") && "2".equals(params.get("type")) ? table("redPackets") : table("pkgReceipts");
            for (JSONObject row : source) {
                boolean match = verb.equals("pkgdetail") ? row.optString("moneyId").equals(params.get("moneyId"))
                        : row.optString("roleId").equals(params.get("roleId"));
                if (match) {
                    rows.put(row);
                }
            }
            return ok(new JSONObject().put("list", rows).put("total", rows.length()));
        }

        /**
         * A group made by a role (type 1000): invokegroupchat makes one of the inviting role and the
         * roles in the id lists of "invitees"; groupmembers answers one by its groupId. Both answer
         * its info, with isAdmin 2 when the asking role is its owner or one of its "admins", and its members'
         * roles, as the group screens read them.
         */
        private JSONObject group(Map<String, String> params, boolean create) throws JSONException {
            JSONObject group = find(table("groups"), "groupId", params.get("groupId"));
            if (create) {
                List<String> ids = new ArrayList<>(Arrays.asList(params.get("roleId")));
                JSONObject invitees = new JSONObject(params.containsKey("invitees") ? params.get("invitees") : "{}");
                for (Iterator<String> keys = invitees.keys(); keys.hasNext(); ) {
                    JSONArray bucket = invitees.getJSONArray(keys.next());
                    for (int i = 0; i < bucket.length(); i++) {
                        if (!ids.contains(bucket.getString(i))) {
                            ids.add(bucket.getString(i));
                        }
                    }
                }
                JSONObject chatting = find(table("groups"), "groupId", params.get("chattingRoleId"));
                if (chatting != null) {
                    // invited from a group's own settings: the invitees join that group
                    for (String id : ids) {
                        if (!chatting.getJSONArray("members").toString().contains("\"" + id + "\"")) {
                            chatting.getJSONArray("members").put(id);
                        }
                    }
                    group = chatting;
                } else {
                    group = new JSONObject().put("groupId", String.valueOf(nextId++)).put("groupType", 1000)
                            .put("owner", params.get("roleId")).put("members", new JSONArray(ids));
                    table("groups").add(group);
                }
            } else if (group == null) {
                return envelope(0, ERR_PARAM, "群不存在", null);
            }
            JSONArray members = new JSONArray();
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < group.getJSONArray("members").length(); i++) {
                JSONObject role = find(table("roles"), "roleId", group.getJSONArray("members").getString(i));
                if (role != null) {
                    // a member's head picture and area line as a contact reads them (avatar, roleDesc), as getroleinfo gives them
                    members.put(new JSONObject(role.toString()).put("avatar", role.optString("roleIcon")).put("roleDesc", role.optString("serverName")));
                    names.append(names.length() > 0 ? "、" : "").append(role.optString("roleName"));
                }
            }
            JSONObject info = new JSONObject(group.toString());
            info.remove("members");
            info.remove("admins");
            info.put("isAdmin", group.optString("admins").contains("\"" + params.get("roleId") + "\"")
                    || group.optString("owner").equals(params.get("roleId")) ? 2 : 0);
            if (!info.has("groupName")) {
                info.put("groupName", names.toString());
            }
            return ok(new JSONObject().put("groupId", group.getString("groupId")).put("info", info).put("members", members));
        }

        /**
         * The moment and circle commands that answer from more than one table; null for the others. A like
         * (type 1, one per user) or its taking back (type 0), a comment and a deleted comment change the counts
         * and lists on the moment's row (likeTotal, likeList, commentTotal, commentList); a comment carries its
         * author's name, and a reply (replyCommentId) the answered author's (replyName). A video moment's content
         * (type 3: the upload's JSON object) is kept as the feed reads it, an array of one with the vid and play
         * url. The friends' feed holds the asking user's moments and those of the users they added as friends;
         * a topic's, those whose text holds #name#; a circle's (cleId), those posted to it (cleIds) or seeded in
         * it (circleId). The moment messages are the likes (type 1), comments (2) and replies (3) that others
         * left on the asking user's moments or comments, newest first, with their moments (type 2 asks for
         * comments and replies only). My circles are those the user joined or is a member of.
         */
        private JSONObject moments(String path, JSONObject user, Map<String, String> params) throws JSONException {
            String me = user == null ? "" : user.optString("userId");
            String name = user == null ? "" : user.optString("nickname");
            JSONObject moment = find(table("moments"), "momentId", params.get("momentId"));
            if (path.equals("/moment/like") || path.equals("/circle/like")) {
                JSONArray before = array(moment, "likeList");
                JSONArray likes = new JSONArray();
                for (int i = 0; i < before.length(); i++) {
                    if (!before.getJSONObject(i).optString("userId").equals(me)) {
                        likes.put(before.get(i));
                    }
                }
                table("likes").removeIf(row -> row.optString("momentId").equals(params.get("momentId")) && row.optString("userId").equals(me));
                JSONObject reply = ok(new JSONObject());
                if ("1".equals(params.get("type"))) {
                    reply = post("likes", user, params);
                    reply.getJSONObject("data").put("name", name);
                    likes.put(new JSONObject().put("userId", me).put("roleId", params.get("roleId")).put("name", name));
                }
                if (moment != null) {
                    moment.put("likeList", likes.toString())
                            .put("likeTotal", String.valueOf(Math.max(0, moment.optLong("likeTotal") + likes.length() - before.length())));
                }
                return reply;
            }
            if (path.equals("/moment/addcomment") || path.equals("/circle/addcomment")) {
                JSONObject answered = find(table("comments"), "commentId", params.get("replyCommentId"));
                JSONObject comment = post("comments", user, params).getJSONObject("data");
                comment.remove("comment");
                comment.put("name", name);
                if (answered != null) {
                    comment.put("replyUserId", answered.optString("userId")).put("replyRoleId", answered.optString("roleId"))
                            .put("replyName", answered.optString("name"));
                }
                if (moment != null) {
                    moment.put("commentList", array(moment, "commentList").put(comment).toString())
                            .put("commentTotal", String.valueOf(moment.optLong("commentTotal") + 1));
                }
                return ok(headed(comment));
            }
            if (path.equals("/moment/delcomment")) {
                JSONObject comment = find(table("comments"), "commentId", params.get("commentId"));
                JSONObject reply = delete("comments", params);
                moment = comment == null ? null : find(table("moments"), "momentId", comment.optString("momentId"));
                if (moment != null && reply.getJSONObject("data").optInt("removed") > 0) {
                    JSONArray before = array(moment, "commentList");
                    JSONArray kept = new JSONArray();
                    for (int i = 0; i < before.length(); i++) {
                        if (!before.getJSONObject(i).optString("commentId").equals(params.get("commentId"))) {
                            kept.put(before.get(i));
                        }
                    }
                    moment.put("commentList", kept.toString()).put("commentTotal", String.valueOf(Math.max(0, moment.optLong("commentTotal") - 1)));
                }
                return reply;
            }
            if (path.equals("/moment/add")) {
                JSONObject added = post("moments", user, params).getJSONObject("data");
                added.put("likeTotal", "0").put("likeList", "[]").put("commentTotal", "0").put("commentList", "[]").put("forwardTotal", "0")
                        .put("timeDesc", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(added.optLong("time"))));
                // the posting role's area, and the privacy in the words of the editor's choice (2 部分可见, else 公开)
                JSONObject role = find(table("roles"), "roleId", params.get("roleId"));
                added.put("desc", role == null ? "" : role.optString("serverName")).put("secret", "2".equals(params.get("secret")) ? "部分可见" : "公开");
                // a forward (type 7): the forwarded moment goes with it, and counts one forward more
                JSONObject original = "7".equals(params.get("type")) ? find(table("moments"), "momentId", params.get("forwardId")) : null;
                // a forward of a forward keeps that one's original as its own
                if (original != null && original.optString("oForwardMoment").startsWith("{")) {
                    original = find(table("moments"), "momentId", new JSONObject(original.optString("oForwardMoment")).optString("momentId"));
                }
                if (original != null) {
                    original.put("forwardTotal", String.valueOf(original.optLong("forwardTotal") + 1));
                    added.put("oForwardMoment", original.toString());
                }
                if ("3".equals(params.get("type")) && params.getOrDefault("content", "").startsWith("{")) {
                    JSONObject video = new JSONObject(params.get("content"));
                    video.put("vid", video.optString("originalVid")).put("playUrl", video.optString("originalUrl")).put("sIsUrl", 1);
                    added.put("content", new JSONArray().put(video).toString());
                }
                // a photo moment's pictures (type 2), or a long moment's (type 8) cover and the pictures of its body, as the
                // editor posts them ({"p": URL, "s": "WxH"}), kept as the feed and the article read them
                String content = params.getOrDefault("content", "");
                Object posted = "2".equals(params.get("type")) && content.contains("\"p\"") ? new JSONArray(content)
                        : "8".equals(params.get("type")) && content.startsWith("{") ? new JSONObject(content) : null;
                JSONArray listed = posted instanceof JSONArray ? (JSONArray) posted : posted == null ? null : ((JSONObject) posted).optJSONArray("body");
                List<JSONObject> pictures = new ArrayList<>();
                if (posted instanceof JSONObject) {
                    pictures.add(((JSONObject) posted).optJSONObject("cover"));
                }
                for (int i = 0; listed != null && i < listed.length(); i++) {
                    pictures.add(listed.optJSONObject(i));
                }
                for (JSONObject picture : pictures) {
                    if (picture != null && picture.has("p")) {
                        String[] size = picture.optString("s").split("x");
                        picture.put("thumb", picture.optString("p")).put("original", picture.optString("p"))
                                .put("width", size[0]).put("height", size.length > 1 ? size[1] : "");
                    }
                }
                if (posted != null) {
                    added.put("content", posted.toString());
                }
                return ok(headed(added));
            }
            if (path.equals("/moment/feedlist") || path.equals("/moment/topicmomentlist") || path.equals("/circle/momentlist")) {
                List<String> friends = new ArrayList<>(Arrays.asList(me));
                for (JSONObject row : table("friends")) {
                    if (row.optString("userId").equals(me)) {
                        friends.add(row.optString("friendUserId"));
                        friends.addAll(Arrays.asList(row.optString("friendUserIds").split(",")));
                    }
                }
                JSONObject topic = find(table("moment.topiclist"), "id", params.get("topicId"));
                // the asker's role and the circle are not fields that the rows are matched on here
                Map<String, String> asked = new LinkedHashMap<>(params);
                asked.keySet().removeAll(Arrays.asList("roleId", "cleId"));
                JSONArray all = list("moments", user, asked).getJSONObject("data").getJSONArray("list");
                JSONArray rows = new JSONArray();
                // a page: the rows older than the last one shown (fromId) and not listed yet (fromIds), num of them or
                // the config's page size; a circle's list sends fromId 0 on every page, so it is answered whole
                long fromId = Long.parseLong(params.getOrDefault("fromId", "0"));
                String listed = "|" + params.getOrDefault("fromIds", "") + "|";
                int size = path.equals("/circle/momentlist") ? Integer.MAX_VALUE : Integer.parseInt(params.getOrDefault("num",
                        String.valueOf(table("momentConfig").isEmpty() ? 10 : table("momentConfig").get(0).optInt("mPageNum", 10))));
                boolean more = false;
                for (int i = 0; i < all.length(); i++) {
                    JSONObject row = all.getJSONObject(i);
                    if ((path.equals("/moment/feedlist") ? friends.contains(row.optString("userId"))
                            : path.equals("/circle/momentlist") ? row.optString("circleId").equals(params.get("cleId"))
                            || ("," + array(row, "cleIds").join(",") + ",").contains("," + params.get("cleId") + ",")
                            : topic != null && row.optString("text").contains("#" + topic.optString("name") + "#"))
                            && (fromId <= 0 || row.optLong("momentId") < fromId) && !listed.contains("|" + row.optString("momentId") + "|")) {
                        more |= rows.length() == size;
                        if (rows.length() < size) {
                            rows.put(seenBy(row, me));
                        }
                    }
                }
                return ok(new JSONObject().put("list", rows).put("total", rows.length()).put("hasMore", more ? 1 : 0));
            }
            if (path.equals("/moment/usermoments") || path.equals("/moment/hotfeed") || path.equals("/moment/imagemomentlist")
                    || path.equals("/moment/gameimagemomentlist")) {
                // a user's moments, as the generic list answers them, each with the asker's like on it
                JSONObject reply = list("moments", user, params);
                JSONArray all = reply.getJSONObject("data").getJSONArray("list");
                JSONArray rows = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    rows.put(seenBy(all.getJSONObject(i), me));
                }
                reply.getJSONObject("data").put("list", rows);
                return reply;
            }
            if (path.equals("/moment/unreadmsglist")) {
                List<JSONObject> left = new ArrayList<>(table("comments"));
                if (!"2".equals(params.get("type"))) {
                    left.addAll(table("likes"));
                }
                left.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
                long from = Long.parseLong(params.getOrDefault("fromTime", "0"));
                JSONArray list = new JSONArray();
                JSONArray moments = new JSONArray();
                List<String> listed = new ArrayList<>();
                for (JSONObject row : left) {
                    JSONObject of = find(table("moments"), "momentId", row.optString("momentId"));
                    if (of != null && !row.optString("userId").equals(me) && (from == 0 || row.optLong("time") < from)
                            && (of.optString("userId").equals(me) || row.optString("replyUserId").equals(me))) {
                        JSONObject person = find(table("users"), "userId", row.optString("userId"));
                        list.put(new JSONObject().put("momentId", row.optString("momentId")).put("userId", row.optString("userId"))
                                .put("roleId", row.optString("roleId")).put("name", row.optString("name")).put("time", row.optLong("time"))
                                .put("roleIcon", person != null ? person.optString("avatar") : row.optString("roleIcon"))
                                .put("type", !row.has("commentId") ? 1 : row.has("replyUserId") ? 3 : 2).put("text", row.optString("text"))
                                .put("links", row.optString("links")).put("commentId", row.optString("commentId"))
                                .put("replyUserId", row.optString("replyUserId")).put("replyRoleId", row.optString("replyRoleId"))
                                .put("replyName", row.optString("replyName"))
                                .put("timeDesc", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(row.optLong("time") * 1000))));
                        if (!listed.contains(of.optString("momentId"))) {
                            listed.add(of.optString("momentId"));
                            moments.put(of);
                        }
                    }
                }
                return ok(new JSONObject().put("list", list).put("momentList", moments).put("hasMore", 0));
            }
            if (path.equals("/circle/leave")) {
                // the member (friendUserId, whom an admin removes; else the asker) leaves the circle (cleId): their join
                // and member rows go, so the circle's members and their circles no longer hold it; data true when they did
                String member = params.getOrDefault("friendUserId", "0").equals("0") ? me : params.get("friendUserId");
                boolean left = false;
                for (String ships : Arrays.asList("circle.join", "circle.users")) {
                    left |= table(ships).removeIf(ship -> ship.optString("circleId").equals(params.get("cleId"))
                            && ship.optString("userId").equals(member));
                }
                return ok(left);
            }
            if (path.equals("/circle/mylist")) {
                JSONArray mine = new JSONArray();
                for (JSONObject circle : table("circles")) {
                    if (joined(circle, me)) {
                        // as Circle.parse reads a circle: its id is cleId
                        mine.put(new JSONObject(circle.toString()).put("cleId", circle.opt("circleId")));
                    }
                }
                return ok(new JSONObject().put("list", mine));
            }
            return null;
        }

        /** The name of the seeded "places" row nearest to the point, or "" when there is none. */
        private String placeAt(double lat, double lng) {
            JSONObject near = null;
            for (JSONObject place : table("places")) {
                if (near == null || Math.hypot(place.optDouble("latitude") - lat, place.optDouble("longitude") - lng)
                        < Math.hypot(near.optDouble("latitude") - lat, near.optDouble("longitude") - lng)) {
                    near = place;
                }
            }
            return near == null ? "" : near.optString("name");
        }

        /**
         * A copy of a moment row as the user sees it: isLike 1 when the user's like is in its likeList, else 0; canAdd 1
         * when its author is another user whom the user does not follow (no friends row of theirs names the author), else 0.
         */
        private JSONObject seenBy(JSONObject moment, String userId) throws JSONException {
            JSONArray likes = array(moment, "likeList");
            int liked = 0;
            for (int i = 0; i < likes.length(); i++) {
                liked |= likes.getJSONObject(i).optString("userId").equals(userId) ? 1 : 0;
            }
            String author = moment.optString("userId");
            boolean follows = author.equals(userId);
            for (JSONObject row : table("friends")) {
                follows |= row.optString("userId").equals(userId) && (row.optString("friendUserId").equals(author)
                        || Arrays.asList(row.optString("friendUserIds").split(",")).contains(author));
            }
            return headed(moment).put("isLike", liked).put("canAdd", follows ? 0 : 1);
        }

        /**
         * A copy of a moment row with its author's current head picture (the user's avatar) as icon, and each of its
         * comments' (commentList) as avatar; a comment row's own as avatar. An author who is no user keeps the row's.
         */
        private JSONObject headed(JSONObject row) throws JSONException {
            JSONObject copy = new JSONObject(row.toString());
            JSONObject author = find(table("users"), "userId", row.optString("userId"));
            if (author != null) {
                copy.put(row.has("commentId") ? "avatar" : "icon", author.optString("avatar"));
            }
            if (!row.has("commentId") && row.has("commentList")) {
                JSONArray comments = array(row, "commentList");
                for (int i = 0; i < comments.length(); i++) {
                    comments.put(i, headed(comments.getJSONObject(i)));
                }
                copy.put("commentList", comments.toString());
            }
            return copy;
        }

        /** Whether the user joined the circle (/circle/join) or is one of its members (circle.users). */
        private boolean joined(JSONObject circle, String userId) {
            List<JSONObject> ships = new ArrayList<>(table("circle.join"));
            ships.addAll(table("circle.users"));
            for (JSONObject ship : ships) {
                if (ship.optString("circleId").equals(circle.optString("circleId")) && ship.optString("userId").equals(userId)) {
                    return true;
                }
            }
            return false;
        }

        /** A list that a row keeps as JSON text (likeList, commentList, cleIds); empty when it has none. */
        private static JSONArray array(JSONObject row, String key) throws JSONException {
            String text = row == null ? "" : row.optString(key);
            return new JSONArray(text.isEmpty() ? "[]" : text);
        }

        /**
         * A chat room (roleId: a "groups" or "game.chatgroups" row) entered (action 1) or left by the
         * roles of platzoneId ("|"-joined): the room keeps who is in it (members), so that the
         * messages sent to it reach them; the answer is the room with its online count and the
         * entering role as it speaks there (fromRoleName, fromRoleIcon). A role kicked out of it
         * (/game/kickout) is refused its entering, with -30175 and the kick's reason (kickOutReason).
         */
        private JSONObject enterRoom(Map<String, String> params) throws JSONException {
            JSONObject room = find(table("groups"), "groupId", params.get("roleId"));
            room = room != null ? room : find(table("game.chatgroups"), "groupId", params.get("roleId"));
            // a battle group's hall (a group whose rooms, "groups" rows, name it as parentGroupId) is entered in a room: the asked one (offsetSeq), else its first
            List<JSONObject> rooms = new ArrayList<>();
            for (JSONObject row : table("groups")) {
                if (room != null && row.optString("parentGroupId").equals(room.optString("groupId"))) {
                    rooms.add(row);
                }
            }
            JSONObject asked = find(rooms, "groupId", params.get("offsetSeq"));
            room = asked != null ? asked : rooms.isEmpty() ? room : rooms.get(0);
            if (room == null) {
                return envelope(0, ERR_PARAM, "聊天室不存在", null);
            }
            for (JSONObject kick : table("kicks")) {
                if ("1".equals(params.get("action")) && kick.optString("groupId").equals(params.get("roleId"))
                        && Arrays.asList(String.valueOf(params.get("platzoneId")).split("\\|")).contains(kick.optString("roleId"))) {
                    // a role kicked out of the room: refused, with the kick's reason, as the chat screens read it
                    return envelope(0, -30175, "你已被踢出该聊天室", new JSONObject().put("kickOutReason", kick.optString("kickOutReason")));
                }
            }
            JSONArray members = room.has("members") ? room.getJSONArray("members") : new JSONArray();
            room.put("members", members);
            String[] roles = String.valueOf(params.get("platzoneId")).split("\\|");
            for (String role : roles) {
                for (int i = members.length() - 1; i >= 0; i--) {
                    if (members.getString(i).equals(role)) {
                        members.remove(i);
                    }
                }
                if ("1".equals(params.get("action"))) {
                    members.put(role);
                }
            }
            JSONObject reply = new JSONObject(room.toString());
            reply.remove("members");
            reply.remove("admins");
            JSONObject self = find(table("roles"), "roleId", roles[0]);
            if (self != null) {
                reply.put("fromRoleName", self.optString("roleName")).put("fromRoleIcon", self.optString("roleIcon"));
            }
            return ok(reply.put("onlineNum", members.length()));
        }

        /**
         * A group's announcement: setgroupnotice keeps the text with its time and the posting role's
         * name; both answer it, with isManager for the group's owner and admins.
         */
        private JSONObject notice(Map<String, String> params, boolean set) throws JSONException {
            JSONObject group = find(table("groups"), "groupId", params.get("groupId"));
            if (group == null) {
                return envelope(0, ERR_PARAM, "群不存在", null);
            }
            String roleId = String.valueOf(params.get("roleId"));
            if (set) {
                JSONObject poster = find(table("roles"), "roleId", roleId);
                group.put("notice", params.get("notice")).put("noticeTime", System.currentTimeMillis() / 1000)
                        .put("managerName", poster == null ? "" : poster.optString("roleName"));
            }
            return ok(new JSONObject().put("notice", group.optString("notice")).put("noticeTime", group.optLong("noticeTime"))
                    .put("managerName", group.optString("managerName"))
                    .put("isManager", roleId.equals(group.optString("owner")) || group.optString("admins").contains("\"" + roleId + "\"")));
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
            List<JSONObject> all = new ArrayList<>(table(table));
            if (table.equals("moments")) {
                // the app takes a larger moment id for a newer moment, and a feed's page as newest first (FeedManager)
                all.sort((a, b) -> Long.compare(b.optLong("momentId"), a.optLong("momentId")));
            }
            for (JSONObject row : all) {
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
                    // a comment with its author's current head picture
                    rows.put(table.equals("comments") ? headed(row) : row);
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
