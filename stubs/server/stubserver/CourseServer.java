package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the course server behind App.baseUrl, which cannot be had here: a small HTTP server
 * on loopback that answers the app's form POSTs from one data file (stubs/server/courses.json) and
 * the request's parameters, with {"errcode":0,...} on success and a non-zero errcode with an errmsg
 * when the data has no such item. It keeps every request it received, by path.
 */
public class CourseServer {
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();

    public CourseServer(String dataFile, int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The project's data file on a free loopback port.
     */
    public static CourseServer start() throws IOException {
        return new CourseServer("stubs/server/courses.json", 0);
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public List<Map<String, String>> received(String path) {
        return received.getOrDefault(path, new ArrayList<>());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
        JsonObject answer = answer(path, params);
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "/exam/findCategoryByIds":
                return item("exams", p.get("ids"), "no such exam", exam -> copyExcept(exam, "isShow", "redDot"));
            case "/exam/findClassTabbar":
                String flag = p.containsKey("type") ? "redDot" : "isShow";
                return item("exams", p.get("categoryId"), "no such exam", exam -> exam.getAsJsonObject().has(flag)
                        ? under(flag).from(exam.getAsJsonObject().get(flag)) : ok());
            case "/userInfo/getAdList":
                return item("ads", p.get("pageType"), "no ads for this page", under("list"));
            case "/userInfo/addAdRecord":
            case "/index/addGIOMsg":
                return ok();
            case "/zypublicclass/getlivedetail":
                return item("lives", p.get("liveId"), "直播不存在", under("data"));
            case "/live/getvideocodebychannelnumber_v2":
                return item("channels", p.get("channelnumber"), "频道不存在", CourseServer::copyExcept);
            case "/live/getlastplayposition":
                return item("positions", p.get("courseid") + "/" + p.get("code"), "暂无观看记录", CourseServer::copyExcept);
            case "/video/isEvaluateAuditionClass":
                return item("evaluations", p.get("vid"), "no such video",
                        evaluated -> evaluated.getAsBoolean() ? error(2, "已评价") : ok());
            default:
                return null;
        }
    }

    private JsonObject item(String table, String key, String missing, ItemAnswer answer) {
        JsonElement item = key == null ? null : data.getAsJsonObject(table).get(key);
        return item == null ? error(1, missing) : answer.from(item);
    }

    private interface ItemAnswer {
        JsonObject from(JsonElement item);
    }

    /**
     * The item as the answer's value under key.
     */
    private static ItemAnswer under(String key) {
        return item -> {
            JsonObject ok = ok();
            ok.add(key, item);
            return ok;
        };
    }

    private static JsonObject copyExcept(JsonElement item, String... left) {
        JsonObject copy = item.getAsJsonObject().deepCopy();
        for (String key : left) {
            copy.remove(key);
        }
        copy.addProperty("errcode", 0);
        return copy;
    }

    private static JsonObject ok() {
        JsonObject ok = new JsonObject();
        ok.addProperty("errcode", 0);
        return ok;
    }

    private static JsonObject error(int errcode, String errmsg) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", errcode);
        error.addProperty("errmsg", errmsg);
        return error;
    }
}
