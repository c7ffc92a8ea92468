/*
 * Tests CatalogueLoad against the stub content server. A load must fill the category, theme and
 * song tables and store the settings from the response. A second load must replace rows rather
 * than add to them, and a failed load must return false and leave the previous rows and settings
 * in place. Each test gets a new database and server process, and @After stops the server again.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Pref;

@RunWith(RobolectricTestRunner.class)
public class CatalogueLoadTest {
    private ContentServer server;
    private DatabaseManager manager;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        DatabaseManager.db = null;
        manager = new DatabaseManager(context);
        server = new ContentServer();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * A fresh cursor sits before its first row, so moveToNext visits every row in order. The
     * cursor is closed once the values are copied.
     */
    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(name)));
        }
        cursor.close();
        return values;
    }

    /**
     * List equality is ordered, so both the row order and the row count must match the stub's
     * catalogue.
     */
    private void assertCatalogue() {
        assertEquals(List.of("Festival", "Love"), column(manager.featchCatagarytable(), "Cat_Name"));
        // A theme listed under "1,2" shows in both categories.
        assertEquals(List.of("Diwali Lights", "Holi Colours"), column(manager.featchThemetable(1), "Theme_Name"));
        assertEquals(List.of("Holi Colours", "Heart Sparks"), column(manager.featchThemetable(2), "Theme_Name"));
        // Thumnail_Big is stored as the server's relative path, not as a full URL.
        assertEquals("media/themes/holi_big.png", column(manager.getthemebyid(2), "Thumnail_Big").get(0));
        assertEquals(List.of("Popular", "Romantic"), column(manager.featchSongCatagarytable(), "Cat_Name"));
        // Category 1 of the songs must list exactly these two sound paths, in this order.
        assertEquals(List.of("media/songs/drums.wav", "media/songs/night.wav"), column(manager.featchSongtable(1), "sound_full_url"));
    }

    @Test
    public void loadFillsHomeAndSongTablesAndSettings() throws Exception {
        // A stale key is stored first, so the test can show that the load overwrites it with the
        // server's key.
        Pref.setStringValue(context, "auth_key", "stale");
        assertTrue(ContentServer.loadCatalogue(context));
        assertCatalogue();
        assertEquals("pmm-local-7d41", Pref.getStringValue(context, "auth_key", ""));
        // country is expected to hold the default time zone's display name, not a value from the
        // server.
        assertEquals(TimeZone.getDefault().getDisplayName(), Pref.getStringValue(context, "country", ""));
        assertEquals(1, Pref.getIntValue(context, "appVersion", 0));
        assertFalse(Pref.getBooleanValue(context, "updateRequired", true));
        assertEquals(context.getPackageName(), Pref.getStringValue(context, "packageName", ""));

        // A second load replaces the rows instead of adding to them.
        assertTrue(ContentServer.loadCatalogue(context));
        assertCatalogue();
    }

    @Test
    public void failedLoadKeepsTheLastCatalogue() throws Exception {
        assertTrue(ContentServer.loadCatalogue(context));
        // With the process gone, the next load cannot connect.
        server.stop();

        // After the failed load, the earlier rows and the stored key must still be there, so a
        // failure must not clear anything first.
        assertFalse(ContentServer.loadCatalogue(context));
        assertCatalogue();
        assertEquals("pmm-local-7d41", Pref.getStringValue(context, "auth_key", ""));
    }
}
