/*
 * Stand-in for the shop's backend (http://app.rental.example and http://app.example), for running the app
 * here: java stubs/ApiServer.java PORT [DATA]. The app reaches it through the JVM's http.proxyHost and
 * http.proxyPort, so both hosts land here. Each reply is computed from the data file (stubs/api-data.tsv):
 *   GET /api/cate                 the games' categories, "热门" first
 *   GET /api/games?cate=&name=    the games of that category (all when cate is empty or "热门") whose name
 *                                 contains name; a category it does not know answers status 404
 *   GET /api/notice, /api/config  the notices, the page links
 * as {"status":"200","message":"","data":[...]}.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    public static void main(String[] args) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/api-data.tsv"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String reply = reply(rows, exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
            byte[] body = reply == null ? new byte[0] : reply.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("ApiServer: port " + args[0] + ", " + rows.size() + " rows");
    }

    static String reply(List<String[]> rows, String path, Map<String, String> query) {
        List<String> items = new ArrayList<>();
        if (path.equals("/api/cate")) {
            Set<String> cates = new LinkedHashSet<>(List.of("热门"));
            for (String[] row : rows) {
                if (row[0].equals("game")) {
                    cates.add(row[1]);
                }
            }
            for (String cate : cates) {
                items.add("{\"cate\":" + quote(cate) + "}");
            }
        } else if (path.equals("/api/games")) {
            String cate = query.getOrDefault("cate", "");
            boolean all = cate.isEmpty() || cate.equals("热门");
            boolean known = all;
            for (String[] row : rows) {
                if (row[0].equals("game") && (all || row[1].equals(cate))) {
                    known = true;
                    if (row[2].contains(query.getOrDefault("name", ""))) {
                        items.add("{\"name\":" + quote(row[2]) + ",\"icon\":" + quote(row[3]) + ",\"url\":" + quote(row[4]) + "}");
                    }
                }
            }
            if (!known) {
                return "{\"status\":\"404\",\"message\":" + quote("没有这个分类：" + cate) + ",\"data\":[]}";
            }
        } else if (path.equals("/api/notice") || path.equals("/api/config")) {
            for (String[] row : rows) {
                if (path.equals("/api/" + row[0])) {
                    items.add("{\"name\":" + quote(row[1]) + ",\"url\":" + quote(row[2]) + "}");
                }
            }
        } else {
            return null;
        }
        return "{\"status\":\"200\",\"message\":\"\",\"data\":[" + String.join(",", items) + "]}";
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return query;
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
