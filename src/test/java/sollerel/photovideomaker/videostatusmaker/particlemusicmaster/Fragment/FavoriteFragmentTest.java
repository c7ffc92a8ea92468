/*
 * Walks the app from the launcher to the favourites tab. It checks the empty state, marks two
 * themes as favourites on the home grid, and checks that only the shown list watches the search
 * box. It then downloads one favourite through DialogDownloadTheme, deletes the other after
 * confirmation and uses the remaining one. Using it must send LoadTheme to the engine and finish
 * home. Launch.reset and a new server before each test keep state from leaking between tests.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.ContentServer;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Launch;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity.MainHomeActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog.DialogDownloadTheme;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoriteFragmentTest {
    private ContentServer server;

    @Before
    public void start() throws Exception {
        Launch.reset();
        server = new ContentServer();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void favouritesAreListedDownloadedUsedAndDeletedAfterConfirm() throws Exception {
        // The launcher starts with no intent, and follow returns the MainHomeActivity it opens.
        Launch.launcher(null);
        MainHomeActivity home = Launch.follow(MainHomeActivity.class);
        Launch.bar(home, R.id.favorite).performClick();
        Launch.await(() -> home.findViewById(R.id.no_data_found) != null);
        // With no favourites stored, the tab must show its no-data view.
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_data_found).getVisibility());

        // The current grid is kept so the wait below can tell when a newly built home grid has
        // replaced it.
        RecyclerView firstGrid = HomeFragment.theme_recycler;
        // Going up rebuilds the home fragment, and waiting for a different theme_recycler ensures
        // the hearts are tapped on the new grid.
        home.findViewById(R.id.up).performClick();
        Launch.await(() -> HomeFragment.theme_recycler != firstGrid);
        HomeFragmentTest.assertGrid(List.of("Diwali Lights", "Holi Colours"));
        // Hearts on both Festival cards add both themes as favourites.
        Launch.item(HomeFragment.theme_recycler, 0).findViewById(R.id.favorite).performClick();
        Launch.item(HomeFragment.theme_recycler, 1).findViewById(R.id.favorite).performClick();
        Launch.bar(home, R.id.favorite).performClick();
        Launch.assertNames(List.of("Diwali Lights", "Holi Colours"), () -> home.findViewById(R.id.categoryRecycler));
        RecyclerView list = home.findViewById(R.id.categoryRecycler);
        // Only the view now shown filters on the activity's search box.
        assertEquals(1, shadowOf((EditText) home.findViewById(R.id.search_edit)).getWatchers().size());

        ImageView icon = Launch.item(list, 0).findViewById(R.id.theme_download_image);
        icon.performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof DialogDownloadTheme);
        // Passes once the dialog has closed and the same icon shows the use drawable, which marks
        // the theme as downloaded.
        assertTrue(Launch.await(() -> !download.isShowing() && Launch.shows(icon, R.drawable.use)));

        Launch.item(list, 1).findViewById(R.id.img_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Nothing is removed until btn_yes is pressed. Afterwards both the list and the stored
        // favourites shrink to one.
        confirm.findViewById(R.id.btn_yes).performClick();
        Launch.assertNames(List.of("Diwali Lights"), () -> list);
        assertEquals(1, new DatabaseManager(home).GetAllFavorite().size());

        Launch.item(list, 0).findViewById(R.id.theme_download_image).performClick();
        // A downloaded favourite is used, not downloaded again: LoadTheme is the call name, and
        // home finishes.
        assertEquals("LoadTheme", UnityPlayer.sent.get(UnityPlayer.sent.size() - 1)[1]);
        assertTrue(home.isFinishing());
    }
}
