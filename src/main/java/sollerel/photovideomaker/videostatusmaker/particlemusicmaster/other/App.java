package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other;

import android.app.Application;
import android.os.Environment;

import io.github.inflationx.viewpump.ViewPump;

/**
 * The Application: sets up ViewPump (which ViewPumpContextWrapper needs) and the storage root
 * that saved files go under.
 */
public class App extends Application {
    public static String root;

    @Override
    public void onCreate() {
        super.onCreate();
        root = Environment.getExternalStorageDirectory().getAbsolutePath();
        ViewPump.init(ViewPump.builder().build());
    }
}
