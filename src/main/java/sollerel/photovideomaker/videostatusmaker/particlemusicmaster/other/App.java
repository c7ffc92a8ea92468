package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other;

import android.app.Application;
import android.os.Environment;

import io.github.inflationx.viewpump.ViewPump;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;

/**
 * The Application: sets up ViewPump (which ViewPumpContextWrapper needs) and the storage root
 * that saved files go under, and points the content server's addresses at the content_server
 * setting.
 */
public class App extends Application {
    public static String root;

    @Override
    public void onCreate() {
        super.onCreate();
        // Read once per process; later code uses this fixed path.
        root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Must run before any activity wraps its context with ViewPumpContextWrapper.
        ViewPump.init(ViewPump.builder().build());
        String server = getString(R.string.content_server);
        AndroidPlugin.BaseUrl = server;
        // Names are appended directly, so content_server must end with "/": "s/" gives
        // "s/getThemeApi".
        AndroidPlugin.getThemeApi = server + "getThemeApi";
        AndroidPlugin.ParticleApi = server + "ParticleApi";
        AndroidPlugin.UpdateLikes = server + "UpdateLikes";
        AndroidPlugin.UpdateViews = server + "UpdateViews";
    }
}
