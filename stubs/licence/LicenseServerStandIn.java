/*
 * Stand-in for the vendor's web site (evaluation licences geteval.php, update file, help pages),
 * which can't be had here. It runs on this machine and refuses every request with 403, as a
 * licence server that gives no key: the program then goes on as the free edition.
 * Start it, then point the program at it with -Dcrossftp.home=http://127.0.0.1:PORT/
 */
package licence;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class LicenseServerStandIn {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "refused".getBytes("UTF-8");
                exchange.sendResponseHeaders(403, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Licence server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
