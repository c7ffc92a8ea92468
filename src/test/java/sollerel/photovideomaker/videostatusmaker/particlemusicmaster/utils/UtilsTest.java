/*
 * Checks four Utils helpers under Robolectric: how counts are shortened for display, how getUrl
 * resolves relative server paths against AndroidPlugin.BaseUrl, recursive file deletion, and
 * finishing screens registered by name.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void countsAreShortenedAsTheGridShowsThem() {
        // A count below 1000 is shown as it is. 1500 gets one decimal and K, 1000 drops the .0,
        // and 2,345,678 keeps one decimal with M.
        assertEquals("950", Utils.convertShortString(950));
        assertEquals("1.5K", Utils.convertShortString(1500));
        assertEquals("1K", Utils.convertShortString(1000));
        assertEquals("2.3M", Utils.convertShortString(2_345_678));
    }

    @Test
    public void serverPathsGoUnderTheBaseUrlWhileUrlsAndFilesPass() {
        // BaseUrl is static, so it is set before getUrl reads it. Relative paths are appended to
        // it, while full URLs and absolute file paths come back unchanged.
        AndroidPlugin.BaseUrl = "http://127.0.0.1:8080/";
        assertEquals("http://127.0.0.1:8080/thumb/a.png", Utils.getUrl("thumb/a.png"));
        assertEquals("https://cdn/x.png", Utils.getUrl("https://cdn/x.png"));
        assertEquals("/sdcard/song.mp3", Utils.getUrl("/sdcard/song.mp3"));
    }

    @Test
    public void deleteRecursiveRemovesAFolderTreeAndToleratesAMissingFile() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tree/sub");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "a.jpg").createNewFile());
        File top = dir.getParentFile();

        Utils.DeleteRecursive(RuntimeEnvironment.getApplication(), top);
        // A path that does not exist must be passed over without an exception.
        Utils.DeleteRecursive(RuntimeEnvironment.getApplication(), new File(top, "missing"));

        assertFalse(top.exists());
    }

    @Test
    public void closeAllScreensFinishesTheRegisteredScreen() {
        Activity old = Robolectric.buildActivity(Activity.class).create().get();
        Utils.addActivities("MainHomeActivity", old);

        Utils.closeAllScreens("MainHomeActivity");

        assertTrue(old.isFinishing());
    }
}
