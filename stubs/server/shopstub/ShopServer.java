// Stand-in for the shop back end: a small working HTTP/HTTPS server that answers the app's endpoints with real state.
package shopstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Serves shop.example, mall.example, mall-api.example and shop-backend.example (all mapped to one address). */
public final class ShopServer {
    /** One endpoint: returns the answer's data, a whole answer (a JSONObject holding "success"), or a PNG's bytes. */
    public interface Api { Object call(Req r) throws Exception; }

    private static final Map<String, Api> routes = new ConcurrentHashMap<>();
    private static boolean started;

    /** key is "act/ctrl" of the query string, e.g. "api/login", "sfk/zz", "user/order". */
    public static void route(String key, Api api) { routes.put(key, api); }

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        Store.load();
        route("api/login", Store::login);
        route("api/getUserInfo", Store::userInfo);
        route("api/updateUser", Store::updateUser);
        HomeApi.register();
        AccountApi.register();
        ProfileApi.register();
        GoodsApi.register();
        OrderApi.register();
        PayApi.register();
        InetAddress addr = InetAddress.getByName("shop.example");
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(addr, 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", ShopServer::handle);
                s.setExecutor(Executors.newFixedThreadPool(4));
                s.start();
            }
            log("shop stand-in listening on " + addr.getHostAddress() + ":80 and :443");
        } catch (BindException e) {
            log("shop stand-in already listening on " + addr.getHostAddress());
        }
    }

    private static SSLContext ssl() throws Exception {
        char[] pass = System.getProperty("shopstub.pass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("shopstub.keystore", "target/stub-keys/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public static synchronized void log(String line) {
        System.out.println("[shop] " + line);
        try (FileWriter w = new FileWriter(System.getProperty("shopstub.log", "target/shop-server.log"), true)) {
            w.write(line + "\n");
        } catch (IOException ignored) {
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** The app's Sign: the key+value strings sorted, joined and MD5-hashed. */
    static String sign(Map<String, String> params) {
        TreeSet<String> pairs = new TreeSet<>();
        params.forEach((k, v) -> { if (!k.equals("sign")) pairs.add(k + v); });
        return Store.md5(String.join("", pairs));
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        Map<String, String> params = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Req r = new Req(query, params);
        String key = r.act + "/" + r.ctrl;
        Api api = routes.get(key);
        log(ex.getRequestMethod() + " " + key + " " + params.keySet());
        Object out;
        if (api == null && ex.getRequestMethod().equals("GET")) {
            send(ex, "text/html", ("<html><head><meta charset=\"utf-8\"><title>" + key + "</title></head><body><h3>"
                    + key + "</h3><p>" + query + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            if (api == null) throw new Fail("unknown endpoint " + key);
            if (params.containsKey("sign") && !params.get("sign").equals(sign(params))) throw new Fail("签名错误");
            out = api.call(r);
            if (out instanceof byte[]) {
                send(ex, "image/png", (byte[]) out);
                return;
            }
            if (!(out instanceof JSONObject && ((JSONObject) out).containsKey("success"))) out = ok(out);
        } catch (Fail f) {
            out = fail(f.getMessage());
        } catch (Exception e) {
            log("error in " + key + ": " + e);
            out = fail("服务器错误");
        }
        send(ex, "application/json", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
    }

    public static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("success", "1");
        o.put("msg", "");
        o.put("data", data == null ? new JSONObject() : data);
        return o;
    }

    public static JSONObject fail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("success", "0");
        o.put("msg", msg);
        return o;
    }

    private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("image") ? type : type + "; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
