// Stand-in for the waiter app's platform server, SMS gateway included (see the class comment).
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Stands in for the waiter app's platform server: the API under /api-customer/, its H5 pages,
 * the update file and the photo upload, including the SMS gateway (SMS codes are printed to
 * stdout instead of sent). A plain JDK HTTP server on 127.0.0.1 that keeps all data in memory
 * (Store, seeded from seed.json); every start begins from the seed.
 * <p>
 * Each area of the API registers its routes in a class of its own (see registerAreas).
 */
public class Server {

    /** Answers one request of a route. */
    public interface Handler {
        Reply handle(Req r) throws Exception;
    }

    private static final Gson GSON = new Gson();
    /** The refusal of a call for a shop the waiter isn't bound to. */
    static final String NOT_BOUND = "您不是该店家的服务员，请先绑定店家";
    /** API paths are served under the base that util.Config gives the app with the setting. */
    private static final String API_BASE = "api-customer/v1.3/";

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> api = new HashMap<>();
    private final Map<String, Handler> urls = new HashMap<>();

    /**
     * One line per area: the area class adds its routes with api(...) / url(...).
     */
    private void registerAreas() {
        AccountApi.register(this);
        ShopApi.register(this);
        TableApi.register(this);
        OrderApi.register(this);
        BookApi.register(this);
        MoneyApi.register(this);
        ProfileApi.register(this);
        MoreApi.register(this);
    }

