package marketserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the market API server (the real one cannot be had here): a plain HTTP server on
 * 127.0.0.1, on a port chosen at start, with a small in-memory catalog of apps. Every answer is
 * computed from the request and the catalog. API paths are under /apm/intl/; the APK files that
 * download answers name are served under /file/ with range requests; app icons, under the
 * /thumbnail/ image host its update answers name, are generated squares. Statistics uploads are
 * accepted and counted; activation uploads, sealed with the app's certificate, are opened with the
 * private half kept here and their records counted by package.
 *
 * Start it with: java -cp target/classes:$(cat target/cp.txt) marketserver.MarketServer [port]
 * (see README.md); the app is pointed at it by its host setting (staging mode, pref_key_host).
 */
public class MarketServer {
    private static final String API = "/apm/intl/";

    /** One catalog entry: an app at its newest version, with its APK. */
    public static final class App {
        public final String appId;
        public final String packageName;
        public final String displayName;
        public final int versionCode;
        public final String versionName;
        public final String category;
        public final byte[] apk;
        public final String apkHash;
        /** When this version was put in the catalog (ms). */
        public final long updateTime = System.currentTimeMillis();
        /** A system app of the maker's phones: its update goes out under miuiApp, not listApp. */
        public boolean system;

        public App(String appId, String packageName, String displayName, int versionCode, String versionName,
                String category) {
            this.appId = appId;
            this.packageName = packageName;
            this.displayName = displayName;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.category = category;
            this.apk = buildApk(packageName, versionCode, versionName);
            this.apkHash = md5(apk);
        }

        int categoryId() {
            return Math.abs(category.hashCode() % 1000);
        }

        String fileName() {
            return packageName + "-" + versionCode + ".apk";
        }

        /** The main expansion file (OBB) the app fetches beside its APK, or null. */
        public byte[] mainObb;

        /** Gives the app a main expansion file of the given size, served under /file/. */
        public App withMainObb(int size) {
            byte[] line = (packageName + " " + versionCode + " expansion data\n").getBytes(StandardCharsets.UTF_8);
            mainObb = new byte[size];
            for (int i = 0; i < size; i++) {
                mainObb[i] = line[i % line.length];
            }
            return this;
        }

        /** The expansion file's name as Android names it: main.<versionCode>.<package>.obb. */
        String mainObbName() {
            return "main." + versionCode + "." + packageName + ".obb";
        }
    }

    private final HttpServer server;
    private final Map<String, App> catalog = new LinkedHashMap<>();
    private final Map<String, AtomicInteger> uploads = new ConcurrentHashMap<>();
    /** Activation records opened from statistics/appactive uploads, by package. */
    private final Map<String, AtomicInteger> activations = new ConcurrentHashMap<>();
    /** Caller packages allowed to start downloads from their mini cards. */
    private final java.util.Set<String> downloadGrants = new java.util.HashSet<>();
    /** Cloud config items the server's operator has set (key to item), sent with every config sync. */
    private final Map<String, JSONObject> cloudConfig = new LinkedHashMap<>();
    /** The client config the server hands out (config/client; config/mimarket for self-update): text, md5, version. */
    private JSONObject clientConfig;
    /** Milliseconds to wait after each 32 bytes of a served file (0: all at once), as a slow network would. */
    public volatile int filePace;

