/*
 * Robolectric tests of AndroidPlugin's bridge to the engine and its helpers. Theme and particle
 * data must arrive as JSON in UnityPlayer.sent, like and view posts must change counts on the
 * local ContentServer, and the Glide context check, the loader dialog, the shared image and the
 * cropped-image folder must behave. Before each test the static database handle and the message
 * list are cleared, so rows and messages from earlier tests cannot leak in.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Pref;

@RunWith(RobolectricTestRunner.class)
public class AndroidPluginTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseManager manager;

    @Before
    public void open() {
        // DatabaseManager.db is static, so it is cleared before this test's manager is built on
        // the current application.
        DatabaseManager.db = null;
        manager = new DatabaseManager(context);
        // sent is static and lastMessage reads its end, so it must hold only this test's messages.
        UnityPlayer.sent.clear();
    }

    /**
     * The tests compare the first two entries of a message with fixed names and parse the third as
     * JSON.
     */
    private static String[] lastMessage() {
        return UnityPlayer.sent.get(UnityPlayer.sent.size() - 1);
    }

    @Test
    public void getThemeHandsTheUsedThemeToTheEngine() throws Exception {
        // Theme 2 is stored as a downloaded theme. Its two local paths are what getTheme must
        // report as sound and image.
        manager.insertdownloads(2, "/files/holi.wav", "/files/big_holi.png", "Holi Colours", "HoliColours", "media/themes/holi_big.png", "media/sounds/holi.wav");
        // HomeFragment's "use" path: the downloads row becomes the current theme, then getTheme.
        Cursor cursor = manager.getdownloads(2);
        cursor.moveToFirst();
        // Columns 0–4 of the downloads row are passed on, plus 102. The assertions expect themeid
        // 2 from column 0, and Theme_Id 102 from the last argument.
        manager.setcurrenttheme(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), 102);
        cursor.close();
        // getTheme is given a fully set-up activity as its context.
        AndroidPlugin.setContext(Robolectric.buildActivity(Activity.class).setup().get());

        AndroidPlugin.getTheme();

        assertEquals("LoadThemeData", lastMessage()[0]);
        JSONObject theme = new JSONObject(lastMessage()[2]);
        assertEquals(2, theme.getInt("themeid"));
        assertEquals("/files/holi.wav", theme.getString("sound"));
        assertEquals("/files/big_holi.png", theme.getString("image"));
        assertEquals("Holi Colours", theme.getString("tname"));
        assertEquals("HoliColours", theme.getString("oname"));
        assertEquals(102, theme.getInt("Theme_Id"));
    }

    @Test
    public void likeAndViewReachTheServerAndItsCountsRise() throws Exception {
        // Building the server points AndroidPlugin's addresses at it. The finally block stops the
        // process even when an assertion fails.
        ContentServer server = new ContentServer();
        try {
            // The first load stores auth_key, and both posts below send that key.
            assertTrue(ContentServer.loadCatalogue(context));
            String key = Pref.getStringValue(context, "auth_key", "");

            // get waits up to 10 s for each background post to finish, so the counts have changed
            // on the server before the catalogue is reloaded.
            new AndroidPlugin.HttpPostRequestLike().execute(AndroidPlugin.UpdateLikes, key, "2", "2").get(10, TimeUnit.SECONDS);
            new AndroidPlugin.HttpPostRequestView().execute(AndroidPlugin.UpdateViews, key, "2", "2").get(10, TimeUnit.SECONDS);

            // Reloading copies the server's counts into the local theme rows. The test expects 8
            // likes and 321 views after one like and one view.
            assertTrue(ContentServer.loadCatalogue(context));
            Cursor cursor = manager.getthemebyid(2);
            // Theme 2 is listed under two categories, so it has two rows, and both must carry the
            // new counts.
            assertEquals(2, cursor.getCount());
            while (cursor.moveToNext()) {
                assertEquals("8", cursor.getString(cursor.getColumnIndex("likes")));
                assertEquals("321", cursor.getString(cursor.getColumnIndex("views")));
            }
            cursor.close();
        } finally {
            server.stop();
        }
    }

    @Test
    public void getParticlesSendsOnlyCategoriesWithDownloadedParticles() throws Exception {
        // Two categories are stored, but only Sparkle gets a downloaded particle, so Nature must
        // be left out of ParticalDetails.
        manager.insertParticlecatagorytable(1, "Sparkle", "media/particles/sparkle.png");
        manager.insertParticlecatagorytable(2, "Nature", "media/particles/nature.png");
        // Particle 11 belongs to category 1. Its bundle path and prefab name are the values
        // checked in ParticalInfo below.
        manager.insertparticledownloads(11, 1, "Gold Dust", "GoldDust", "/files/gd.png", "/files/gd.unity3d", "u1", "u2");
        AndroidPlugin.setContext(context);

        AndroidPlugin.getParticles();

        assertEquals("LoadJsonData", lastMessage()[0]);
        assertEquals("LoadJson", lastMessage()[1]);
        JSONArray details = new JSONObject(lastMessage()[2]).getJSONArray("ParticalDetails");
        assertEquals(1, details.length());
        assertEquals("Sparkle", details.getJSONObject(0).getString("ParticleCatName"));
        JSONObject particle = details.getJSONObject(0).getJSONArray("ParticalInfo").getJSONObject(0);
        assertEquals(11, particle.getInt("UniqueIDNo"));
        assertEquals("/files/gd.unity3d", particle.getString("BundlePath"));
        assertEquals("GoldDust", particle.getString("prefbName"));
    }

    @Test
    public void glideContextLoaderAndFolders() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        assertFalse(AndroidPlugin.isValidContextForGlide(null));
        assertTrue(AndroidPlugin.isValidContextForGlide(context));
        assertTrue(AndroidPlugin.isValidContextForGlide(activity));

        AndroidPlugin.setContext(activity);
        // initializeDialog creates the loader, and it must run before showloader and hideloader
        // act on it.
        AndroidPlugin.initializeDialog(activity);
        AndroidPlugin.showloader();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AndroidPlugin.hideloader();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AndroidPlugin.loadimage(activity);
        // loadimage must leave a non-empty LatestShare.jpg under GetImagePath.
        assertTrue(new File(AndroidPlugin.GetImagePath(context) + "/LatestShare.jpg").length() > 0);
        assertTrue(AndroidPlugin.GetCroppedPath().endsWith(File.separator));
        assertTrue(new File(AndroidPlugin.GetCroppedPath()).isDirectory());

        // The activity is taken through its normal lifecycle to destroyed, so the Glide check sees
        // a finished activity.
        controller.pause().stop().destroy();
        assertFalse(AndroidPlugin.isValidContextForGlide(activity));
    }
}
