/*
 * Runs DialogDownloadTheme against a local ContentServer and checks the theme row DatabaseManager
 * keeps. A complete download records the saved sound and large image with the theme's two names. A
 * failed one, caused by a missing file or a stopped server, leaves no row and no kept files.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.ContentServer;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class DialogDownloadThemeTest {
    private ContentServer server;
    private Activity activity;
    private DatabaseManager manager;

    @Before
    public void start() throws Exception {
        // Clears the static database handle before this test's DatabaseManager is built.
        DatabaseManager.db = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new DatabaseManager(activity);
        server = new ContentServer();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** Opens the dialog as HomeFragment.DownloadTheme does and waits for it to close itself. */
    private void download(int id, String sound, String big) throws Exception {
        // The arguments are the theme id, the sound and large image paths relative to the server
        // root, the display name, the second name, and 102.
        DialogDownloadTheme dialog = new DialogDownloadTheme(activity, id, sound, big, "Holi Colours", "HoliColours", 102);
        dialog.setCancelable(false);
        dialog.show();
        boolean[] dismissed = new boolean[1];
        // The dialog closes itself when its work ends, so the helper attaches a dismiss listener
        // and waits for it.
        dialog.setOnDismissListener(d -> dismissed[0] = true);
        assertTrue(ContentServer.await(() -> dismissed[0]));
    }

    @Test
    public void downloadedThemeCountsAsUse() throws Exception {
        download(2, "media/sounds/holi.wav", "media/themes/holi_big.png");

        // HomeFragment's check (HF:589-592, 643).
        assertTrue(manager.checktheme(2));
        // The getdownloads columns are: 0, the row key used by the URL checks; 1, the saved sound
        // file; 2, the saved image file; 3 and 4, the two names. Each saved file's size is
        // compared with the served copy under stubs/content.
        Cursor cursor = manager.getdownloads(2);
        assertTrue(cursor.moveToFirst());
        assertTrue(manager.checkthemeimageurl(cursor.getInt(0), "media/themes/holi_big.png"));
        assertTrue(manager.checkthemesongurl(cursor.getInt(0), "media/sounds/holi.wav"));
        assertEquals(new File("stubs/content/media/sounds/holi.wav").length(), new File(cursor.getString(1)).length());
        assertEquals(new File("stubs/content/media/themes/holi_big.png").length(), new File(cursor.getString(2)).length());
        assertEquals("Holi Colours", cursor.getString(3));
        assertEquals("HoliColours", cursor.getString(4));
        cursor.close();
    }

    @Test
    public void failedDownloadLeavesNoRow() throws Exception {
        // The sound arrives, the image is missing: nothing is kept.
        download(3, "media/sounds/hearts.wav", "media/themes/missing.png");
        assertFalse(manager.checktheme(3));
        // The sound that did arrive is not kept: the themes/3 folder exists but is empty.
        assertEquals(0, new File(activity.getFilesDir(), "themes/3").list().length);

        // With the server down, neither file arrives, and theme 1 gets no row.
        server.stop();
        download(1, "media/sounds/diwali.wav", "media/themes/diwali_big.png");
        assertFalse(manager.checktheme(1));
    }
}
