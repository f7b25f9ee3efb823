// Stands in for the app's backend, which can't be had here: a small HTTP server (the JDK's
// HttpServer) that answers the app's form POSTs with JSON computed from the request and the state
// kept in memory (Store, seeded from stubs/seed.json). Start: StubServer.start(port) in-process,
// or main() with -Dstub.port (default 8099); point the app at it with SysComfirm.urlBase.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

    interface Api {
        JSONObject call(Req r) throws Exception;
    }

    interface Page {
        void call(Req r, HttpExchange ex) throws Exception;
    }

    static class Req {
        final Map<String, String> p = new HashMap<>();
        String path, host, method;
        Store.Member m;

        /** A missing key, an empty value and the literal "null" all read as "". */
        String get(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        String base() { return "http://" + host + "/"; }
    }

    final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Api> open = new HashMap<>(), secured = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();

    private StubServer(int port) throws Exception {
        store = new Store(System.getProperty("stub.seed", "stubs/seed.json"));
        AccountApi.register(this);
        TradeApi.register(this);
        CatalogApi.register(this);
        pages.put("/stub/img/", this::image);
        pages.put("/stub/headimg/", this::headimg);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to the phone, as a user reads it on the phone; null if none. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(Integer.getInteger("stub.port", 8099));
        System.out.println("stub server at http://127.0.0.1:" + s.port() + "/");
    }

    /** No phone+token needed (log-in, register, pay password reset, payment webhook). */
    void open(String path, Api api) { open.put(path, api); }

    /** Needs a valid token (and the matching phone when sent), else code 605. */
    void secured(String path, Api api) { secured.put(path, api); }

    /** A non-JSON reply (web page, image); a path ending in "/" takes every path below it. */
    void page(String path, Page page) { pages.put(path, page); }

    static JSONObject ok(String msg) throws Exception { return Store.obj("code", "200", "msg", msg); }

    static JSONObject fail(String code, String msg) throws Exception { return Store.obj("code", code, "msg", msg); }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            // "//app/x" parses as a host "app": take the path from the raw text unless it is absolute.
            URI uri = ex.getRequestURI();
            r.path = (uri.getScheme() != null ? uri.getRawPath() : uri.toString().split("[?#]")[0]).replaceAll("/{2,}", "/");
            r.host = ex.getRequestHeaders().getFirst("Host");
            if (r.host == null) r.host = "127.0.0.1:" + port();
            parse(ex.getRequestURI().getRawQuery(), r.p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type == null || type.startsWith("application/x-www-form-urlencoded"))
                parse(new String(body, StandardCharsets.UTF_8), r.p);
            Page page = pages.get(r.path);
            if (page == null) {
                int cut = r.path.lastIndexOf('/');
                page = cut > 0 ? pages.get(r.path.substring(0, cut + 1)) : null;
            }
            if (page != null) {
                synchronized (store) {
                    page.call(r, ex);
                }
                return;
            }
            JSONObject reply;
            synchronized (store) {
                reply = dispatch(r);
            }
            send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=UTF-8",
                    ("{\"code\":\"500\",\"msg\":\"服务器内部错误\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject dispatch(Req r) throws Exception {
        Api api = open.get(r.path);
        if (api == null) {
            api = secured.get(r.path);
            if (api == null) return fail("404", "接口不存在: " + r.path);
            r.m = store.tokens.get(r.get("token"));
            if (r.m == null || (!r.get("phone").isEmpty() && !r.get("phone").equals(r.m.phone)))
                return fail("605", "登录已过期，请重新登录");
        }
        try {
            return api.call(r);
        } catch (NumberFormatException | ArithmeticException e) {
            return fail("400", "参数错误");
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void html(HttpExchange ex, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                + "</h3>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** /stub/img/<name>.png: a plain picture whose colour comes from the name, for seeded photos and icons. */
    private void image(Req r, HttpExchange ex) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((r.path.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
        for (int y = 0; y < 120; y++)
            for (int x = 0; x < 160; x++) img.setRGB(x, y, (x + y) % 40 < 20 ? c.getRGB() : c.darker().getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    /** /stub/headimg/<memberId>.jpg: the image the member sent with updateHeadimg. */
    private void headimg(Req r, HttpExchange ex) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        Store.Member m = store.memberById(name.replace(".jpg", ""));
        if (m == null || m.headimgBytes == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, "image/jpeg", m.headimgBytes);
    }
}
