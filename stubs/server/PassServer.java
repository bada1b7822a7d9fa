/*
 * Stand-in for the app's backend, which can't be had here: serves rest.ApiInterface's two calls from a data file
 * of passes, on this machine.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class PassServer {

    public static void main(String[] args) throws IOException {
        start(args[0], Integer.parseInt(args[1]));
    }

    public static HttpServer start(String data, int port) throws IOException {
        final Properties passes = new Properties();
        passes.load(Files.newBufferedReader(Paths.get(data)));
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/conditional-roles", exchange -> {
            // the member's passes, or at /conditional-roles/guest/<mobile ID> a guest's
            final String owner = exchange.getRequestURI().getPath().replaceFirst("^/conditional-roles/?(guest/)?", "$1");
            final String roles = passes.getProperty(owner.isEmpty() ? "member" : owner.replace('/', '.'));
            final StringBuilder json = new StringBuilder("{\"success\":" + (roles != null) + ",\"rolesList\":[");
            for (String name : roles != null ? roles.split(",") : new String[0]) {
                json.append("{\"name\":\"").append(name.trim().replace("\\", "\\\\").replace("\"", "\\\"")).append("\"},");
            }
            final byte[] body = json.toString().replaceFirst(",$", "").concat("]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
