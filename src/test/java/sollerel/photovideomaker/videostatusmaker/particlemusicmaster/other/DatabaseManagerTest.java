/*
 * Runs DatabaseManager under Robolectric and checks, through the Cursors it returns, the rules its
 * callers depend on. A favourite holds a serialized Theme keyed by the theme id as text. A
 * download row exists once per theme id and counts only while both stored URLs match. The current
 * theme holds only the latest setcurrenttheme call, and creations are removed by file path.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.model.Favorite;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

/** The database rules that home, favourites and creations rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    private DatabaseManager manager;

    @Before
    public void open() {
        // db is a static field and outlives each test instance, so it is cleared before this
        // test's manager is built.
        DatabaseManager.db = null;
        manager = new DatabaseManager(RuntimeEnvironment.getApplication());
    }

    private static Theme theme(int id, String name) {
        return new Theme(id, 3, 0, name, "big/" + id + ".png", "small/" + id + ".png", "sound/" + id + ".mp3", "1MB", "Obj" + id, 100 + id, "1500", "20");
    }

    @Test
    public void favouritesRoundTripThroughSerializedThemes() {
        for (Theme theme : new Theme[]{theme(1, "Diwali"), theme(2, "Holi")}) {
            Favorite favorite = new Favorite();
            // The key is the theme id as text, the same form that DeleteSingleFavorite and
            // isFavorite take below.
            favorite.setVideo_id(String.valueOf(theme.Id));
            favorite.setobject(Utils.ObjectToByte(theme));
            manager.InsertFavorite(favorite);
        }
        manager.DeleteSingleFavorite("1");

        assertNull(manager.isFavorite("1"));
        List<Theme> themes = Utils.getAll(manager.GetAllFavorite());
        // Getting Holi back with its sound path shows that the stored bytes deserialize into the
        // same Theme.
        assertEquals(1, themes.size());
        assertEquals("Holi", themes.get(0).Theme_Name);
        assertEquals("sound/2.mp3", themes.get(0).SoundFile);
    }

    @Test
    public void downloadCountsAsUseOnlyWhileBothUrlsMatch() {
        assertFalse(manager.checktheme(7));
        manager.insertdownloads(7, "/data/7.mp3", "/data/7.png", "Holi", "Obj7", "big/7.png", "sound/7.mp3");
        // The row is inserted twice on purpose: the count below expects id 7 to keep a single row.
        manager.insertdownloads(7, "/data/7.mp3", "/data/7.png", "Holi", "Obj7", "big/7.png", "sound/7.mp3");

        assertTrue(manager.checktheme(7));
        Cursor cursor = manager.getdownloads(7);
        assertEquals(1, cursor.getCount());
        cursor.close();
        assertTrue(manager.checkthemeimageurl(7, "big/7.png") && manager.checkthemesongurl(7, "sound/7.mp3"));
        // Changing either URL, as this check and the next one do, makes that URL's check false.
        assertFalse(manager.checkthemeimageurl(7, "big/7-new.png"));
        assertFalse(manager.checkthemesongurl(7, "sound/other.mp3"));
    }

    @Test
    public void currentThemeIsTheLastUsedDownloadRow() {
        for (int id = 1; id <= 2; id++) {
            // As HomeFragment's "use" does: the downloads row is copied column by column.
            manager.insertdownloads(id, "/s" + id + ".mp3", "/i" + id + ".png", "Theme" + id, "Obj" + id, "big", "sound");
            Cursor row = manager.getdownloads(id);
            row.moveToFirst();
            // The last value is 100 + id, so the second pass stores 102, which Theme_Id reads back
            // below.
            manager.setcurrenttheme(row.getInt(0), row.getString(1), row.getString(2), row.getString(3), row.getString(4), 100 + id);
            row.close();
        }

        Cursor cursor = manager.getcurrenttheme();
        // Two setcurrenttheme calls leave one row, filled from the values of the last call.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(2, cursor.getInt(cursor.getColumnIndex("themeid")));
        assertEquals("/s2.mp3", cursor.getString(cursor.getColumnIndex("sound")));
        assertEquals("Theme2", cursor.getString(cursor.getColumnIndex("tname")));
        assertEquals(102, cursor.getInt(cursor.getColumnIndex("Theme_Id")));
        cursor.close();
    }

    @Test
    public void deletingACreationRemovesOnlyItsRow() {
        manager.insertcreation(1, "Diwali", "/videos/a.mp4");
        manager.insertcreation(2, "Holi", "/videos/b.mp4");
        // Only the row whose file path matches should be removed.
        manager.deletecreation("/videos/a.mp4");

        Cursor cursor = manager.getcreation();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("/videos/b.mp4", cursor.getString(cursor.getColumnIndex("filepath")));
        cursor.close();
    }
}
