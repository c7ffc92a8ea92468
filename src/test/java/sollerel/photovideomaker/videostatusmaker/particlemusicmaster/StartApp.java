/*
 * Renders the first home screen for viewing. It follows the launcher to home, waits until every
 * theme card shows a name, and runs the looper a while longer. It then draws the window to a PNG
 * whose size follows from the 360x640 dp xhdpi qualifiers, twice density, so 720x1280 pixels.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment.HomeFragment;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity.MainHomeActivity;

/**
 * The app's host on this machine: `mvn -B -o test -Dtest=StartApp` starts the content stand-in,
 * launches the manifest's launcher under Robolectric, follows it to home and draws that first
 * screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer server = new ContentServer();
        try {
            Launch.launcher(null);
            MainHomeActivity home = Launch.follow(MainHomeActivity.class);
            // names gives null for positions not yet laid out, so a non-empty list with no null
            // means every card is bound, not just that the adapter has items.
            assertTrue(Launch.await(() -> !Launch.names(HomeFragment.theme_recycler).isEmpty()
                    && !Launch.names(HomeFragment.theme_recycler).contains(null)));
            // Fifty rounds of 50 ms move the looper clock on by 2.5 s. The short real sleeps let
            // background image loads post back before drawing.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            View screen = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            // Stopping the server in finally keeps a failed wait from leaving it running.
            server.stop();
        }
    }
}
