/*
 * Checks the settings screen, reached from the launcher through the home screen's settings icon.
 * Sharing writes an image and offers it through the app's FileProvider, and the other rows open
 * store and web pages. A second test checks that closing the screen leaves Glide running.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.ContentServer;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Launch;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Taps a row and returns the data URI of the intent it started. Each call consumes the next
     * recorded intent, so calls must follow the order of the taps.
     */
    private static String opened(SettingActivity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void rowsShareTheAppAndOpenTheirPages() throws Exception {
        Launch.reset();
        ContentServer server = new ContentServer();
        // The server runs only while the launcher and home screen start. It is stopped once
        // settings is open, and the rows are checked without it.
        Launch.launcher(null);
        Launch.follow(MainHomeActivity.class).findViewById(R.id.iv_setting).performClick();
        SettingActivity activity = Launch.follow(SettingActivity.class);
        server.stop();
        String id = activity.getPackageName();

        // Sharing starts a chooser that wraps an intent. That intent's stream is a content URI
        // under the package name plus ".fileprovider", naming LatestShare.jpg, a non-empty file in
        // AndroidPlugin's image folder.
        activity.findViewById(R.id.setting_share_rl).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(id + ".fileprovider", image.getAuthority());
        assertTrue(image.getPath().endsWith("/LatestShare.jpg"));
        assertTrue(new File(AndroidPlugin.GetImagePath(activity), "LatestShare.jpg").length() > 0);

        // Rate opens the market page for this package's own id, and the remaining rows open fixed
        // addresses.
        assertEquals("market://details?id=" + id, opened(activity, R.id.setting_rate_rl));
        assertEquals("https://app-site.example/privacy-policy.html", opened(activity, R.id.setting_privacy_rl));
        assertEquals("https://app-site.example/dmca.html", opened(activity, R.id.setting_dmca_rl));
        assertEquals("market://search?q=pub:Sample+Studio", opened(activity, R.id.setting_moreapps_rl));
    }

    @Test
    public void leavingSettingsLeavesTheAppsImageLoadsRunning() {
        Robolectric.buildActivity(SettingActivity.class).setup().destroy();
        assertFalse(Glide.with(Launch.app()).isPaused());
    }
}
