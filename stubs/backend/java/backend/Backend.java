// Stand-in backend for this app, written for its tests and its start command: a small HTTP server on 127.0.0.1 that
// keeps what the app sends in memory (Store) and answers with the shapes the app's beans parse. Reference data that
// the app only reads comes from the JSON files in stubs/backend/data. Paths are matched without regard to case; each
// area of the app registers its paths in its own Api class.
package backend;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class Backend {

    /** One area of the app: registers its paths. */
    public interface Api {
        void register(Backend b);
    }

    /** Answers one request; returns the reply body (a String or byte[]), or null for 404. */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    public final Store store;
    private final Map<String, Handler> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final List<Handler> fallbacks = new ArrayList<>();
    private HttpServer server;
    private Channel broker;

    public Backend(File dataDir) {
        store = new Store(dataDir);
        for (Api api : Apis.ALL) {
            api.register(this);
        }
    }

    /**
     * Publishes a message to a durable fanout exchange of this machine's RabbitMQ (as utils/RabbitMQManager
     * declares it). Nobody listening is no fault: the message is gone, as on the phone.
     */
    public synchronized void publish(String exchange, String message) {
        try {
            if (broker == null || !broker.isOpen()) {
                ConnectionFactory f = new ConnectionFactory();
                f.setHost("127.0.0.1");
                f.setPort(6631);
                f.setUsername("mq_user");
                f.setPassword("YOUR_RABBITMQ_PASSWORD");
                f.setConnectionTimeout(3000);
                broker = f.newConnection().createChannel();
            }
            broker.exchangeDeclare(exchange, "fanout", true);
            broker.basicPublish(exchange, "", null, message.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.err.println("backend: RabbitMQ publish failed: " + e);
        }
    }

    public void route(String path, Handler h) {
        if (routes.put(path, h) != null) {
            throw new IllegalStateException("two handlers for " + path);
        }
    }

    /** A handler tried, in order, for a path that no route names. */
    public void fallback(Handler h) {
        fallbacks.add(h);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Base URL, e.g. http://127.0.0.1:12345 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        Object reply;
        int code = 200;
        try {
            Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                    ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                    readAll(ex.getRequestBody()), this);
            Handler h = routes.get(r.path);
            reply = h == null ? null : h.handle(r);
            for (int i = 0; reply == null && h == null && i < fallbacks.size(); i++) {
                reply = fallbacks.get(i).handle(r);
            }
            if (reply == null) {
                code = 404;
                reply = "not found: " + r.path;
                System.err.println("backend: no route for " + ex.getRequestMethod() + " " + r.path);
            }
        } catch (Exception e) {
            code = 500;
            reply = String.valueOf(e);
            e.printStackTrace();
        }
        byte[] body = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
                : reply.toString().startsWith("<html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the backend as a program: java backend.Backend [port] [dataDir] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6634;
        File data = new File(args.length > 1 ? args[1] : "stubs/backend/data");
        Backend b = new Backend(data);
        b.start(port);
        System.out.println("backend listening on " + b.url().toLowerCase(Locale.ROOT));
    }
}