    public MarketServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        addApp(new App("1001", "com.example.notes", "Notes", 30, "3.0", "Productivity"));
        addApp(new App("1002", "com.example.weather", "Weather", 12, "1.2", "Tools"));
        addApp(new App("1003", "com.example.camera", "Camera", 7, "0.7", "Photography"));
        addApp(new App("1050", "com.example.game", "Game", 3, "0.3", "Games").withMainObb(4096));
        App games = new App("3001", "com.xiaomi.glgm", "Games", 5, "0.5", "Games");
        games.system = true;
        addApp(games);
        String value = "{\"autoUpdateBatchSize\":3}";
        setClientConfig(value, md5(value.getBytes(StandardCharsets.UTF_8)), 2);
    }

    public static void main(String[] args) throws IOException {
        MarketServer server = new MarketServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("market server on 127.0.0.1:" + server.getPort() + " (pref_key_host=127.0.0.1:"
                + server.getPort() + ")");
    }

    public MarketServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void addApp(App app) {
        catalog.put(app.packageName, app);
    }

    /** Lets a caller app start downloads from its mini cards (the server's download grant). */
    public synchronized void grantDownloads(String callerPackage) {
        downloadGrants.add(callerPackage);
    }

    /** Sets one cloud config item (such as "c_minicard_active") for the clients' next sync. */
    public synchronized void putConfig(String key, JSONObject item) {
        cloudConfig.put(key, item);
    }

    /** Sets the client config the server holds: its text, the md5 sent with it, and its version. */
    public synchronized void setClientConfig(String value, String md5, int versionCode) {
        try {
            clientConfig = new JSONObject().put("value", value).put("md5", md5).put("versionCode", versionCode);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** How many uploads a statistics path (such as "statistics/appactive") has received. */
    public int getUploadCount(String path) {
        AtomicInteger count = uploads.get(path);
        return count == null ? 0 : count.get();
    }

    /** How many activation records of a package statistics/appactive uploads have carried. */
    public int getActivationCount(String packageName) {
        AtomicInteger count = activations.get(packageName);
        return count == null ? 0 : count.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = readParams(exchange);
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/file/")) {
                serveFile(exchange, path.substring("/file/".length()));
                return;
            }
            if (path.startsWith("/thumbnail/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", icon(path));
                return;
            }
            JSONObject answer = path.startsWith(API) ? answer(path.substring(API.length()), params, host) : null;
            if (answer == null) {
                send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private synchronized JSONObject answer(String api, Map<String, String> params, String host) throws JSONException {
        String fileHost = "http://" + host + "/file/";
        if (api.equals("statistics/appactive")) {
            // The app seals these parameters with its certificate (tserver.cer): opened with the
            // private half, then each activation record is counted under its package.
            JSONArray records = new JSONArray(new JSONObject(openSealed(params.get("params"))).getString("log"));
            for (int i = 0; i < records.length(); i++) {
                String packageName = records.getJSONObject(i).getString("packageName");
                int count = activations.computeIfAbsent(packageName, k -> new AtomicInteger()).incrementAndGet();
                System.out.println("market server: activation of " + packageName + " counted (" + count + ")");
            }
        }
        if (api.startsWith("statistics/")) {
            int count = uploads.computeIfAbsent(api, k -> new AtomicInteger()).incrementAndGet();
            return new JSONObject().put("result", "ok").put("received", count);
        }
        switch (api) {
            case "updateinfo/v2": {
                // The posted packages' updates: the catalog's system apps under miuiApp, the others under listApp.
                Map<String, App> others = newerApps(params);
                Map<String, App> system = new LinkedHashMap<>();
                for (App app : others.values()) {
                    if (app.system) {
                        system.put(app.packageName, app);
                    }
                }
                others.keySet().removeAll(system.keySet());
                return new JSONObject().put("host", fileHost).put("thumbnail", "http://" + host + "/thumbnail/")
                        .put("listApp", appsJson(others, fileHost)).put("miuiApp", appsJson(system, fileHost));
            }
            case "updateinfo/diffsize": {
                // No delta files are kept: the "diff" of an update is its whole APK.
                JSONArray list = new JSONArray();
                for (App app : newerApps(params).values()) {
                    list.put(new JSONObject().put("id", app.appId).put("diffFileSize", app.apk.length));
                }
                return new JSONObject().put("apkDiffInfoList", list);
            }
            case "updateinfo/mimarket":
                // The market's own package, when the catalog has a newer version of it.
                return new JSONObject().put("host", fileHost).put("listApp", appsJson(newerApps(params), fileHost));
            case "apps": {
                JSONArray apps = new JSONArray();
                for (App app : requested(params)) {
                    apps.put(new JSONObject().put("host", fileHost).put("app", appJson(app, fileHost)).put("grantCode", 0));
                }
                return new JSONObject().put("apps", apps);
            }
            case "app": {
                // The detail of the one app named by the posted packageName (or appId), as app/<id>.
                Collection<App> apps = requested(params);
                return apps.isEmpty() ? null
                        : new JSONObject().put("host", fileHost).put("app", appJson(apps.iterator().next(), fileHost));
            }
            case "desktopfolder/category": {
                // The category of the first posted package the catalog knows.
                Collection<App> apps = requested(params);
                App app = apps.isEmpty() ? null : apps.iterator().next();
                return app == null ? null
                        : new JSONObject().put("categoryId", app.categoryId()).put("categoryName", app.category);
            }
            case "desktopfolder/recapps": {
                // Catalog apps that are not among the posted (installed) packages.
                Map<String, App> others = new LinkedHashMap<>(catalog);
                for (String name : params.getOrDefault("packageName", "").split(",")) {
                    others.remove(name.trim());
                }
                return new JSONObject().put("sid", params.getOrDefault("folderName", ""))
                        .put("cacheTime", 3600000L).put("listApp", appsJson(others, fileHost));
            }
            case "config": {
                // The operator's items, and the region's dynamic host: this server, as the client reached it.
                JSONObject config = new JSONObject();
                for (Map.Entry<String, JSONObject> item : cloudConfig.entrySet()) {
                    config.put(item.getKey(), item.getValue());
                }
                return config.put("c_selfDns", new JSONObject().put("value", new JSONObject().put("domain", host)));
            }
            case "config/client":
            case "config/mimarket":
                return new JSONObject().put("clientConfig", clientConfig);
            case "miniCard/app": {
                // The card of the requested app; an authenticated caller with a download grant
                // gets grant code 2 (checked against the client's quota), any other caller 0;
                // a granted silent request also gets the silent-download action.
                Collection<App> apps = requested(params);
                if (apps.isEmpty()) {
                    return new JSONObject(); // no "app": the package is not in the catalog
                }
                App app = apps.iterator().next();
                boolean granted = params.containsKey("authVersion")
                        && downloadGrants.contains(params.getOrDefault("callerPackage", ""));
                JSONObject card = new JSONObject().put("host", fileHost)
                        .put("app", appJson(app, fileHost).put("grantCode", granted ? 2 : 0));
                if (granted && "silent".equals(params.get("floatCardStateType"))) {
                    // a granted caller that downloads without a card (the download service binder)
                    card.getJSONObject("app").put("authResult", new JSONObject().put("actionType", "silentDownload"));
                }
                return params.getOrDefault("type", "").contains("download") ? card.put("download", bundleJson(app, fileHost)) : card;
            }
            case "action/serverTime":
                return new JSONObject().put("serverTimestamp", System.currentTimeMillis());
            default:
                break;
        }
        Matcher selfDownload = Pattern.compile("download/mimarket/([^/]+)").matcher(api);
        if (selfDownload.matches()) {
            App app = byId(selfDownload.group(1));
            return app == null ? null : new JSONObject().put("host", fileHost).put("apk", app.fileName())
                    .put("apkHash", app.apkHash).put("fitness", 0)
                    .put("releaseKeyHash", md5((app.packageName + ":key").getBytes(StandardCharsets.UTF_8)));
        }
        Matcher download = Pattern.compile("download/([^/]+)").matcher(api);
        if (download.matches()) {
            App app = byId(download.group(1));
            return app == null ? null : bundleJson(app, fileHost);
        }
        Matcher expansion = Pattern.compile("edownload/package/([^/]+)").matcher(api);
        if (expansion.matches()) {
            // The expansion files of a catalog app: its main OBB when it has one, else none.
            App app = catalog.get(expansion.group(1));
            JSONObject files = app == null ? null : new JSONObject().put("host", fileHost);
            if (app != null && app.mainObb != null) {
                files.put("mainExpansionPack", app.mainObbName()).put("mainExpansionPackSize", app.mainObb.length)
                        .put("mainExpansionPackHash", md5(app.mainObb)).put("mainExpansionPackFileName", app.mainObbName());
            }
            return files;
        }
        Matcher detail = Pattern.compile("(?:app|miniCard/app)/([^/]+)").matcher(api);
        if (detail.matches()) {
            // app/appinfo names the app by its appId (or packageName) parameter
            String key = "appinfo".equals(detail.group(1)) ? params.getOrDefault("appId", "") : detail.group(1);
            App app = byId(key);
            if (app == null && "appinfo".equals(detail.group(1))) {
                app = catalog.get(params.getOrDefault("packageName", ""));
            } else if (app == null) {
                app = catalog.get(detail.group(1));
            }
            return app == null ? null : new JSONObject().put("host", fileHost).put("app", appJson(app, fileHost));
        }
        return null;
    }

    /** The catalog apps newer than the posted installed ones (packageName and versionCode lists). */
    private Map<String, App> newerApps(Map<String, String> params) {
        Map<String, App> newer = new LinkedHashMap<>();
        String[] packages = params.getOrDefault("packageName", "").split(",");
        String[] versions = params.getOrDefault("versionCode", "").split(",");
        for (int i = 0; i < packages.length; i++) {
            App app = catalog.get(packages[i].trim());
            int installed = i < versions.length && !versions[i].trim().isEmpty() ? Integer.parseInt(versions[i].trim()) : -1;
            if (app != null && app.versionCode > installed) {
                newer.put(app.packageName, app);
            }
        }
        return newer;
    }

    /** The catalog apps named by packageName (or appId), comma-separated. */
    private Collection<App> requested(Map<String, String> params) {
        Map<String, App> found = new LinkedHashMap<>();
        String names = params.getOrDefault("packageName", params.getOrDefault("packageNames", ""))
                + "," + params.getOrDefault("appId", "");
        for (String name : names.split(",")) {
            App app = catalog.containsKey(name.trim()) ? catalog.get(name.trim()) : byId(name.trim());
            if (app != null) {
                found.put(app.packageName, app);
            }
        }
        return found.values();
    }

    private App byId(String appId) {
        for (App app : catalog.values()) {
            if (app.appId.equals(appId)) {
                return app;
            }
        }
        return null;
    }

    private static JSONArray appsJson(Map<String, App> apps, String fileHost) throws JSONException {
        JSONArray list = new JSONArray();
        for (App app : apps.values()) {
            list.put(appJson(app, fileHost));
        }
        return list;
    }

    private static JSONObject appJson(App app, String fileHost) throws JSONException {
        return new JSONObject().put("id", app.appId).put("packageName", app.packageName)
                .put("displayName", app.displayName).put("versionCode", app.versionCode)
                .put("versionName", app.versionName).put("apkSize", app.apk.length).put("updateTime", app.updateTime)
                .put("changeLog", app.displayName + " " + app.versionName).put("fitness", 0)
                .put("releaseKeyHash", md5((app.packageName + ":key").getBytes(StandardCharsets.UTF_8)))
                .put("icon", "icon/" + app.appId + ".png").put("host", fileHost);
    }

    private static JSONObject bundleJson(App app, String fileHost) throws JSONException {
        JSONObject apk = new JSONObject().put("module", "main").put("type", "standalone").put("name", "base")
                .put("url", app.fileName()).put("hash", app.apkHash).put("size", app.apk.length);
        return new JSONObject().put("host", fileHost).put("fitness", 0).put("unfitnessType", 0)
                .put("apkSize", app.apk.length).put("versionCode", app.versionCode).put("versionName", app.versionName)
                .put("releaseKeyHash", md5((app.packageName + ":key").getBytes(StandardCharsets.UTF_8)))
                .put("bspatchVersion", 0).put("downloadCtl", 0).put("compressApkSize", 0)
                .put("apks", new JSONArray().put(apk));
    }

    /** An app's icon on the image host: a 96x96 square in a colour taken from the path. */
    private static byte[] icon(String path) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0x206020 | (path.hashCode() & 0x1f9f1f)));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] file = null;
        synchronized (this) {
            for (App a : catalog.values()) {
                if (a.fileName().equals(name)) {
                    file = a.apk;
                } else if (a.mainObb != null && a.mainObbName().equals(name)) {
                    file = a.mainObb;
                }
            }
        }
        if (file == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        int length = file.length;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("ETag", "\"" + md5(file) + "\"");
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            sendFile(exchange, 200, file);
            return;
        }
        long start;
        long end;
        if (m.group(1).isEmpty()) {
            // bytes=-N: the last N bytes
            start = Math.max(0, length - Long.parseLong(m.group(2)));
            end = length - 1;
        } else {
            start = Long.parseLong(m.group(1));
            end = m.group(2).isEmpty() ? length - 1 : Math.min(length - 1, Long.parseLong(m.group(2)));
        }
        if (start >= length || start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(file, (int) start, part, 0, part.length);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        sendFile(exchange, 206, part);
    }

    private void sendFile(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < body.length; i += 32) {
                out.write(body, i, Math.min(32, body.length - i));
                out.flush();
                if (filePace > 0) {
                    try {
                        Thread.sleep(filePace);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
    }

    /** The query parameters and, for a form POST, the body parameters. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(body.toString(StandardCharsets.UTF_8.name()), params);
            }
        }
        return params;
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * The private half of the statistics key pair made for this stand-in (PKCS#8, base64; RSA 1024,
     * no real key): the app ships the public half as its certificate src/main/assets/tserver.cer.
     */
    private static final String STATISTICS_KEY =
            "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAMKL+VQWq+JJncythlmT/6/9BL8l8aUM2b30TYrvo23gQvXp"
            + "rfjXPj2yhurcrya6+xdSrL98YjoxF6AmPeYzdt36OViuAwYoGtTzHHBWL+inDe7wqVBC47glm3PEdKheWf861nZw4P6w/zV0"
            + "bNn11v5rSEA+AorQe1nzpnq4Fd8VAgMBAAECgYAuWab3b8dXzG46G4WMxgP+6+s7l1CxIBSoexIWbe2j+fA6Ioh+Ztm/XU9j"
            + "mVxpf9bewaXCoWHNt3CHiVTqCYzh/407XsEaQl+57b2ZJsD4JYCLmdQ5vfQxS0e0jlQMRPCnUqdADG2OYyVmflsfEGNuL+8Y"
            + "WSRyxpEM1q0vLRWAqQJBAOnLtft/Vq8bMYSEr3rvqYZxzqK5iDaveeZB0tjnmUS/K/HqNzotgqo4NkQhjojcwee2cNBRmg49"
            + "8TiVAWZ0dV8CQQDVBgAm8qJENIaE3Z3Uba4md9dWkESeOU4o55V5uSc30rJwhmtKSKupEFs8um7hgkbzsa23IVEdd7BJDaPH"
            + "Z6wLAkAyeZWHf51yXpeZOaA9FWLvMMDg5tdenxHdQVbJF29CpVdSejOELvEn2Mz2dpw0Nhzy7rN6djOhYYQjqB/OQ9RXAkA6"
            + "cVcBWHfkNnThZtuyOBUbQK23dgUdU6N53W9I4d88lXWXIYm165IM5Avj8VISVGea3BhIsb9LUlbu8+sG/g5ZAkB57NnBHWz2"
            + "oExVIcAgF6oRmmAwMhbrMue8/T9YljijKqlSDQzIW6qQtmBO0zoYTl9wX17Vfg5QjwzY1ZAG1/MN";

    /**
     * Opens what the app's RsaConnection sealed: base64 of RSA PKCS#1 v1.5 blocks, each sealing
     * up to 117 bytes of the text.
     */
    static String openSealed(String sealed) {
        if (sealed == null) {
            throw new IllegalArgumentException("no sealed params");
        }
        try {
            java.security.interfaces.RSAPrivateKey key = (java.security.interfaces.RSAPrivateKey) java.security.KeyFactory
                    .getInstance("RSA").generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(
                            java.util.Base64.getDecoder().decode(STATISTICS_KEY)));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key);
            byte[] data = java.util.Base64.getDecoder().decode(sealed);
            int block = (key.getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                text.writeBytes(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return text.toString(StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot open the sealed params: " + e, e);
        }
    }

    /** A small zip standing in for the APK: a manifest text naming the package and version. */
    static byte[] buildApk(String packageName, int versionCode, String versionName) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + packageName + "\" versionCode=\"" + versionCode
                    + "\" versionName=\"" + versionName + "\"/>\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
