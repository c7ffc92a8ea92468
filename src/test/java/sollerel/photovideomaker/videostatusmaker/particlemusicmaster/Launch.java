package sollerel.photovideomaker.videostatusmaker.particlemusicmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment.HomeFragment;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Pref;

/** Test helper: starts the app as its host does, from the manifest's launcher, and follows it. */
public class Launch {

    /**
     * Clears what the app keeps in static fields from an earlier test, and FileProvider's cache of
     * roots (each test has its own storage folders, a device one for good).
     */
    public static void reset() throws ReflectiveOperationException {
        // FileProvider keeps its resolved roots per authority in a static map. If they were left
        // in place, a later test would resolve paths against the previous test's storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // These statics outlive a test. Each is emptied so the next launch does not see the last
        // test's database, tab, theme, list or engine messages.
        DatabaseManager.db = null;
        AndroidPlugin.tabpos = 0;
        AndroidPlugin.theme_id = null;
        HomeFragment.theme_recycler = null;
        UnityPlayer.sent.clear();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, with its clock, until done holds; at most 10 s. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time, not looper time. idleFor only moves the looper's
        // clock, and background threads need real time to finish.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round advances the paused main looper by 20 ms so posted delays fire. The 10 ms
            // sleep gives network and image threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // This checks once more after the loop, so a timeout returns false rather than throwing,
        // and callers decide whether to assert.
        return done.getAsBoolean();
    }

    /** Starts the manifest's launcher activity, with the extras of the given intent (storage permitted). */
    public static Activity launcher(Intent extras) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher is resolved from the manifest, so changing the launcher activity needs no
        // change here; with no launcher in the manifest this intent is null.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        Class<? extends Activity> host = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(host, intent).setup().get();
    }

    /** The controller of the screen follow started last. */
    public static ActivityController<? extends Activity> controller;

    /** Waits for the next screen the app starts, checks it is of the given class and starts it. */
    public static <T extends Activity> T follow(Class<T> expected) throws Exception {
        // If nothing starts within 10 s, getNextStartedActivity gives null and the class-name
        // check throws.
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // get, unlike peek, removes the intent, so the next follow or next() call sees the screen
        // started after this one.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(expected, next).setup();
        controller = started;
        // 200 ms of looper time lets work the new screen posts while starting run before the
        // caller inspects it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return started.get();
    }

    /**
     * This consumes the intent it returns, waiting up to 10 s like follow.
     */
    public static Intent nextIntent() throws InterruptedException {
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The next screen the app starts, without starting it. */
    public static String next() throws InterruptedException {
        Intent next = nextIntent();
        // Implicit intents have no component. They come back as action, a space and data, for
        // example the settings action followed by " package:" and the package name.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    /** Whether an image view shows the given drawable (compares pixels; needs native graphics). */
    public static boolean shows(ImageView view, int drawable) {
        // Only one pixel is compared, so two drawables that agree at that point count as the same.
        return pixel(view.getDrawable()) == pixel(app().getDrawable(drawable));
    }

    /** The colour at the left middle of a drawable drawn at 120x48. */
    private static int pixel(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
        // A fresh copy from the constant state is drawn, so setting bounds never resizes the
        // view's own drawable.
        Drawable copy = drawable.getConstantState().newDrawable();
        copy.setBounds(0, 0, 120, 48);
        copy.draw(new Canvas(bitmap));
        // At 120x48, (6, 24) is 5% in from the left at half height.
        return bitmap.getPixel(6, 24);
    }

    /** A button of home's bottom bar (the theme cards reuse the id "favorite"). */
    public static View bar(Activity home, int id) {
        // The search starts from up_relative's parent, so an id the theme cards also use finds the
        // bar's button rather than a card.
        return ((View) home.findViewById(R.id.up_relative).getParent()).findViewById(id);
    }

    /** The item view at a list position, once laid out. */
    public static View item(RecyclerView list, int position) throws InterruptedException {
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names a list of themes or creations shows, null for a position not laid out. */
    public static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A null list or adapter gives an empty list, so callers can keep polling while home is
        // still building instead of throwing.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A position without a bound holder adds null, so callers can wait for a list that
            // contains no null to know every item is laid out.
            names.add(holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.theme_video_name)).getText().toString());
        }
        return names;
    }

    public static void assertNames(List<String> expected, Supplier<RecyclerView> list) throws InterruptedException {
        // After the wait this asserts again, so a timeout reports the expected names next to the
        // shown ones.
        await(() -> expected.equals(names(list.get())));
        assertEquals(expected, names(list.get()));
    }

    /** Asks the content stand-in for a theme's current {views, likes}. */
    public static int[] counts(int themeId) {
        try {
            return count(themeId);
        } catch (Exception e) {
            // Checked exceptions are wrapped so the call can be used inside lambdas passed to
            // await.
            throw new IllegalStateException(e);
        }
    }

    private static int[] count(int themeId) throws Exception {
        // This posts to the same theme endpoint the app uses, with the app's stored auth key, or
        // an empty key when none is stored.
        HttpURLConnection connection = (HttpURLConnection) new URL(AndroidPlugin.getThemeApi).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("auth_key", Pref.getStringValue(app(), "auth_key", "")).put("theme_id", themeId).toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            // The "\\A" delimiter reads the whole body as one token. Only the first entry of
            // "data" is read.
            JSONObject theme = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data").getJSONObject(0);
            return new int[]{theme.getInt("views"), theme.getInt("likes")};
        }
    }
}