    private Server(int port) throws IOException {
        store = Store.load();
        registerAreas();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port). */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    /** Runs the server; the port is the first argument (default 8080). */
    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[server] listening on " + server.url() + " (app: -Dwaiter.server=" + server.url() + ")");
    }

    /** Base URL, e.g. http://127.0.0.1:8080/ (the value for -Dwaiter.server). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Registers an API call by its path under the API base, e.g. "waiter/login"; returns the
     * handler it replaces (null when none), so a test can put it back.
     */
    public Handler api(String path, Handler handler) {
        return api.put(path, handler);
    }

    /**
     * Registers another address by its path from the root, e.g. "w/reward/rewardLists.html";
     * a path ending in "/" also serves every path below it.
     */
    public void url(String path, Handler handler) {
        urls.put(path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Handler handler = path.startsWith(API_BASE) ? api.get(path.substring(API_BASE.length())) : null;
        if (handler == null) {
            handler = urls.get(path);
        }
        for (Map.Entry<String, Handler> e : urls.entrySet()) {
            if (handler == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                handler = e.getValue();
            }
        }
        System.out.println("[server] " + ex.getRequestMethod() + " /" + path);
        Reply reply;
        try {
            if (handler == null) {
                reply = notFound("接口不存在: /" + path);
            } else {
                reply = handler.handle(new Req(this, ex, path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail("服务器错误: " + e);
            reply.status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.data.length == 0 ? -1 : reply.data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.data);
        }
    }

    /** A reply: HTTP status, content type and bytes. */
    public static final class Reply {
        public int status = 200;
        public final String type;
        public final byte[] data;

        public Reply(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** Success envelope: statusCode "1" and this body ({} when null). */
    public static Reply ok(JsonObject body) {
        return envelope("1", "", body == null ? new JsonObject() : body);
    }

    /** Failure envelope: statusCode "0", errorDesc and an empty body. */
    public static Reply fail(String desc) {
        return fail(desc, new JsonObject());
    }

    /** Failure envelope with this body; a null body is left out (calls that must get no body). */
    public static Reply fail(String desc, JsonObject body) {
        return envelope("0", desc, body);
    }

    /** A fail reply with HTTP status 404, for an address or file that isn't there. */
    public static Reply notFound(String desc) {
        Reply reply = fail(desc);
        reply.status = 404;
        return reply;
    }

    private static Reply envelope(String statusCode, String desc, JsonObject body) {
        JsonObject header = obj("statusCode", statusCode, "errorMsg", obj("errorCode", "", "errorDesc", desc));
        return json(obj("header", header, "body", body));
    }

    /** Raw JSON, no envelope. */
    public static Reply json(JsonElement json) {
        return new Reply("application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** Raw bytes of this content type (images, pages). */
    public static Reply bytes(String type, byte[] data) {
        return new Reply(type, data);
    }

    /** A PNG of a QR code (made with zxing) holding the content, size pixels square. */
    public static Reply qrPng(String content, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return bytes("image/png", png.toByteArray());
    }

    /** A JSON object from key, value pairs; null values are left out, objects go through Gson. */
    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v != null) {
                o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v
                        : v instanceof String ? new JsonPrimitive((String) v) : GSON.toJsonTree(v));
            }
        }
        return o;
    }

    /** Any object (model, list) as JSON through Gson. */
    public static JsonElement tree(Object o) {
        return GSON.toJsonTree(o);
    }

    /** The page the request asks for with currentPage (1-based) and pageSize; the whole list when not asked. */
    public static <T> List<T> page(List<T> list, Req r) {
        if (r.get("currentPage") == null || r.get("pageSize") == null) {
            return list;
        }
        int size = Integer.parseInt(r.get("pageSize"));
        int from = Math.min(list.size(), (Integer.parseInt(r.get("currentPage")) - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    /** A parsed request: query, form, multipart or JSON body, and headers. */
    public static final class Req {
        public final Server server;
        public final Store store;
        public final String path;
        /** Query, form and multipart text fields, and the top-level JSON values, as text. */
        public final Map<String, String> params = new HashMap<>();
        /** Multipart files by field name. */
        public final Map<String, byte[]> files = new HashMap<>();
        /** The JSON body, or null. */
        public JsonObject json;
        private final Headers headers;

        Req(Server server, HttpExchange ex, String path) throws IOException {
            this.server = server;
            this.store = server.store;
            this.path = path;
            this.headers = ex.getRequestHeaders();
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = headers.getFirst("Content-Type") == null ? "" : headers.getFirst("Content-Type");
            if (type.startsWith("application/json")) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    json = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> kv : json.entrySet()) {
                        if (kv.getValue().isJsonPrimitive()) {
                            params.put(kv.getKey(), kv.getValue().getAsString());
                        }
                    }
                }
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
            int pos = indexOf(body, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length + 2;
                int next = indexOf(body, sep, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                Matcher m = name.matcher(head);
                if (m.find()) {
                    if (head.contains("filename=")) {
                        files.put(m.group(1), content);
                    } else {
                        params.put(m.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            for (int i = from; i <= data.length - part.length; i++) {
                int j = 0;
                while (j < part.length && data[i + j] == part[j]) {
                    j++;
                }
                if (j == part.length) {
                    return i;
                }
            }
            return -1;
        }

        /** The param, or null when absent, "" or "null" (the app sends "" + null). */
        public String get(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }

        /** The session: header "session", else param "session"; null when none. */
        public String session() {
            String s = headers.getFirst("session");
            return s == null || s.isEmpty() || "null".equals(s) ? get("session") : s;
        }

        /**
         * The calling waiter: by the session when one is sent, else by the first of these params
         * that carries a waiter id; null when unknown.
         */
        public Store.Waiter waiter(String... idParams) {
            if (session() != null) {
                return store.waiterBySession(session());
            }
            for (String p : idParams) {
                if (get(p) != null) {
                    return store.waiter(get(p));
                }
            }
            return null;
        }

        /**
         * The shop named by param shopId when the calling waiter (found as by waiter(idParams))
         * is bound to it; null otherwise.
         */
        public Store.Shop shop(String... idParams) {
            Store.Waiter w = waiter(idParams);
            return w == null || w.shopId == null || !w.shopId.equals(get("shopId")) ? null : store.shop(w.shopId);
        }
    }
}
