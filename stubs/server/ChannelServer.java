/*
 * Stand-in for the channel's backend server (not in this repo, not to be had here): a small
 * HTTPS server on 127.0.0.1:443 that answers what the SDK asks of it, each answer computed from
 * the request, with its state in memory. The hosts file beside it points the SDK's host names
 * here, and server.p12 holds its self-signed certificate for them (password changeit).
 * Run: java stubs/server/ChannelServer.java stubs/server/server.p12
 * It ends when the process that started it ends.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routes every request by its path through one handler, which parses both the form body and the
 * raw query, picks the answer by path with a 404 for any other path, and closes the exchange even
 * when answering throws. Its state is three concurrent maps: a user id per name, where the first
 * name seen gets 10001, a password per user, and the last role form per client, app, server and
 * role id. JSON is built by hand, each page has one button whose script calls the page's Android
 * bridge, and button images are 48-pixel circles drawn for each request.
 */
public class ChannelServer {
    static final Map<String, String> userIds = new ConcurrentHashMap<>();
    static final Map<String, String> passwords = new ConcurrentHashMap<>();
    static final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ChannelServer::handle);
        server.start();
        ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
            String self = "https://" + ex.getRequestHeaders().getFirst("Host");
            switch (path) {
                case "/channel/geturl": {
                    String qid = form.getOrDefault("q_id", "");
                    if (qid.matches("\\d+")) {
                        send(ex, "application/json", json("status", 100, "msg", "ok", "base_url", self, "sdk_url", self));
                    } else {
                        send(ex, "application/json", json("status", 101, "msg", "unknown q_id: " + qid));
                    }
                    break;
                }
                case "/other/login": {
                    String name = form.getOrDefault("user_name", "");
                    if (name.isEmpty()) {
                        send(ex, "application/json", json("status", 101, "msg", "user_name is empty"));
                        break;
                    }
                    String id = userIds.computeIfAbsent(name, n -> String.valueOf(10001 + userIds.size()));
                    send(ex, "application/json", json("status", 100, "msg", "ok", "user_id", id,
                            "user_name", name, "user_token", UUID.randomUUID().toString()));
                    break;
                }
                case "/v8/user/uprole": {
                    String missing = "";
                    for (String key : new String[] {"role-role_id", "role-role_name", "role-server_id"}) {
                        if (form.getOrDefault(key, "").isEmpty()) missing += " " + key;
                    }
                    if (!missing.isEmpty()) {
                        send(ex, "application/json", json("code", 400, "msg", "missing:" + missing));
                        break;
                    }
                    roles.put(form.get("client_id") + "/" + form.get("app_id") + "/" + form.get("role-server_id")
                            + "/" + form.get("role-role_id"), form);
                    send(ex, "application/json", json("code", 200, "msg", "role " + form.get("role-role_name")
                            + " saved, event " + form.get("role-event")));
                    break;
                }
                case "/sdkapi/changepwd": {
                    Map<String, String> data = parse(form.get("data"));
                    String user = data.getOrDefault("username", "");
                    String pwd = data.getOrDefault("password", "");
                    if (user.isEmpty() || pwd.isEmpty()) {
                        send(ex, "application/json", json("status", 200, "msg", "username and password must not be empty"));
                    } else {
                        passwords.put(user, pwd);
                        send(ex, "application/json", json("status", 100, "msg", "password changed for " + user));
                    }
                    break;
                }
                case "/other/login.html":
                    send(ex, "text/html", page("Login", "<input id=n placeholder='user name'>",
                            "fetch('/other/login',{method:'POST',body:'user_name='+encodeURIComponent(n.value)})"
                                    + ".then(r=>r.json()).then(u=>Android.backToApp(u.user_id,u.user_name,'','',u.user_token))",
                            "Log in"));
                    break;
                case "/other/float/float.html":
                    send(ex, "text/html", page("Account", "<p>" + escape(query.get("user_name")) + " ("
                            + escape(query.get("user_id")) + ")</p>", "Android.backToApp()", "Back to game"));
                    break;
                case "/game/payh5/":
                    send(ex, "text/html", page("Pay", "<p>Order " + escape(query.get("order_number")) + ", "
                            + escape(query.get("product_price")) + ": unpaid</p>", "Android.backToApp()", "Back to game"));
                    break;
                case "/sdkapi/server.html":
                    send(ex, "text/html", page("Customer service", "", "Android.backToApp()", "Back to game"));
                    break;
                case "/sdkapi/giftbag.html":
                    send(ex, "text/html", page("Gift bag", "", "Android.backToApp()", "Back to game"));
                    break;
                case "/other/images/float/button0.png":
                    sendImage(ex, Color.ORANGE);
                    break;
                case "/other/images/float/button1.png":
                    sendImage(ex, Color.BLUE);
                    break;
                case "/other/images/float/button4.png":
                    sendImage(ex, Color.GREEN);
                    break;
                default:
                    ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        if (form == null) return values;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static String json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            if (i > 0) out.append(',');
            out.append('"').append(pairs[i]).append("\":");
            Object value = pairs[i + 1];
            out.append(value instanceof Integer ? value.toString()
                    : "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }
        return out.append('}').toString();
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String page(String title, String body, String script, String button) {
        return "<!DOCTYPE html><html><head><meta charset=utf-8><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "<button onclick=\"" + script + "\">" + button + "</button></body></html>";
    }

    static void sendImage(HttpExchange ex, Color color) throws Exception {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillOval(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        ex.getResponseBody().write(png.toByteArray());
    }

    static void send(HttpExchange ex, String type, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
