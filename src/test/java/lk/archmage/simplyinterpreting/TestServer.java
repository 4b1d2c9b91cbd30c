package lk.archmage.simplyinterpreting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import agency.AgencyServer;

/** The stand-in agency server on a free port, with the "server" setting pointed at it, and a wait on the main looper. */
public class TestServer {

    private static HttpServer server;

    public static void start() throws IOException {
        // The server is started once per JVM and reused. Port 0 lets the system pick a free port.
        if (server == null) {
            server = AgencyServer.start(0, "stubs/server/agency.json");
        }
        System.setProperty("server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 50 ms of real time so Volley's network thread can answer, and idles
        // the main looper for 50 ms so the answer gets delivered.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Fails the test when the condition still doesn't hold after the last round.
        assertTrue(condition.getAsBoolean());
    }
}
