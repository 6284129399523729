// Stand-in for the game's picture server (no real server exists here): serves the made-up pictures in
// stubs/pictures.tsv over HTTP on 127.0.0.1 for PicturesLoader.
// GET /pictures?category=<category>&date=<yyyy-MM-dd HH:mm:ss or empty>&older=<true|false>
// answers a JSON array, newest first, of at most 8 pictures of the category: older=false those created
// after the date (all when it is empty), older=true those created before it.
package pictureserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PictureServer {

    private static final int PAGE_SIZE = 8;

    private PictureServer() {
    }

    /** Starts serving dataFile (read again on each request) on 127.0.0.1:port; port 0 picks a free one. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/pictures", exchange -> handle(exchange, dataFile));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/pictures.tsv");
        HttpServer server = start(port, dataFile);
        System.out.println("picture server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange exchange, Path dataFile) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String category = query.getOrDefault("category", "");
        String date = query.getOrDefault("date", "");
        boolean older = Boolean.parseBoolean(query.get("older"));
        List<String[]> pictures = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            // id, category, date_time_create, paid, width, height, code
            String[] f = line.split("\t");
            boolean inRange = older ? f[2].compareTo(date) < 0 : date.isEmpty() || f[2].compareTo(date) > 0;
            if (f[1].equals(category) && inRange) pictures.add(f);
        }
        pictures.sort((a, b) -> a[2].equals(b[2])
                ? Integer.compare(Integer.parseInt(b[0]), Integer.parseInt(a[0])) : b[2].compareTo(a[2]));
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < Math.min(PAGE_SIZE, pictures.size()); i++) {
            String[] f = pictures.get(i);
            if (i > 0) json.append(',');
            json.append("{\"id\":").append(Integer.parseInt(f[0]))
                    .append(",\"width\":").append(Integer.parseInt(f[4]))
                    .append(",\"height\":").append(Integer.parseInt(f[5]))
                    .append(",\"code\":").append(quote(f[6]))
                    .append(",\"paid\":").append(Integer.parseInt(f[3]))
                    .append(",\"date_time_create\":").append(quote(f[2])).append('}');
        }
        byte[] body = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}
