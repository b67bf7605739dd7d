/*
 * Stand-in for the game's server (not rebuilt here), on loopback, on the JDK's HTTP server; with
 * tls, on HTTPS with the JVM's default key store, which the build makes (target/gameserver.p12,
 * for 127.0.0.1) and the tests' JVM also trusts.
 * - api=PayData.save to .../Star.php keeps the payment's data under its payid and answers
 *   {"ret":0,"payid":...}.
 * - A POST of channelid to /push (the notification poll) answers {"push_type":[...],"push":[...]}
 *   as setPushes gave them for that channel, and nothing for a channel without any.
 * Every request is kept as "METHOD URI BODY", so a request sent through it as an HTTP proxy
 * (http.proxyHost) shows where it was going; those get 404.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class GameServer {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, String> payments = new ConcurrentHashMap<String, String>();
    private final Map<String, String> pushes = new ConcurrentHashMap<String, String>();
    private final HttpServer server;

    public GameServer(int port) throws IOException {
        this(port, false);
    }

    public GameServer(int port, boolean tls) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        server = tls ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
        if (tls) {
            try {
                ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void setPushes(String channelid, String pushTypes, String push) {
        pushes.put(channelid, "{\"push_type\":" + pushTypes + ",\"push\":" + push + "}");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(body));
        String path = exchange.getRequestURI().getPath();
        String answer = null;
        if (path.endsWith("/Star.php") && "PayData.save".equals(form.get("api"))) {
            payments.put(form.get("payid"), form.get("data"));
            answer = "{\"ret\":0,\"payid\":" + JSONObject.quote(form.get("payid")) + "}";
        } else if (path.equals("/push") && form.containsKey("channelid")) {
            answer = pushes.containsKey(form.get("channelid")) ? pushes.get(form.get("channelid")) : "";
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
