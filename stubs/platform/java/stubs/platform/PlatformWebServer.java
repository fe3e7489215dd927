/*
 * Stand-in for the 5Gwan platform's web API (sign-in and billing service), run on this machine:
 *   java stubs/platform/java/stubs/platform/PlatformWebServer.java [port]   (default 9000)
 * The client reaches it through the "platform.web.url" setting (com.cyberio.ResUtil.PLATFORM_URL).
 * Accounts, tokens and the game logins the SDK reports live in memory. Replies are JSON
 * {state, data{...}}. Billing answers unpaid: the pay page offers Alipay and UnionPay, the Alipay
 * order goes to the unpaid Alipay stand-in and the UnionPay order is refused.
 */
package stubs.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class PlatformWebServer {
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final AtomicInteger orders = new AtomicInteger();
    /** The game logins the SDK reported (collect): "user@server", the user "" when nobody is signed in. */
    private final List<String> gameLogins = new ArrayList<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
        HttpServer server = start(port);
        System.out.println("platform web stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the stand-in on this machine, on the port given (0: a free one). */
    public static HttpServer start(int port) throws IOException {
        return serve(port).server;
    }

    /** Starts the stand-in as start does, for a caller that asks its state. */
    public static PlatformWebServer serve(int port) throws IOException {
        PlatformWebServer stub = new PlatformWebServer();
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> gameLogins() {
        return new ArrayList<>(gameLogins);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String path = ex.getRequestURI().getPath();
        System.out.println("[platform web] " + path);
        String user = tokens.get(p.getOrDefault("token", ""));
        String body;
        String type = "application/json; charset=utf-8";
        switch (path) {
            case "/user/login.php": {
                String name = p.getOrDefault("username", "");
                body = name.equals("") || !p.getOrDefault("password", "").equals(passwords.get(name))
                        ? fail("账号或密码错误") : login(name);
                break;
            }
            case "/user/register.php": {
                String name = p.getOrDefault("username", "");
                String password = p.getOrDefault("password", "");
                if (name.equals("") || password.equals("")) {
                    body = fail("请输入账号和密码");
                } else if (passwords.containsKey(name)) {
                    body = fail("账号已存在");
                } else {
                    passwords.put(name, password);
                    body = login(name);
                }
                break;
            }
            case "/user/modify_password.php":
                if (user == null) {
                    body = fail("请先登录");
                } else {
                    passwords.put(user, p.getOrDefault("password", ""));
                    body = ok("\"msg\":\"密码已修改\"");
                }
                break;
            case "/user/find_password.php":
                body = fail("此服务器不提供找回密码");
                break;
            case "/user/logout.php":
                tokens.remove(p.getOrDefault("token", ""));
                body = ok("");
                break;
            case "/collect/game_login_collect.php":
                // The SDK sends the game server under a key its source leaves blank.
                gameLogins.add(p.getOrDefault("username", "") + "@" + p.getOrDefault("", ""));
                body = ok("");
                break;
            case "/user/login_success.php":
            case "/user/mobile_install.php":
                body = ok("");
                break;
            case "/platform/game_app_package.php":
                body = ok("\"apk_package\":\"\",\"package_url\":\"\",\"notice\":\"\"");
                break;
            case "/pay/pay_step1.php":
                type = "text/html; charset=utf-8";
                body = payPage(ex, p, user);
                break;
            case "/pay/alipay_order.php":
                // Alipay order string; the Alipay stand-in answers it unpaid.
                type = "text/plain; charset=utf-8";
                body = "out_trade_no=\"" + orders.incrementAndGet() + "\"&subject=\"" + p.getOrDefault("object", "")
                        + "\"&total_fee=\"" + p.getOrDefault("money", "0") + "\"";
                break;
            case "/pay/unionpay_order.php":
                body = "{\"state\":0,\"data\":{}}";
                break;
            default:
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String login(String name) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, name);
        return ok("\"username\":" + quote(name) + ",\"token\":\"" + token + "\"");
    }

    private static String ok(String data) {
        return "{\"state\":1,\"data\":{" + data + "}}";
    }

    private static String fail(String msg) {
        return "{\"state\":0,\"data\":{\"msg\":" + quote(msg) + "}}";
    }

    private String payPage(HttpExchange ex, Map<String, String> p, String user) {
        if (user == null)
            return "<html><body>请先登录</body></html>";
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String query = "token=" + enc(p.getOrDefault("token", "")) + "&money=" + enc(p.getOrDefault("money", "0"))
                + "&object=" + enc(p.getOrDefault("object", ""));
        return "<html><body><p>" + html(user) + "：" + html(p.getOrDefault("money", "0")) + " 元</p>"
                + "<button onclick=\"fgwan.alipay('" + base + "/pay/alipay_order.php?" + query + "')\">支付宝</button>"
                + "<button onclick=\"fgwan.unionpay('" + base + "/pay/unionpay_order.php?" + query + "')\">银联</button>"
                + "</body></html>";
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        parse(query, p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        parse(bytes.toString(StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty())
            return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
