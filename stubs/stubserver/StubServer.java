// Stand-in for the activation server and the data-acquisition collector: answers every request 200,
// prints it and keeps it. It listens on loopback, on the port given by -Dstub.port (18080 by default).
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    public static final int PORT = Integer.getInteger("stub.port", 18080);

    /** Each request as "METHOD path?query body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body;
            System.out.println("server <- " + request);
            requests.add(request);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /** Waits up to ten seconds until count requests have arrived; false if they did not. */
    public boolean await(int count) throws InterruptedException {
        for (int i = 0; i < 100 && requests.size() < count; i++) {
            Thread.sleep(100);
        }
        return requests.size() >= count;
    }

    public void stop() {
        server.stop(0);
    }
}
