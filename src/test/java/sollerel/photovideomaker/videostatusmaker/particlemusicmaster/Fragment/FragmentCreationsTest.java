/*
 * Tests the creations tab and its video player. Saved videos are listed, rows whose file is
 * missing are dropped, a video plays with all controls fully on screen, and it shares through the
 * app's FileProvider. The tests also cover full screen, deletion after confirmation, the empty
 * state leading back to the home tab, and a player destroyed at once leaving the app's Glide
 * requests running. saved writes a file and its creations row and registers playback info with
 * ShadowMediaPlayer, and creations opens the tab from the launcher.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.ContentServer;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Launch;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity.MainHomeActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity.PlayerActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.giraffeplayer.GiraffePlayerActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.App;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class FragmentCreationsTest {
    private ContentServer server;
    private DatabaseManager manager;

    @Before
    public void start() throws Exception {
        Launch.reset();
        server = new ContentServer();
        manager = new DatabaseManager(Launch.app());
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** Saves a video and its creations row, as the engine does after an export. */
    private File saved(String name) throws Exception {
        // The file goes under App.root's Creations folder. The name contains a space, so the share
        // URI check covers its encoding.
        File video = new File(App.root + "/ParticleMusicMaster/Creations/" + name + ".mp4");
        video.getParentFile().mkdirs();
        // Four bytes stand in for the file contents; playback comes only from the media info
        // registered for this path.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        // A 5000 ms duration, plus a rendering-start event at 100 ms, lets the player hide its
        // loading view.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
        info.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), info);
        // Row 101 links the name to the file path, which is what the tab lists.
        manager.insertcreation(101, name, video.getPath());
        return video;
    }

    private MainHomeActivity creations() throws Exception {
        Launch.launcher(null);
        MainHomeActivity home = Launch.follow(MainHomeActivity.class);
        Launch.bar(home, R.id.creation).performClick();
        // Waits only until the empty-state view exists in the layout, whether it is shown or not.
        Launch.await(() -> home.findViewById(R.id.ll_nodata) != null);
        return home;
    }

    @Test
    public void aSavedVideoPlaysGoesFullScreenSharesAndIsDeletedAfterConfirm() throws Exception {
        File video = saved("Diwali Lights");
        // Row 102 points at a file that was never written. The tab must list only the saved video
        // and the row count must fall to 1, so rows with missing files are dropped.
        manager.insertcreation(102, "Lost", App.root + "/ParticleMusicMaster/Creations/lost.mp4");
        MainHomeActivity home = creations();
        Launch.assertNames(List.of("Diwali Lights"), () -> home.findViewById(R.id.creation_recycler));
        assertEquals(1, manager.getcreation().getCount());
        RecyclerView list = home.findViewById(R.id.creation_recycler);

        Launch.item(list, 0).findViewById(R.id.theme_download_image).performClick();
        PlayerActivity player = Launch.follow(PlayerActivity.class);
        // The loading view must hide and the video box must get a height before the buttons are
        // measured.
        assertTrue(Launch.await(() -> player.findViewById(R.id.app_video_loading).getVisibility() == View.GONE));
        View box = player.findViewById(R.id.app_video_box);
        assertTrue(Launch.await(() -> box.getHeight() > 0));
        for (int id : new int[]{R.id.player_back_button, R.id.app_video_fullscreen, R.id.ivVideoShareWhatsapp, R.id.ivVideoShareFb, R.id.ivVideoShareInsta, R.id.ivVideoShareMore}) {
            View button = player.findViewById(id);
            Rect shown = new Rect();
            // A visible rect the size of the button means the control is not clipped or covered at
            // its edges.
            assertTrue(button.getGlobalVisibleRect(shown) && shown.width() == button.getWidth() && shown.height() == button.getHeight());
        }

        player.findViewById(R.id.ivVideoShareWhatsapp).performClick();
        // The share intent targets the messaging app's package and passes the file through the
        // app's fileprovider authority. The path may come encoded or plain.
        Intent share = Launch.nextIntent();
        assertEquals("com.whatsapp", share.getPackage());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(player.getPackageName() + ".fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Creations/Diwali%20Lights.mp4") || uri.getPath().endsWith("/Creations/Diwali Lights.mp4"));

        player.findViewById(R.id.app_video_fullscreen).performClick();
        GiraffePlayerActivity full = Launch.follow(GiraffePlayerActivity.class);
        assertTrue(Launch.await(() -> full.findViewById(R.id.app_video_loading).getVisibility() == View.GONE));
        // Back from full screen, then back from the player, must finish the player.
        full.onBackPressed();
        player.onBackPressed();
        assertTrue(player.isFinishing());

        // Tapping the card itself also opens the player, and returning leaves the list unchanged.
        Launch.item(list, 0).findViewById(R.id.theme_root_card).performClick();
        Launch.follow(PlayerActivity.class).onBackPressed();
        Launch.assertNames(List.of("Diwali Lights"), () -> list);

        Launch.item(list, 0).findViewById(R.id.img_delete).performClick();
        // Confirming must delete the file and the row and show the empty state.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(video.exists());
        assertEquals(0, manager.getcreation().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void withOnlyAVanishedVideoTheEmptyStateLeadsBackToCreating() throws Exception {
        // Only the missing-file row exists, so opening the tab removes it and the empty state
        // shows.
        manager.insertcreation(102, "Lost", App.root + "/ParticleMusicMaster/Creations/lost.mp4");
        MainHomeActivity home = creations();
        assertEquals(0, manager.getcreation().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_nodata).getVisibility());

        // The start-creating button must put HomeFragment into the container.
        home.findViewById(R.id.btn_startcreating).performClick();
        assertTrue(Launch.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment));
    }

    @Test
    public void leavingThePlayerLeavesTheAppsImageLoadsRunning() {
        // The player is opened on a missing file and destroyed straight away. Glide for the
        // application must not be left paused by that exit.
        Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("filepath", "/gone.mp4")).setup().destroy();
        assertFalse(Glide.with(Launch.app()).isPaused());
    }
}
