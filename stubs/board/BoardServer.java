/*
 * Stand-in for the board server that the app reads (webserver_url), which can't be had here.
 * It answers the app's requests under /android/02_SyneVio/ from a plain data file (the tests
 * and AppHost give stubs/board/board.json) and serves the files beside that data file under
 * /android/image/.
 */
package board;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardServer {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JSONObject data;
    final Path folder;
    final HttpServer server;

    public BoardServer(Path dataFile, int port) throws IOException, JSONException {
        data = new JSONObject(Files.readString(dataFile));
        folder = dataFile.toAbsolutePath().getParent();
        // A post without a date was written when the server started.
        String started = LocalDateTime.now().format(TIME);
        JSONArray boards = data.getJSONArray("boards");
        for (int i = 0; i < boards.length(); i++) {
            JSONArray posts = boards.getJSONObject(i).getJSONArray("posts");
            for (int j = 0; j < posts.length(); j++) {
                JSONObject post = posts.getJSONObject(j);
                if (!post.has("wr_datetime")) post.put("wr_datetime", started);
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/android/02_SyneVio/", this::answer);
        server.createContext("/android/image/", this::image);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        try {
            JSONArray rows = new JSONArray();
            JSONObject board = board(query.get("category"));
            if (path.endsWith("/select_category.php")) {
                JSONArray boards = data.getJSONArray("boards");
                for (int i = 0; i < boards.length(); i++) {
                    rows.put(pick(boards.getJSONObject(i), "category", "display_name", "image_type", "table_name"));
                }
            } else if (path.endsWith("/select_post.php")) {
                if (board != null) posts(board, Integer.parseInt(query.get("page")), rows);
            } else if (path.endsWith("/select_content.php")) {
                JSONObject post = post(board, query.get("wr_id"));
                if (post != null) {
                    rows.put(pick(post, "wr_id", "wr_subject", "wr_name", "wr_datetime", "wr_content", "wr_link1", "image_path")
                            .put("wr_comment", post.getJSONArray("replies").length())
                            .put("image_type", board.getString("image_type")));
                }
            } else if (path.endsWith("/select_reply.php")) {
                JSONObject post = post(board, query.get("wr_id"));
                JSONArray replies = post == null ? new JSONArray() : post.getJSONArray("replies");
                for (int i = 0; i < replies.length(); i++) {
                    JSONObject reply = replies.getJSONObject(i);
                    rows.put(pick(reply, "reply_level", "wr_content", "wr_datetime")
                            .put("wr_name_display", reply.getString("wr_name")));
                }
            } else {
                send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", rows.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException ex) {
            send(exchange, 500, "text/plain", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
        }
    }

    // Row 0 holds the paging numbers, then that page's posts, newest first.
    private void posts(JSONObject board, int page, JSONArray rows) throws JSONException {
        int pagePostCount = data.getInt("page_post_count");
        JSONArray posts = board.getJSONArray("posts");
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = 0; i < posts.length(); i++) sorted.add(posts.getJSONObject(i));
        sorted.sort((a, b) -> b.optString("wr_datetime").compareTo(a.optString("wr_datetime")));
        rows.put(new JSONObject().put("page_post_count", pagePostCount).put("total_count", sorted.size()));
        LocalDateTime dayAgo = LocalDateTime.now().minusDays(1);
        for (int i = (page - 1) * pagePostCount; i >= 0 && i < Math.min(page * pagePostCount, sorted.size()); i++) {
            JSONObject post = sorted.get(i);
            int replies = post.getJSONArray("replies").length();
            boolean recent = LocalDateTime.parse(post.getString("wr_datetime"), TIME).isAfter(dayAgo);
            rows.put(pick(post, "wr_id", "wr_subject", "wr_datetime")
                    .put("wr_comment", replies)
                    .put("wr_comment_display", replies > 0 ? "[" + replies + "]" : "")
                    .put("wr_name_display", post.getString("wr_name"))
                    .put("is_new", recent ? "new" : ""));
        }
    }

    private JSONObject board(String category) throws JSONException {
        JSONArray boards = data.getJSONArray("boards");
        for (int i = 0; i < boards.length(); i++) {
            if (boards.getJSONObject(i).getString("category").equals(category)) return boards.getJSONObject(i);
        }
        return null;
    }

    private JSONObject post(JSONObject board, String wrId) throws JSONException {
        JSONArray posts = board == null ? new JSONArray() : board.getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getString("wr_id").equals(wrId)) return posts.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : keys) row.put(key, from.optString(key));
        return row;
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring("/android/image/".length()));
        if (Files.isRegularFile(file)) {
            // The app reads it through URL.getContent(), which hands back the raw stream only for
            // a type it has no handler for.
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
