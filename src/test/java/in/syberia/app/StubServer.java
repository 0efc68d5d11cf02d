package in.syberia.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: runs the server stand-in (stubs/server) in its own JVM on 127.0.0.1, and points
 * Config at it through the "syberia.base_url" and "syberia.product_image_url" properties. Config
 * reads them once, so the port stays for the whole run; each test restarts the stand-in there for
 * fresh seed data. A test may also stop it and answer on that port itself.
 */
final class StubServer {
    private StubServer() {
    }

    private static void stop() {
        String pid = System.getProperty("syberia.stub_pid");
        if (pid != null) {
            ProcessHandle.of(Long.parseLong(pid)).ifPresent(p -> {
                p.destroy();
                p.onExit().join();
            });
        }
    }

    static synchronized void restart() throws Exception {
        stop();
        if (System.getProperty("syberia.base_url") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("syberia.base_url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
                System.setProperty("syberia.product_image_url", baseUrl() + "products/");
            }
        }
        int port = URI.create(baseUrl()).getPort();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "stubs/server/GroceryServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        System.setProperty("syberia.stub_pid", String.valueOf(process.pid()));
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("server stand-in did not start; see target/stub-server.log");
    }

    static String baseUrl() {
        return System.getProperty("syberia.base_url");
    }

    /** A GET of the stand-in, as the test's own look at what it holds. */
    static String get(String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + pathAndQuery).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Stops the stand-in and holds its port, so that the test answers the app's requests itself. */
    static ServerSocket takePort() throws Exception {
        stop();
        ServerSocket port = new ServerSocket(URI.create(baseUrl()).getPort(), 50, InetAddress.getByName("127.0.0.1"));
        port.setSoTimeout(10000);
        return port;
    }

    /**
     * Takes the app's next request on the held port, runs beforeReply (if any), then answers with
     * the status and body. Returns what the app's other threads threw while they handled it.
     */
    static List<Throwable> reply(ServerSocket port, Runnable beforeReply, String status, String body) throws Exception {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            try (Socket request = port.accept()) {
                if (beforeReply != null) beforeReply.run();
                BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream(), StandardCharsets.UTF_8));
                while (!in.readLine().isEmpty()) {
                    // the request's headers
                }
                request.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length()
                        + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
            }
            for (int i = 0; i < 40 && thrown.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        return thrown;
    }

    /** Leaves the page, as its user goes back, before the reply to its request comes. */
    static List<Throwable> leaveBeforeReply(ServerSocket port, ActivityController<?> page, String body) throws Exception {
        return reply(port, () -> page.pause().stop().destroy(), "200 OK", body);
    }

    /** Runs the main looper until the condition holds, as the app's network callbacks post to it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("condition not met in time");
    }
}
