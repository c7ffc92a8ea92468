/*
 * Drives the particle store screen from start to finish against a local ContentServer. A locked
 * particle is not saved when the prompt's watch button is tapped with AdmobLoadAds.reward at 0.
 * Closing the prompt with the reward set to 2 downloads it and sends it to the engine as JSON. A
 * third tap on the same item closes the store. Static state in DatabaseManager, UnityPlayer and
 * AdmobLoadAds outlives each activity, so it is reset before every test.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bumptech.glide.Glide;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.ContentServer;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment.FragmentCategoryParticle;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.AdmobLoadAds;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class ParticleActivityTest {
    ContentServer server;

    @Before
    public void start() throws Exception {
        // Clears the static state that persists between tests in one JVM: the database handle, the
        // engine's message log and the reward count.
        DatabaseManager.db = null;
        UnityPlayer.sent.clear();
        AdmobLoadAds.reward = 0;
        server = new ContentServer();
        // The catalogue must load before any screen is built, and the test stops here if it
        // cannot.
        assertTrue(ContentServer.loadCatalogue(RuntimeEnvironment.getApplication()));
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void aLockedParticleDownloadsOnlyWithTheRewardAndThenClosesTheStore() throws Exception {
        ParticleActivity activity = Robolectric.buildActivity(ParticleActivity.class).setup().get();
        // The condition is polled before the fragment exists, so the field is checked for null
        // before its tabs are read.
        assertTrue(ContentServer.await(() -> activity.fragmentParticle != null && activity.fragmentParticle.tabLayout.getTabCount() == 2));
        assertEquals("Sparkle", activity.fragmentParticle.adapter.getPageTitle(0));
        FragmentCategoryParticle page = (FragmentCategoryParticle) activity.fragmentParticle.adapter.getItem(0);
        assertTrue(ContentServer.await(() -> page.recyclerView.getAdapter() != null && page.recyclerView.getChildCount() == 2));
        DatabaseManager manager = new DatabaseManager(activity);

        // With the reward still 0, tapping the locked first item and then the watch button only
        // closes the prompt. The latest dialog is still that prompt, and particle 11 is not
        // recorded.
        ImageSelectActivityTest.item(page.recyclerView, 0).performClick();
        Dialog watch = ShadowDialog.getLatestDialog();
        watch.findViewById(R.id.watch_video).performClick();
        ImageSelectActivityTest.idle();
        assertFalse(watch.isShowing());
        assertEquals(watch, ShadowDialog.getLatestDialog());
        assertFalse(manager.checkparticle(11));

        ImageSelectActivityTest.item(page.recyclerView, 0).performClick();
        // This time the reward is set to 2 before the close button is tapped. The close now opens
        // a second dialog, the download, which dismisses itself once particle 11 is saved.
        AdmobLoadAds.reward = 2;
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.watch_close).performClick();
        ImageSelectActivityTest.idle();
        Dialog download = ShadowDialog.getLatestDialog();
        assertNotSame(second, download);
        assertTrue(ContentServer.await(() -> !download.isShowing()));
        assertTrue(manager.checkparticle(11));

        // The last engine message is the LoadJson call, and its payload nests
        // ParticalDetails[0].ParticalInfo[0]. That entry must give id 11, the saved thumbnail's
        // path and a bundle whose content matches the served file.
        String[] message = UnityPlayer.sent.get(UnityPlayer.sent.size() - 1);
        assertEquals("LoadJson", message[1]);
        JSONObject info = new JSONObject(message[2]).getJSONArray("ParticalDetails").getJSONObject(0).getJSONArray("ParticalInfo").getJSONObject(0);
        assertEquals(11, info.getInt("UniqueIDNo"));
        assertEquals("GoldDust", info.getString("prefbName"));
        assertTrue(new File(info.getString("ImgPath")).isFile());
        assertEquals(Files.readString(new File("stubs/content/media/particles/golddust.unity3d").toPath()),
                Files.readString(new File(info.getString("BundlePath")).toPath()));

        // A tap on an item that is already downloaded finishes the activity.
        ImageSelectActivityTest.item(page.recyclerView, 0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theServerDownShowsTheError() throws Exception {
        // The server is stopped before the screen opens, so the fetch fails. The error toast
        // shows, and the loading dialog is no longer showing.
        server.stop();
        ParticleActivity activity = Robolectric.buildActivity(ParticleActivity.class).setup().get();
        assertTrue(ContentServer.await(() -> ShadowToast.getLatestToast() != null));
        assertEquals("Error: Fetching Data", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTheStoreLeavesTheAppsImageLoadsRunning() {
        // Destroying the screen must not leave the application-wide Glide requests paused.
        Robolectric.buildActivity(ParticleActivity.class).setup().destroy();
        assertFalse(Glide.with(RuntimeEnvironment.getApplication()).isPaused());
    }
}
