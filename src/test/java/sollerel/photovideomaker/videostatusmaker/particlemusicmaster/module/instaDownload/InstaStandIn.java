/*
 * Starts the download module's local server script once per JVM. On every call it also points
 * Config at the server, empties FileProvider's root cache and grants storage access. signIn posts
 * the demo credentials and stores the returned session in SharePrefs as the app's login would.
 * waitFor drives the main looper while polling, so callbacks posted there can run. saved and
 * mediaSize give a test's expected output file and the size of the matching served file.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.Config;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.SharePrefs;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;

/** Runs stubs/insta_server.py once per JVM on a free loopback port and points Config at it. */
public final class InstaStandIn {
    /**
     * Base URL of the running server. It is null until the first start, then reused by every later
     * test in the same JVM.
     */
    private static String base;

    public static void start() throws Exception {
        if (base == null) {
            int port;
            // Binding port 0 on loopback lets the system pick a free port, and the socket is
            // closed again before the script binds that port.
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = socket.getLocalPort();
            }
            Process process = new ProcessBuilder("python3", "stubs/insta_server.py", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            // The script's process is destroyed when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Tries to connect every 50 ms. After more than 100 failed tries, roughly five
            // seconds, it rethrows the last IOException.
            for (int i = 0; ; i++) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (java.io.IOException e) {
                    if (i > 100) throw e;
                    Thread.sleep(50);
                }
            }
            base = "http://127.0.0.1:" + port + "/";
        }
        // Set on every call, not only when the server is first started.
        Config.setBaseUrl(base);
        // FileProvider caches its roots per JVM, but each test has its own external storage folder.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        // Granted anew each time, since Robolectric gives every test a fresh application.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Signs the demo account in at the stand-in and stores what LoginActivity stores. */
    public static void signIn() throws Exception {
        start();
        // Posting the form body sends the request, and reading the header then waits for the
        // response.
        HttpURLConnection connection = (HttpURLConnection) new URL(Config.LOGINLINK).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("username=demo&password=demo123".getBytes("UTF-8"));
        }
        String cookie = connection.getHeaderField("Set-Cookie");
        SharePrefs prefs = SharePrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString(SharePrefs.USERID, "100");
        // The cookie must begin with "sessionid=", and the stored value runs up to the first
        // semicolon, so "sessionid=abc; Path=/" stores "abc". User id 100 and the login flag are
        // stored alongside it.
        prefs.putString(SharePrefs.SESSIONID, cookie.substring("sessionid=".length()).split(";")[0]);
        prefs.putBoolean(SharePrefs.ISINSTALOGIN, true);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds with a 25 ms sleep give about ten seconds plus idle time. The condition is
        // checked after each idle, so work just posted to the main thread is seen.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("condition not met in time");
    }

    public static File saved(String name) {
        // Saved files lie in external storage, at Utils.RootDirectoryInsta joined directly to the
        // name.
        return new File(Environment.getExternalStorageDirectory(), Utils.RootDirectoryInsta + name);
    }

    public static long mediaSize(String name) {
        // Size of the served media file with this name, for comparison with a saved copy.
        return new File("stubs/insta/media", name).length();
    }
}
