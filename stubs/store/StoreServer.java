// Stand-in for the shop's store server (http://store.example/api/store), which can't be had here:
// a JDK-only HTTP server answering the store look-up from the stores in stores.txt beside it
// (one store a line: sid, name and the ';'-separated tab URLs, split by tabs).
// Start it by hand: java -cp target/classes store.StoreServer [port, default 80]
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StoreServer {

    public static final String STORES = "stubs/store/stores.txt";

    public static HttpServer start(int port) throws IOException {
        final Map<String, String[]> stores = new HashMap<String, String[]>();
        for (String line : Files.readAllLines(Paths.get(STORES), StandardCharsets.UTF_8)) {
            String[] store = line.split("\t");
            if (store.length == 3) {
                stores.put(store[0], store);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/api/store", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String[] store = stores.get(formValue(body, "sid"));
                String answer = store == null ? "{\"success\":false}"
                        : "{\"success\":true,\"data\":{\"Sid\":" + quote(store[0]) + ",\"Name\":"
                        + quote(store[1]) + ",\"Navigation\":" + quote(store[2]) + "}}";
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        return server;
    }

    static String formValue(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("store server on port " + port);
    }
}
