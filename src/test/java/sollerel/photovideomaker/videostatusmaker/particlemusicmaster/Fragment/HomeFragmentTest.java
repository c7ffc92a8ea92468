/*
 * Tests the home tab against the stub catalogue. It checks the category tabs and the grid of the
 * chosen tab, a first card tap that downloads a theme and raises its view count, and a second tap
 * that hands the theme to the engine and finishes home. It also checks the heart, which adds and
 * removes a favourite while a like reaches the server. Before each test, state is reset, a server
 * is started and the app is launched from its launcher into MainHomeActivity, so the catalogue
 * always comes from the stub.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import java.util.List;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.ContentServer;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Launch;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity.MainHomeActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog.DialogDownloadTheme;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentTest {
    private ContentServer server;
    private MainHomeActivity home;

    @Before
    public void start() throws Exception {
        Launch.reset();
        server = new ContentServer();
        // The server starts before the launcher, so the catalogue loaded at launch comes from the
        // stub.
        Launch.launcher(null);
        home = Launch.follow(MainHomeActivity.class);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Also used by FavoriteFragmentTest. It checks the names shown in the static
     * HomeFragment.theme_recycler, in order.
     */
    static void assertGrid(List<String> expected) throws InterruptedException {
        Launch.assertNames(expected, () -> HomeFragment.theme_recycler);
    }

    @Test
    public void homeShowsTabsAndTheGridOfTheChosenTab() throws Exception {
        RecyclerView tabs = home.findViewById(R.id.category_recycler);
        // The first tab, Festival, is selected at start.
        assertGrid(List.of("Diwali Lights", "Holi Colours"));
        assertEquals(2, tabs.getAdapter().getItemCount());
        assertEquals("Love", ((TextView) Launch.item(tabs, 1).findViewById(R.id.tab_name)).getText().toString());

        // Tapping the Love tab must swap the grid to that category's themes.
        Launch.item(tabs, 1).findViewById(R.id.ll_category).performClick();
        assertGrid(List.of("Holi Colours", "Heart Sparks"));
    }

    @Test
    public void aNewThemeDownloadsThenUseHandsItToTheEngineAndClosesHome() throws Exception {
        assertGrid(List.of("Diwali Lights", "Holi Colours"));
        View card = Launch.item(HomeFragment.theme_recycler, 0);
        ImageView icon = card.findViewById(R.id.theme_download_image);
        // Diwali Lights is not downloaded yet, so its icon must not be the use drawable.
        assertFalse(Launch.shows(icon, R.drawable.use));
        // These tests read index 0 of Launch.counts as views and index 1 as likes. The starting
        // views are saved so the rise can be checked.
        int views = Launch.counts(1)[0];

        // A first tap on a theme that is not downloaded opens DialogDownloadTheme. Once the dialog
        // closes, the icon must switch to use and the server's view count must rise by one.
        card.findViewById(R.id.theme_root_card).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogDownloadTheme);
        assertTrue(Launch.await(() -> !dialog.isShowing()));
        assertTrue(Launch.await(() -> Launch.shows(icon, R.drawable.use)));
        assertTrue(Launch.await(() -> Launch.counts(1)[0] == views + 1));

        // A second tap uses the downloaded theme. The last message must carry Theme_Id 101 and a
        // sound path that exists locally, and home must finish.
        card.findViewById(R.id.theme_root_card).performClick();
        String[] sent = UnityPlayer.sent.get(UnityPlayer.sent.size() - 1);
        JSONObject theme = new JSONObject(sent[2]);
        assertEquals(101, theme.getInt("Theme_Id"));
        assertTrue(new File(theme.getString("sound")).exists());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theHeartAddsAndRemovesAFavouriteAndALikeReachesTheServer() throws Exception {
        assertGrid(List.of("Diwali Lights", "Holi Colours"));
        View card = Launch.item(HomeFragment.theme_recycler, 1);
        // Favourites are read straight from the database to check what the heart stored.
        DatabaseManager manager = new DatabaseManager(home);
        int likes = Launch.counts(2)[1];

        card.findViewById(R.id.favorite).performClick();
        // The stored favourite deserializes into the Holi Colours Theme, and the server's like
        // count must rise by one.
        assertEquals("Holi Colours", Utils.getAll(manager.GetAllFavorite()).get(0).Theme_Name);
        assertTrue(Launch.await(() -> Launch.counts(2)[1] == likes + 1));

        // The card is fetched again by position before the second tap, which must remove the
        // favourite. The server's like count stays at likes + 1.
        Launch.item(HomeFragment.theme_recycler, 1).findViewById(R.id.favorite).performClick();
        assertEquals(0, manager.GetAllFavorite().size());
        assertEquals(likes + 1, Launch.counts(2)[1]);
    }
}
