/*
 * Stand-in for the app's own servers, which cannot be had here: the API hosts of AppConfig.HOST and
 * HOST_CUTIE and the file hosts the code names (banner.example, poems.example, cdn.example, ...).
 * One small HTTP server (the JDK's com.sun.net.httpserver) answers by Host header and path; the app
 * reaches it through the JVM's http.proxyHost/http.proxyPort. API answers are worked out from the data
 * folder and from what it was sent while it runs; every other host is served as files from
 * <data>/<host>/<path>. Sign-in signs nobody in, so nothing that needs the user is granted.
 *
 * Run it before the app:  java -cp <classes>:<gson> server.CutieServer [port] [data folder]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CutieServer {
    public static final String API = "api.example";
    public static final String CUTIE_API = "cutie-api.example";
    private static final Pattern SIGN = Pattern.compile("[?&]sign=([0-9a-fA-F]{32})");
    private static final Gson GSON = new Gson();

    /** one endpoint of the API */
    public interface Endpoint {
        void answer(Call call) throws IOException;
    }

    private static class Route {
        final String method;
        final String host;
        final Pattern path;
        final Endpoint endpoint;
        /** pages that the app opens in a WebView are not signed */
        boolean signed = true;

        Route(String method, String host, String path, Endpoint endpoint) {
            this.method = method;
            this.host = host;
            this.path = Pattern.compile(path);
            this.endpoint = endpoint;
        }
    }

    private final File data;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Route> routes = new ArrayList<>();
    /** how often each sticker pack was used, by prefix */
    private final Map<String, Integer> statistics = new ConcurrentHashMap<>();
    /** the account, VIP, invite-unlock and upload endpoints */
    public final Accounts accounts;

    public CutieServer(int port, File data) throws IOException {
        this.data = data.getCanonicalFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);

        // the sign-in stand-in: it handles the request and signs nobody in
        route("POST", CUTIE_API, "/v1.0/user/3d_party_login", call -> call.json(200, envelope(false, null)));
        route("POST", CUTIE_API, "/v1.0/user/sticker/statistics", this::statistics);
        // the sticker store: categories, the packs of a category and the VIP packs
        route("GET", API, "/v1.0/stickers_list", call -> call.json(200, envelope(true, json(API + "/stickers_list.json"))));
        route("GET", API, "/v1.0/stickers/(\\d+)", call -> {
            File packs = new File(data, API + "/stickers/" + call.path.group(1) + ".json");
            if (packs.isFile()) call.json(200, envelope(true, json(API + "/stickers/" + packs.getName())));
            else call.error(404, 404, "no such category");
        });
        // the VIP packs: the photo store's, or asked with type=2, the GIF store's
        route("GET", CUTIE_API, "/v1.0/user/vip/stickers", call -> {
            if ("2".equals(call.query.get("type"))) gifPacks(call, 2, true);
            else call.json(200, envelope(true, json(CUTIE_API + "/vip_stickers.json")));
        });
        page(API, "/v1.0/stickers_protocol", API + "/stickers_protocol.html");
        // the GIF sticker packs: the recommended ones (type 1; the VIP ones above)
        route("GET", CUTIE_API, "/v1.0/user/stickers/gif/(\\d+)", call -> gifPacks(call, Integer.parseInt(call.path.group(1)), false));
        accounts = new Accounts(this);
    }

    /** adds an endpoint; path is a regular expression whose groups the endpoint reads from call.path */
    public void route(String method, String host, String path, Endpoint endpoint) {
        routes.add(new Route(method, host, path, endpoint));
    }

    /** a page that the app opens in a WebView (not signed), from a file of the data folder */
    public void page(String host, String path, String file) {
        Route route = new Route("GET", host, path, call -> call.bytes(200, "text/html; charset=utf-8",
                Files.readAllBytes(new File(data, file).toPath())));
        route.signed = false;
        routes.add(route);
    }

    /** a JSON file of the data folder */
    public JsonElement json(String file) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(new File(data, file).toPath()), StandardCharsets.UTF_8), JsonElement.class);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public File getData() {
        return data;
    }

    /** the answer envelope of the API */
    public static Map<String, Object> envelope(boolean result, Object entities) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", true);
        answer.put("result", result);
        answer.put("entities", entities);
        return answer;
    }

    /** nobody is signed in, so every endpoint that needs the user answers the authorisation error */
    public static void notSignedIn(Call call) throws IOException {
        call.error(400, 401, "not signed in");
    }

    private void statistics(Call call) throws IOException {
        JsonObject body = GSON.fromJson(call.body, JsonObject.class);
        if (body == null || !body.has("prefix")) {
            call.json(200, envelope(false, null));
            return;
        }
        String prefix = body.get("prefix").getAsString();
        Map<String, Object> entities = new LinkedHashMap<>();
        entities.put("prefix", prefix);
        entities.put("count", statistics.merge(prefix, 1, Integer::sum));
        call.json(200, envelope(true, entities));
    }

    /**
     * One page of the GIF packs of a type: the packs of gif_stickers.json, each with the GIFs of its
     * folder (stickers.example/gif/<prefix>/<i>.gif, icon.png, cover.png). The page starts at the
     * cursor (0 when none); the answer's cursor is where the next page starts, absent after the last.
     * VIP answers give the packs' full address as prefix, the others a short prefix and prefix_url.
     */
    private void gifPacks(Call call, int type, boolean vip) throws IOException {
        List<JsonObject> packs = new ArrayList<>();
        for (JsonElement pack : json(CUTIE_API + "/gif_stickers.json").getAsJsonArray()) {
            if (pack.getAsJsonObject().get("type_id").getAsInt() == type) {
                packs.add(pack.getAsJsonObject());
            }
        }
        int from = Math.min(packs.size(), Integer.parseInt(call.query.getOrDefault("cursor", "0")));
        int to = Math.min(packs.size(), from + Integer.parseInt(call.query.getOrDefault("limit", "20")));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject pack : packs.subList(from, to)) {
            String prefix = pack.get("prefix").getAsString();
            String url = "http://stickers.example/gif/" + prefix + "/";
            String[] gifs = new File(data, "stickers.example/gif/" + prefix).list((dir, name) -> name.matches("\\d+\\.gif"));
            JsonObject entity = pack.deepCopy();
            entity.addProperty("count", gifs == null ? 0 : gifs.length);
            entity.addProperty("icon", url + "icon.png");
            entity.addProperty("cover", url + "cover.png");
            if (vip) {
                entity.addProperty("prefix", url);
            } else {
                entity.addProperty("prefix_url", url);
                entity.addProperty("is_vip_sticker", type == 2 ? 1 : 0);
            }
            page.add(entity);
        }
        Map<String, Object> answer = envelope(true, page);
        answer.put("cursor", to < packs.size() ? String.valueOf(to) : null);
        call.json(200, answer);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            if (API.equals(host) || CUTIE_API.equals(host) || Accounts.UPYUN.equals(host)) {
                api(host, exchange);
            } else {
                file(host, exchange);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            new Call(exchange, null).error(500, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void api(String host, HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String method = exchange.getRequestMethod();
        for (Route route : routes) {
            Matcher path = route.path.matcher(uri.getRawPath());
            if (route.method.equals(method) && route.host.equals(host) && path.matches()) {
                Call call = new Call(exchange, path);
                // the storage host is UpYun's, not the app's API: the app's signature is not on it
                if (!Accounts.UPYUN.equals(host) && route.signed && !signed(method, uri)) {
                    call.error(403, 403, "bad signature");
                } else {
                    route.endpoint.answer(call);
                }
                return;
            }
        }
        new Call(exchange, null).error(404, 404, "no such endpoint");
    }

    /** the app signs path and query up to "sign=" with md5(method + them) (util/SignatureUtils) */
    private static boolean signed(String method, URI uri) {
        String raw = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        Matcher sign = SIGN.matcher(raw);
        return sign.find() && sign.group(1).equalsIgnoreCase(md5(method + raw.substring(0, sign.start())));
    }

    private void file(String host, HttpExchange exchange) throws IOException {
        // "!thumbnail" asks the image host for a small copy; the stand-in serves the picture itself
        String path = exchange.getRequestURI().getPath().replaceFirst("!thumbnail$", "");
        File file = new File(new File(data, host), path).getCanonicalFile();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()
                || !file.getPath().startsWith(data.getPath() + File.separator)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) {
            // a page without an extension (the game's .../index): told by its first bytes
            type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        }
        send(exchange, 200, type != null ? type : "application/octet-stream", bytes);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** one request to an endpoint: its path match, query, body, and the ways to answer it */
    public static class Call {
        public final HttpExchange exchange;
        public final Matcher path;
        public final Map<String, String> query = new HashMap<>();
        public final byte[] rawBody;
        public final String body;

        Call(HttpExchange exchange, Matcher path) throws IOException {
            this.exchange = exchange;
            this.path = path;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int separator = pair.indexOf('=');
                    if (separator > 0) {
                        query.put(URLDecoder.decode(pair.substring(0, separator), "UTF-8"),
                                URLDecoder.decode(pair.substring(separator + 1), "UTF-8"));
                    }
                }
            }
            rawBody = exchange.getRequestBody().readAllBytes();
            body = new String(rawBody, StandardCharsets.UTF_8);
        }

        /** answers a bean (as JSON) or a JSON text */
        public void json(int code, Object answer) throws IOException {
            String text = answer instanceof String ? (String) answer : GSON.toJson(answer);
            send(exchange, code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public void bytes(int code, String type, byte[] bytes) throws IOException {
            send(exchange, code, type, bytes);
        }

        /** the error answer the app reads: {"message":{"code":N,"message":"…"}} */
        public void error(int httpCode, int code, String message) throws IOException {
            Map<String, Object> inner = new LinkedHashMap<>();
            inner.put("code", code);
            inner.put("message", message);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("message", inner);
            json(httpCode, answer);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        CutieServer server = new CutieServer(port, new File(args.length > 1 ? args[1] : "stubs/server-data"));
        server.start();
        System.out.println("CutieServer on port " + server.getPort() + ", files from " + server.getData()
                + "; start the app with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=" + server.getPort());
    }
}
