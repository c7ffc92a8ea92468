package sollerel.photovideomaker.videostatusmaker.particlemusicmaster;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs stubs/content_server.py on a free loopback port, points the app's server
 * addresses at it, and gives HttpURLConnection Android's behaviour (POST without setDoOutput).
 */
public class ContentServer {
    public final String root;
    private final Process process;

    public ContentServer() throws IOException {
        try {
            // OkHttp's factory gives HttpURLConnection the Android behaviour the app relies on.
            // The JVM allows only one factory, so later calls throw an Error.
            URL.setURLStreamHandlerFactory(new okhttp3.OkUrlFactory(new okhttp3.OkHttpClient()));
        } catch (Error alreadySetInThisJvm) {
            // Set once per JVM; later calls throw.
        }
        int port;
        // Port 0 asks for a free port. The socket is closed again so the script can bind that
        // port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // Needs python3 on PATH and a working directory at the module root, since the script path
        // is relative.
        process = new ProcessBuilder("python3", "stubs/content_server.py", String.valueOf(port)).redirectErrorStream(true).start();
        // Waits for the script's first output line before any request is made. readLine returns
        // null if the process exits first.
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        // Ends with "/" because getUrl and point append paths without a separator.
        root = "http://127.0.0.1:" + port + "/";
        point(root);
    }

    /** Sets the addresses App sets from the content_server setting. */
    public static void point(String server) {
        AndroidPlugin.BaseUrl = server;
        AndroidPlugin.getThemeApi = server + "getThemeApi";
        AndroidPlugin.ParticleApi = server + "ParticleApi";
        AndroidPlugin.UpdateLikes = server + "UpdateLikes";
        AndroidPlugin.UpdateViews = server + "UpdateViews";
    }

    public void stop() throws InterruptedException {
        process.destroy();
        // Waits for exit so the port is free before the next test starts.
        process.waitFor();
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper runs callbacks posted there, such as task completions.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the deadline; false means it timed out.
        return done.getAsBoolean();
    }

    /** Runs CatalogueLoad on a background thread, as the launcher does. */
    public static boolean loadCatalogue(android.content.Context context) throws InterruptedException {
        // A one-element array lets the lambda hand back its result.
        boolean[] loaded = new boolean[1];
        Thread thread = new Thread(() -> loaded[0] = CatalogueLoad.load(context));
        thread.start();
        // After 20 s the result reads false even if the load is still running.
        thread.join(20000);
        return loaded[0];
    }
}
