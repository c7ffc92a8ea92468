/*
 * Exercises choosing a soundtrack in two ways. In the online library, a tap downloads a song,
 * plays and pauses it, and a second icon hands its path to the engine. From phone storage, the
 * song is picked through a folder browser. Each choice ends with a SelectMusic message in
 * UnityPlayer.sent and the activity finishing. Without storage permission, each screen instead
 * asks the engine for it. Static state and the local ContentServer are reset around every test.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.ContentServer;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment.FileManagerFragment;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment.PopularFragment;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class SongSelectActivityTest {
    ContentServer server;

    @Before
    public void start() throws Exception {
        // Clears the static database handle and the engine's message log, both of which outlive a
        // single test.
        DatabaseManager.db = null;
        UnityPlayer.sent.clear();
        // The device plays any audio file as one second of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = new ContentServer();
        assertTrue(ContentServer.loadCatalogue(RuntimeEnvironment.getApplication()));
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Grants write access to external storage; tests that skip this take the permission-request
     * path.
     */
    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Reads the text view with the given id inside a row as a plain string.
     */
    static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aLibrarySongIsDownloadedPlayedPausedAndUsed() throws Exception {
        grant();
        SongSelectActivity activity = Robolectric.buildActivity(SongSelectActivity.class).setup().get();
        ImageSelectActivityTest.idle();
        PopularFragment popular = activity.popularFragment;
        // The library shows the catalogue's albums and its two songs, and the first song row is
        // Festival Drums.
        assertEquals("Romantic", text(ImageSelectActivityTest.item(popular.AlbumsRecycler, 1), R.id.album_name));
        assertEquals(2, popular.SongsRecycler.getAdapter().getItemCount());
        assertEquals("Festival Drums", text(ImageSelectActivityTest.item(popular.SongsRecycler, 0), R.id.song_name));

        // The first tap on play opens a download dialog rather than playing.
        ImageSelectActivityTest.item(popular.SongsRecycler, 0).findViewById(R.id.play_icon).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        // The next row is bound again while the dialog is open.
        popular.SongsRecycler.getAdapter().notifyItemChanged(1);
        ImageSelectActivityTest.item(popular.SongsRecycler, 1);
        // Once the dialog closes, the song is saved as songs/1_drums.wav in the app's files
        // folder. Its preview URL is recorded in the database, and playback of that file has
        // started.
        assertTrue(ContentServer.await(() -> !download.isShowing()));
        String song = new File(activity.getFilesDir(), "songs/1_drums.wav").getAbsolutePath();
        assertTrue(new DatabaseManager(activity).checksongurl(server.root + "media/songs/drums_preview.wav"));
        assertEquals(song, popular.sound);
        assertTrue(popular.mediaPlayer.isPlaying());

        // Play toggles: the second tap pauses and the third resumes.
        ImageSelectActivityTest.item(popular.SongsRecycler, 0).findViewById(R.id.play_icon).performClick();
        assertFalse(popular.mediaPlayer.isPlaying());
        ImageSelectActivityTest.item(popular.SongsRecycler, 0).findViewById(R.id.play_icon).performClick();
        assertTrue(popular.mediaPlayer.isPlaying());

        // The download icon sends SelectMusic with the saved path, stores the title in
        // AndroidPlugin.songname and finishes the screen.
        ImageSelectActivityTest.item(popular.SongsRecycler, 0).findViewById(R.id.download_icon).performClick();
        assertArrayEquals(new String[]{"SelectMusic", "GetSelectedMusicPath", song}, UnityPlayer.sent.get(0));
        assertEquals("Festival Drums", AndroidPlugin.songname);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSongIsPickedFromPhoneStorage() throws Exception {
        grant();
        // One audio file and one text file are placed in Music, so the browser has a non-audio
        // file to leave out.
        File tune = new File(Environment.getExternalStorageDirectory(), "Music/tune.mp3");
        tune.getParentFile().mkdirs();
        assertTrue(tune.createNewFile());
        assertTrue(new File(tune.getParentFile(), "notes.txt").createNewFile());
        SongSelectActivity library = Robolectric.buildActivity(SongSelectActivity.class).setup().get();
        // The phone button starts LocalSongSelectActivity, which is then built from that recorded
        // intent.
        library.findViewById(R.id.select_fromphone).performClick();
        Intent next = shadowOf(library).getNextStartedActivity();
        LocalSongSelectActivity activity = Robolectric.buildActivity(LocalSongSelectActivity.class, next).setup().get();
        ImageSelectActivityTest.idle();
        FileManagerFragment files = activity.fileManagerFragment;

        // Tapping the Music folder opens it. The list then holds exactly two entries: the storage
        // root at index 0, then tune.mp3, so notes.txt is not listed.
        ImageSelectActivityTest.item(files.recyclerView, files.files.indexOf(tune.getParentFile())).performClick();
        assertEquals(2, files.files.size());
        assertEquals(Environment.getExternalStorageDirectory(), files.files.get(0));
        // Tapping the file sends its absolute path in the same SelectMusic message a library song
        // uses.
        ImageSelectActivityTest.item(files.recyclerView, 1).performClick();
        assertArrayEquals(new String[]{"SelectMusic", "GetSelectedMusicPath", tune.getAbsolutePath()}, UnityPlayer.sent.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutStorageAccessTheEngineIsAskedForIt() {
        // Without the grant, each of the two screens sends one PemissionHandler request, making
        // two messages in all.
        Robolectric.buildActivity(SongSelectActivity.class).setup();
        Robolectric.buildActivity(LocalSongSelectActivity.class).setup();
        assertEquals(2, UnityPlayer.sent.size());
        for (String[] message : UnityPlayer.sent) {
            assertArrayEquals(new String[]{"PemissionHandler", "GetPermission", "Good Morning"}, message);
        }
    }

    @Test
    public void leavingTheLibraryLeavesTheAppsImageLoadsRunning() {
        // Both screens are destroyed before the Glide check.
        Robolectric.buildActivity(SongSelectActivity.class).setup().destroy();
        Robolectric.buildActivity(LocalSongSelectActivity.class).setup().destroy();
        assertFalse(Glide.with(RuntimeEnvironment.getApplication()).isPaused());
    }
}
