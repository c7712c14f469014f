/*
 * Stand-in for the app's servers (launchfeed.example, promoassets.example, assets.example): a small
 * HTTPS server on port 443 of the address that the hosts file maps them to, answering GET and POST
 * alike with the file <root>/data/<Host header without port>/<path>, or 404 when there is none. The
 * root is the system property stubs.server.root (default "stubs/server"); the certificate is the one
 * scripts/android-resources.sh makes in target/stub-server/server.p12. The JVM reaches it through
 * -Djdk.net.hosts.file=stubs/server/hosts and trusts it through -Djavax.net.ssl.trustStore.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static HttpsServer server;

    private StubServer() {
    }

    /** Starts the server once per JVM; its threads are daemons, so it never keeps the JVM alive. */
    public static synchronized void start() {
        // Robolectric loads this class again in each sandbox (one per SDK and graphics mode), so
        // a server started from another sandbox is known only through a JVM-wide property.
        if (server != null || Boolean.getBoolean("stubserver.started")) {
            return;
        }
        try {
            Path root = Paths.get(System.getProperty("stubs.server.root", "stubs/server")).toAbsolutePath().normalize();
            Path data = root.resolve("data");
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(root.resolve("../../target/stub-server/server.p12").normalize())) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer https = HttpsServer.create(new InetSocketAddress(hostsAddress(), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", exchange -> serve(exchange, data));
            // Threads inherit the daemon flag of the thread that creates them, so the server's
            // dispatcher is started from a daemon thread.
            Thread starter = new Thread(https::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = https;
            System.setProperty("stubserver.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** The address of the first entry of the -Djdk.net.hosts.file hosts file, else 127.0.0.1. */
    private static String hostsAddress() throws IOException {
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null) {
            for (String line : Files.readAllLines(Paths.get(hosts))) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    return line.trim().split("\\s+")[0];
                }
            }
        }
        return "127.0.0.1";
    }

    private static void serve(HttpExchange exchange, Path data) throws IOException {
        try (exchange) {
            exchange.getRequestBody().readAllBytes();
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            Path file = data.resolve(host).resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".webp")) {
            return "image/webp";
        }
        return "application/octet-stream";
    }
}
