/*
 * Stand-in for the ad SDK's own server, an ad service that is not rebuilt here: a small HTTP
 * server on 127.0.0.1 that serves the configs of config.json beside this file by app id and ad
 * type (GET /getInfo), the own API's ad answers by app id and ad type (POST /ad), the files under
 * files/ (GET /files/...), and answers 200 to counts (/count) and tracking URLs (/track/...). It
 * records every request. start() points the SDK at it by setting the "lannoto.domain" setting to
 * its address.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    private static final File DIR = new File("stubs/adserver");

    private final HttpServer server;
    private final JSONObject data;
    private final String base;
    private final List<String> requests = new ArrayList<>();

    private AdServer() throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "config.json").toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad config.json", e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port and points the SDK at it. */
    public static AdServer start() throws IOException {
        AdServer adServer = new AdServer();
        System.setProperty("lannoto.domain", "127.0.0.1:" + adServer.server.getAddress().getPort());
        return adServer;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return base;
    }

    /** The requests so far, each "METHOD /path?query", with a POST's body after a space. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The requests whose path starts with this prefix. */
    public synchronized List<String> getRequests(String pathPrefix) {
        List<String> found = new ArrayList<>();
        for (String request : requests) {
            if (request.substring(request.indexOf(' ') + 1).startsWith(pathPrefix)) found.add(request);
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                    + (body.isEmpty() ? "" : " " + body));
        }
        Map<String, String> params = params(query);
        byte[] answer = null;
        String type = "application/json";
        if (path.equals("/getInfo")) {
            answer = lookup("configs", params.get("appid"), params.get("adtype"));
        } else if (path.equals("/ad") && !body.isEmpty()) {
            try {
                JSONObject request = new JSONObject(body);
                answer = lookup("ads", request.optString("sid"), request.optString("at"));
            } catch (JSONException e) {
                answer = null;
            }
        } else if (path.startsWith("/files/")) {
            File file = new File(DIR, path.substring(1));
            if (file.isFile()) {
                answer = Files.readAllBytes(file.toPath());
                type = "application/octet-stream";
            }
        } else if (path.equals("/count") || path.startsWith("/track/")) {
            answer = "ok".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        }
        exchange.close();
    }

    /** data[section][appid][adType] with "{server}" replaced by this server's URL, or null. */
    private byte[] lookup(String section, String appid, String adType) {
        JSONObject byApp = data.optJSONObject(section).optJSONObject(String.valueOf(appid));
        Object answer = byApp == null ? null : byApp.opt(String.valueOf(adType));
        return answer == null ? null : answer.toString().replace("{server}", base).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        return out.toByteArray();
    }
}
