/*
 * Drives the particle and song download dialogs into failure. Each must still dismiss itself, show
 * the failure toast and leave DatabaseManager without the row the lists read.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.ContentServer;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;

/** The particle and song lists read the rows only a complete download writes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogsTest {
    ContentServer server;
    Activity activity;

    @Before
    public void start() throws Exception {
        DatabaseManager.db = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new ContentServer();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Shows the dialog, waits for it to close itself, then requires the failure toast. It
     * therefore suits only runs that are meant to fail.
     */
    void runToDismissal(Dialog dialog) throws Exception {
        dialog.show();
        boolean[] dismissed = new boolean[1];
        dialog.setOnDismissListener(d -> dismissed[0] = true);
        assertTrue(ContentServer.await(() -> dismissed[0]));
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadRecordsNothingAndStillCloses() throws Exception {
        DatabaseManager manager = new DatabaseManager(activity);
        // The thumbnail arrives, the bundle is missing.
        runToDismissal(new DialogDownloadParticle(activity, 11, 1, "Gold Dust", "GoldDust",
                server.root + "media/particles/golddust_thumb.png", server.root + "media/particles/missing.unity3d"));
        // Particle 11 is not recorded, even though its thumbnail was served.
        assertFalse(manager.checkparticle(11));

        // With the server stopped, the song download fails outright and checksong(1, 1) stays
        // false.
        server.stop();
        runToDismissal(new DialogDownloadSong(activity, 1, server.root + "media/songs/drums.wav", 1));
        assertFalse(manager.checksong(1, 1));
    }
}
