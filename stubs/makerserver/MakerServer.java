// Stand-in for the maker's server, which can't be had: a small HTTP server on this machine that
// serves the app lists, the ads, their images and the privacy page from the files in data/, and
// keeps the device tokens posted to /diversity/service/storeGCM/<developer>.
package makerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class MakerServer {
    private static final String STORE_PATH = "/diversity/service/storeGCM/";

    private final HttpServer server;
    private final File data;
    /** Posted device tokens, each with its app_id, in the order they came. */
    private final Map<String, String> tokens = new LinkedHashMap<>();

    /** Listens on 127.0.0.1 at the port (0 picks a free one) and serves the files in dataDir. */
    public MakerServer(int port, File dataDir) throws IOException {
        data = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized Map<String, String> tokens() {
        return new LinkedHashMap<>(tokens);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.startsWith(STORE_PATH)) {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String token = form.get("device_token");
            if (token == null || form.get("app_id") == null) {
                send(exchange, 400, "{\"status\":\"false\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            synchronized (this) {
                tokens.put(token, form.get("app_id"));
            }
            send(exchange, 200, "{\"status\":\"true\"}".getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        File file = find(path);
        if (file == null) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String name = file.getName();
        if (name.endsWith(".json") || name.endsWith(".html")) {
            // Links in the data files name this server as ${host}.
            body = new String(body, StandardCharsets.UTF_8).replace("${host}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, body, name.endsWith(".json") ? "application/json"
                : name.endsWith(".html") ? "text/html" : "image/png");
    }

    /** data/<path>, else data/<path>.json, else data/<path without its last part>.json. */
    private File find(String path) {
        if (path.contains("..")) {
            return null;
        }
        File direct = new File(data, path);
        if (direct.isFile()) {
            return direct;
        }
        File json = new File(data, path + ".json");
        if (json.isFile()) {
            return json;
        }
        File parent = new File(data, path.substring(0, path.lastIndexOf('/')) + ".json");
        return parent.isFile() ? parent : null;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
