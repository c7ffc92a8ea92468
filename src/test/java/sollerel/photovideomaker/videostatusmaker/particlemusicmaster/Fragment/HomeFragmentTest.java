package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.ContentServer;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Launch;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity.MainHomeActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private ContentServer server;
    private MainHomeActivity home;

    @Before
    public void start() throws Exception {
        Launch.reset();
        server = new ContentServer();
        Launch.launcher(null);
        home = Launch.follow(MainHomeActivity.class);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** The names the grid shows, null for a position not laid out. */
    static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            names.add(holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.theme_video_name)).getText().toString());
        }
        return names;
    }

    static void assertGrid(List<String> expected) throws InterruptedException {
        Launch.await(() -> expected.equals(names(HomeFragment.theme_recycler)));
        assertEquals(expected, names(HomeFragment.theme_recycler));
    }

    @Test
    public void homeShowsTabsAndTheGridOfTheChosenTab() throws Exception {
        RecyclerView tabs = home.findViewById(R.id.category_recycler);
        assertGrid(List.of("Diwali Lights", "Holi Colours"));
        assertEquals(2, tabs.getAdapter().getItemCount());
        assertEquals("Love", ((TextView) Launch.item(tabs, 1).findViewById(R.id.tab_name)).getText().toString());

        Launch.item(tabs, 1).findViewById(R.id.ll_category).performClick();
        assertGrid(List.of("Holi Colours", "Heart Sparks"));
    }
}
