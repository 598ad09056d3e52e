package ixtato.customer.com;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stand-in server (seeded data) for each test, always on the
 * port that server.url names, so Constant's addresses stay right across tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    private static int port;
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        System.setProperty("http.keepAlive", "false");
        server = StandInServer.start(port);
        if (port == 0) {
            port = server.getPort();
            System.setProperty("server.url", "http://localhost:" + port + "/");
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: AsyncTasks answer on background threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        assertTrue("timed out", false);
    }
}
