/*
 * Tests the status saver screen with files placed on Robolectric's emulated external storage. One
 * folder holds statuses for the app to read; the other, under App.root and named from the app_name
 * and wadir strings, holds saved copies. WAStatusActivity hosts two fragments in a ViewPager:
 * Menu1 lists statuses and Menu2 lists saved copies. The tests reach each fragment's RecyclerView,
 * lay it out at a fixed size and click its tiles. Menu2 and WADownloadAdapterN keep state in
 * static fields, so setUp resets them and Launch before each test. Posted UI work is run by idling
 * the main looper, and deletion and image loading are polled with short sleeps.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Launch;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.adapter.WADownloadAdapterN;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.fragment.Menu1;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.fragment.Menu2;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.App;

@RunWith(RobolectricTestRunner.class)
public class WAStatusActivityTest {

    /**
     * statuses and saved are rebuilt in every setUp. Only statuses is created there; saved exists
     * once a test writes to it or the app saves into it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File statuses;
    private File saved;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The static fields outlive a single test, so leftover paths, selection mode or selected
        // items would change the counts and labels in the next test.
        Launch.reset();
        Menu2.savedPaths.clear();
        Menu2.selectionMode = false;
        Menu2.waDownloadAdapterN = null;
        WADownloadAdapterN.selectedimg.clear();
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        saved = new File(App.root + "/" + app.getString(R.string.app_name) + "/" + app.getString(R.string.wadir));
        // mkdirs must return true, so the statuses folder must not exist yet when each test
        // starts. The storage state is set to mounted so the emulated storage reports as
        // available.
        assertTrue(statuses.mkdirs());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Permission is granted per test and before open(), except in the test that checks the later
     * permission answer.
     */
    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Each file's content is its own name, so files differ in bytes and a copy can be compared
     * byte for byte. Parent folders are made as needed.
     */
    private static File file(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes());
        }
        return f;
    }

    /** Dates the files a minute apart from 2026-01-01, oldest first in the order the folder lists them; returns the newest. */
    private static File datedInListingOrder(File dir) {
        // listFiles gives no promised order, so tests ask which file ended up newest instead of
        // assuming one. Each timestamp is a fixed base plus i minutes; for example, the second
        // listed file gets a time 60000 ms after the first.
        File[] listed = dir.listFiles();
        for (int i = 0; i < listed.length; i++) {
            assertTrue(listed[i].setLastModified(1767225600000L + i * 60000L));
        }
        return listed[listed.length - 1];
    }

    /**
     * Runs the queued main-thread tasks so posted UI work has happened before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WAStatusActivity open() {
        // Idles once after setup so work posted while the fragments were created has run.
        WAStatusActivity activity = Robolectric.buildActivity(WAStatusActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Finds the tab by fragment type among those attached, and fails with the class name if the
     * pager has not created it.
     */
    private static RecyclerView grid(WAStatusActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.recycler);
            }
        }
        throw new AssertionError(tab);
    }

    private static View tile(RecyclerView grid, int pos) {
        // View holders exist only after measure and layout, so the grid is laid out at 480 by 800
        // before each lookup.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String label(RecyclerView grid, int pos) {
        // tv_state reads Save or Saved, depending on whether the tile's file has a saved copy.
        return ((TextView) tile(grid, pos).findViewById(R.id.tv_state)).getText().toString();
    }

    @Test
    public void recentTabListsTheStatusesWithoutTheNomediaFile() throws Exception {
        file(statuses, "a.jpg");
        file(statuses, "b.png");
        file(statuses, "c.mp4");
        file(statuses, ".nomedia");
        grant();

        RecyclerView recent = grid(open(), Menu1.class);

        assertEquals(3, recent.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("Save", label(recent, i));
        }
    }

    @Test
    public void tappingAStatusSavesItMarksItAndListsItOnTheSavedTab() throws Exception {
        file(statuses, "a.jpg");
        file(statuses, "c.mp4");
        // Position 0 is expected to hold the newest status, so one click must save exactly that
        // file. The copy must match its source bytes and change only that tile's label. It must
        // also reach Menu2.savedPaths and the saved grid without reopening the screen.
        File newest = datedInListingOrder(statuses);
        grant();
        WAStatusActivity activity = open();
        RecyclerView recent = grid(activity, Menu1.class);

        tile(recent, 0).performClick();
        idle();

        String[] copies = saved.list();
        assertArrayEquals(new String[]{newest.getName()}, copies);
        assertArrayEquals(Files.readAllBytes(new File(statuses, copies[0]).toPath()), Files.readAllBytes(new File(saved, copies[0]).toPath()));
        assertEquals("Saved", label(recent, 0));
        assertEquals("Save", label(recent, 1));
        assertEquals(Collections.singletonList(new File(saved, copies[0]).getAbsolutePath()), Menu2.savedPaths);
        assertEquals(1, grid(activity, Menu2.class).getAdapter().getItemCount());
    }

    @Test
    public void tappingASavedStatusOnTheRecentTabPreviewsItOrOpensAVideoViewer() throws Exception {
        File status = file(statuses, "a.jpg");
        file(saved, "a.jpg");
        file(statuses, "c.mp4");
        file(saved, "c.mp4");
        // Both files already have a saved copy, so both tiles read Saved. Which one sits at
        // position 0 depends on which was dated newest.
        boolean imageFirst = datedInListingOrder(statuses).getName().equals("a.jpg");
        // A video player as phones have one: it views content: videos.
        ComponentName player = new ComponentName("org.example.player", "org.example.player.Play");
        // The registered activity accepts content video views. With checkActivities(true),
        // starting an intent that nothing resolves would throw, so this registration lets the
        // video tap go through.
        IntentFilter views = new IntentFilter(Intent.ACTION_VIEW);
        views.addCategory(Intent.CATEGORY_DEFAULT);
        views.addDataScheme("content");
        views.addDataType("video/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, views);
        shadowOf(app).checkActivities(true);
        grant();
        WAStatusActivity activity = open();
        RecyclerView recent = grid(activity, Menu1.class);
        int image = imageFirst ? 0 : 1;
        assertEquals("Saved", label(recent, image));
        assertEquals("Saved", label(recent, 1 - image));

        // A saved video opens externally with a content Uri and read permission granted. A saved
        // image opens ImagePreviewActivity with the path of the status file, not of the saved
        // copy.
        tile(recent, 1 - image).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", video.getData().getScheme());
        assertEquals("video/*", video.getType());
        assertTrue((video.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        tile(recent, image).performClick();

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(status.getAbsolutePath(), preview.getStringExtra("path"));
        // The preview is built from that intent and must end up with a drawable once loading
        // completes.
        ImagePreviewActivity screen = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        awaitImage(screen.findViewById(R.id.iv_preview));
    }

    @Test
    public void tappingASavedFileOnTheSavedTabShowsIt() throws Exception {
        file(saved, "a.jpg");
        file(saved, "v.mp4");
        File newest = datedInListingOrder(saved);
        grant();
        WAStatusActivity activity = open();
        RecyclerView savedGrid = grid(activity, Menu2.class);
        // Menu2.savedPaths must begin with the newest saved file.
        assertEquals(newest.getAbsolutePath(), Menu2.savedPaths.get(0));

        // Both tiles open WAShowImageActivity. A path ending in .mp4 shows the VideoView set to
        // that path; any other path hides the VideoView and loads the image.
        for (int i = 0; i < 2; i++) {
            tile(savedGrid, i).performClick();
            Intent show = shadowOf(activity).getNextStartedActivity();
            assertEquals(WAShowImageActivity.class.getName(), show.getComponent().getClassName());
            WAShowImageActivity screen = Robolectric.buildActivity(WAShowImageActivity.class, show).setup().get();
            VideoView video = screen.findViewById(R.id.vv_video);
            if (Menu2.savedPaths.get(i).endsWith(".mp4")) {
                assertEquals(View.VISIBLE, video.getVisibility());
                assertEquals(Menu2.savedPaths.get(i), shadowOf(video).getVideoPath());
            } else {
                assertEquals(View.GONE, video.getVisibility());
                awaitImage(screen.findViewById(R.id.iv_image));
            }
        }
    }

    /** Opens the saved tab, whose options menu then shows on the toolbar. */
    private static Menu savedTabMenu(WAStatusActivity activity) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The menu is read from the toolbar after idling, since switching tabs changes which items
        // it shows.
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static void choose(Menu menu, int id) {
        // Idles first so selection changes have updated the menu, then requires the item to be
        // visible before acting on it.
        idle();
        assertTrue(menu.findItem(id).isVisible());
        menu.performIdentifierAction(id, 0);
    }

    private static boolean selected(RecyclerView grid, int pos) {
        // v_selected is the overlay shown on a selected tile.
        return tile(grid, pos).findViewById(R.id.v_selected).getVisibility() == View.VISIBLE;
    }

    @Test
    public void selectedSavedFilesAreDeletedAfterTheConfirmDialog() throws Exception {
        File a = file(saved, "a.jpg");
        File b = file(saved, "b.jpg");
        File c = file(saved, "c.mp4");
        grant();
        WAStatusActivity activity = open();
        Menu menu = savedTabMenu(activity);
        RecyclerView savedGrid = grid(activity, Menu2.class);
        // Delete stays hidden until a long click starts selection mode.
        assertFalse(menu.findItem(R.id.delete).isVisible());

        // Each long click adds a tile to selectedimg. selectAll toggles: with two of three picked
        // it selects all three and retitles itself None, and a second call clears them all. cancle
        // then ends selection and hides delete.
        tile(savedGrid, 0).performLongClick();
        tile(savedGrid, 1).performLongClick();
        assertTrue(selected(savedGrid, 0) && selected(savedGrid, 1) && !selected(savedGrid, 2));
        choose(menu, R.id.selectAll);
        assertEquals(3, WADownloadAdapterN.selectedimg.size());
        assertEquals("None", menu.findItem(R.id.selectAll).getTitle());
        assertTrue(selected(savedGrid, 2));
        choose(menu, R.id.selectAll);
        assertEquals(0, WADownloadAdapterN.selectedimg.size());
        assertFalse(selected(savedGrid, 0));
        tile(savedGrid, 0).performLongClick();
        choose(menu, R.id.cancle);
        assertTrue(WADownloadAdapterN.selectedimg.isEmpty());
        assertFalse(menu.findItem(R.id.delete).isVisible());

        // The path at index 2 is recorded before tiles 0 and 1 are deleted, so it must be the only
        // path left in the list, on disk and in the grid.
        String kept = Menu2.savedPaths.get(2);
        tile(savedGrid, 0).performLongClick();
        tile(savedGrid, 1).performLongClick();
        choose(menu, R.id.delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure delete this file?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.btn_yes).performClick();
        // Deletion completes later, so the list is polled up to 100 times, 20 ms apart with looper
        // idles, which is about two seconds.
        for (int i = 0; i < 100 && Menu2.savedPaths.size() != 1; i++) {
            idle();
            Thread.sleep(20);
        }

        assertEquals(Collections.singletonList(kept), Menu2.savedPaths);
        assertArrayEquals(new String[]{new File(kept).getName()}, saved.list());
        assertEquals(1, savedGrid.getAdapter().getItemCount());
        assertTrue(WADownloadAdapterN.selectedimg.isEmpty());
    }

    @Test
    public void deleteWithNothingSelectedSaysSo() throws Exception {
        file(saved, "a.jpg");
        grant();
        WAStatusActivity activity = open();
        Menu menu = savedTabMenu(activity);
        // A long click followed by selectAll twice leaves selection mode on with nothing picked.
        // Delete must refuse that case with a toast and remove no file.
        tile(grid(activity, Menu2.class), 0).performLongClick();
        choose(menu, R.id.selectAll);
        choose(menu, R.id.selectAll);

        choose(menu, R.id.delete);

        assertEquals("No items selected to delete", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(saved, "a.jpg").exists());
    }

    @Test
    public void storagePermissionAnsweredLaterLoadsBothTabs() throws Exception {
        file(statuses, "a.jpg");
        file(saved, "b.jpg");
        WAStatusActivity activity = open();
        // Without permission the recent grid gets no adapter and request code 123 is recorded.
        // Granting and then replaying the result with that code loads the one status and the one
        // saved path.
        assertEquals(null, grid(activity, Menu1.class).getAdapter());
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);

        grant();
        activity.onRequestPermissionsResult(123,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(1, grid(activity, Menu1.class).getAdapter().getItemCount());
        assertEquals(Collections.singletonList(new File(saved, "b.jpg").getAbsolutePath()), Menu2.savedPaths);
    }

    private static void awaitImage(ImageView image) throws InterruptedException {
        // Waits up to about two seconds, 100 rounds of idle plus 20 ms, and fails if the drawable
        // is still missing.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        assertNotNull(image.getDrawable());
    }
}
