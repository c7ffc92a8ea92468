/*
 * Exercises the image picker against a media store the test fills itself. Pictures are written as
 * PNGs under DCIM and inserted into a MediaStoreProvider; the picker is opened and clicked
 * through, and each crop screen it starts is finished by hand. Results are read from
 * UnityPlayer.sent, where each entry holds the target, the method name and the payload. setUp
 * clears the static database handle and the sent list and grants storage, because these persist
 * across tests. idle drains the main looper, await retries for about five seconds and then
 * asserts, and item scrolls first so that a holder exists.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.unity3d.player.UnityPlayer;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectActivityTest {
    MediaStoreProvider media;

    @Before
    public void setUp() {
        DatabaseManager.db = null;
        UnityPlayer.sent.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Because it is registered under the media authority, queries on MediaStore URIs reach
        // this provider and see the rows picture inserts.
        media = Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
    }

    /** A 320 x 320 picture in the album folder, known to the media store. */
    void picture(String album, int bucket, String name, int taken) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(taken * 30, 90, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        // Pictures are grouped into albums by bucket id and name; datetaken and date_added give
        // them a time order.
        values.put("bucket_id", bucket);
        values.put("bucket_display_name", album);
        values.put("datetaken", taken);
        values.put("date_added", taken);
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The loop allows up to 500 rounds of idling plus a 10 ms sleep. If the condition still
        // fails, the assertion below fails the test here instead of letting it continue with empty
        // lists.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static View item(RecyclerView recycler, int position) {
        // Scrolling first makes the recycler bind the position; without it, a holder outside the
        // laid-out range is null and itemView throws.
        recycler.scrollToPosition(position);
        idle();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    ImageSelectActivity open() throws InterruptedException {
        ImageSelectActivity activity = Robolectric.buildActivity(ImageSelectActivity.class).setup().get();
        // The adapter and image list may be filled only after setup returns, so clicks wait until
        // both exist.
        await(() -> activity.imageAdapter != null && !activity.images.isEmpty());
        return activity;
    }

    /** Runs the crop screens the picker starts, pressing Done on each, until the picker stops. */
    static void cropAll(ImageSelectActivity activity) {
        // Each Done result is handed back to the picker, which may start the next crop. The loop
        // keeps taking started-for-result intents until none is left.
        for (ShadowActivity.IntentForResult crop; (crop = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            UCropActivity screen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
            screen.findViewById(android.R.id.button1).performClick();
            // The crop screen's result code and data are delivered to the picker as if the system
            // returned them.
            shadowOf(activity).receiveResult(crop.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
    }

    @Test
    public void pickedImagesAreCroppedTo9by16AndSentToTheEngine() throws Exception {
        // The seven Camera pictures are taken at 11 to 17 and one Birthday picture at 1. Camera is
        // expected as the first album, and the grid holds only its seven.
        for (int i = 1; i <= 7; i++) {
            picture("Camera", 1, "c" + i + ".png", 10 + i);
        }
        picture("Birthday", 2, "b1.png", 1);
        ImageSelectActivity activity = open();
        assertEquals(Arrays.asList("Camera", "Birthday"), activity.albums);
        assertEquals(7, activity.images.size());

        for (int i = 0; i < 7; i++) {
            item(activity.imageRecycler, i).performClick();
        }
        // Seven clicks leave six selected, so the seventh pick is refused.
        assertEquals(6, activity.selImages.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_done).getVisibility());
        // Deleting the first selected item leaves five, the count the engine message must carry.
        item(activity.recyclerView, 0).findViewById(R.id.img_delete).performClick();
        assertEquals(5, activity.selImages.getCount());

        activity.findViewById(R.id.img_done).performClick();
        cropAll(activity);

        String[] message = UnityPlayer.sent.get(UnityPlayer.sent.size() - 1);
        assertEquals("GetSelectedMultipleImagePath", message[1]);
        // The paths are joined with ?, so splitting on an escaped ? yields one path per cropped
        // image.
        List<String> paths = Arrays.asList(message[2].split("\\?"));
        assertEquals(5, paths.size());
        for (String path : paths) {
            try (FileInputStream in = new FileInputStream(path)) {
                Bitmap crop = BitmapFactory.decodeStream(in);
                // A 320x320 source cropped to 9:16 keeps its full height: 320 * 9 / 16 = 180 wide.
                assertEquals(180, crop.getWidth());
                assertEquals(320, crop.getHeight());
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneImageGoesAloneAndBackOrAGivenFileSkipThePicker() throws Exception {
        picture("Camera", 1, "c1.png", 1);
        ImageSelectActivity activity = open();
        item(activity.imageRecycler, 0).performClick();
        activity.findViewById(R.id.img_done).performClick();
        cropAll(activity);
        // A single picture is sent as GetSelectedImgPath rather than as the multiple-image
        // message.
        String[] message = UnityPlayer.sent.get(0);
        assertEquals("GetSelectedImgPath", message[1]);
        assertTrue(new File(message[2]).isFile());

        UnityPlayer.sent.clear();
        // Backing out with nothing picked tells the engine that the image did not change.
        Robolectric.buildActivity(ImageSelectActivity.class).setup().get().findViewById(R.id.img_select_back).performClick();
        assertArrayEquals(new String[]{"SelectImage", "OnNotChangeInImage", "hello"}, UnityPlayer.sent.get(0));

        UnityPlayer.sent.clear();
        // With check 1 and a file extra, the picker finishes at once and passes that path on
        // unchanged, with no grid or crop.
        Intent given = new Intent(RuntimeEnvironment.getApplication(), ImageSelectActivity.class).putExtra("check", 1).putExtra("file", "/sdcard/own.png");
        assertTrue(Robolectric.buildActivity(ImageSelectActivity.class, given).setup().get().isFinishing());
        assertArrayEquals(new String[]{"SelectImage", "GetSelectedImgPath", "/sdcard/own.png"}, UnityPlayer.sent.get(0));
    }

    @Test
    public void anotherAlbumReachesTheGridsListOnlyWhenTheGridIsTold() throws Exception {
        picture("Camera", 1, "c1.png", 2);
        picture("Birthday", 2, "b1.png", 1);
        ImageSelectActivity activity = open();
        // A copy is taken because the activity's own list is the one compared after the album
        // click.
        List<String> shown = new ArrayList<>(activity.images);
        item(activity.albumRecycler, 1).performClick();
        // For half a second the main looper is not idled, and the grid's list must stay as it was;
        // the Birthday picture appears only once await idles the looper.
        Thread.sleep(500);
        assertEquals(shown, activity.images);
        await(() -> activity.images.get(0).endsWith("/b1.png"));
    }

    @Test
    public void leavingThePickerLeavesTheAppsImageLoadsRunning() {
        // Destroying the picker must not pause Glide's application-wide requests.
        Robolectric.buildActivity(ImageSelectActivity.class).setup().destroy();
        assertFalse(Glide.with(RuntimeEnvironment.getApplication()).isPaused());
    }
}
