/*
 * Static helpers for the app's screens: a connectivity check, a keyed registry of open activities
 * that can be finished later, dp-to-pixel conversion, short count labels, Java serialization of
 * objects to bytes and back into Theme objects for favourites, path-to-URL mapping and recursive
 * deletion. The only shared state is the screens map, and closeAllScreens affects a key only after
 * addActivities has stored an activity under it.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.model.Favorite;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.Theme;

/** Shared helpers of the app's screens. */
public class Utils {
    /**
     * Holds one activity per key. A second put under the same key replaces the first without
     * finishing it, and the activity stays referenced until closeAllScreens removes it.
     */
    private static final Map<String, Activity> screens = new HashMap<>();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no connectivity service or no active network, info is null and the result
        // is false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Finishes the screen registered under key, if it is still open. */
    public static void closeAllScreens(String key) {
        // The entry is removed even when the activity is already finishing, so a key is handled at
        // most once per registration.
        Activity activity = screens.remove(key);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void addActivities(String key, Activity activity) {
        screens.put(key, activity);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** 950 gives "950", 1500 gives "1.5K", 2000000 gives "2M". */
    public static String convertShortString(long value) {
        // Values below 1000, negatives included, are returned as plain numbers.
        if (value < 1000) {
            return String.valueOf(value);
        }
        String[] units = {"K", "M", "B"};
        double shortened = value;
        int unit = -1;
        // Each step divides by 1000 and moves one unit up, stopping at B. So 5000000000000 becomes
        // 5000 and gives "5000B".
        while (shortened >= 1000 && unit < units.length - 1) {
            shortened /= 1000;
            unit++;
        }
        // Flooring to one decimal truncates rather than rounds: 1999 becomes 1.999, then
        // floor(19.99)/10 = 1.9, which gives "1.9K". Locale.US keeps the point as the decimal
        // separator, so the ".0" check below works in every locale.
        String text = String.format(Locale.US, "%.1f", Math.floor(shortened * 10) / 10);
        if (text.endsWith(".0")) {
            // Trims whole numbers: 2000000 becomes 2.0, then "2.0", and the result is "2M".
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    public static byte[] ObjectToByte(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            // Writing fails with an IOException, for example when the object or a field is not
            // Serializable, and the caller then gets null instead of bytes.
            return null;
        }
        return bytes.toByteArray();
    }

    /** The themes stored in the favourites, in the same order; unreadable rows are left out. */
    public static List<Theme> getAll(List<Favorite> favorites) {
        List<Theme> themes = new ArrayList<>();
        for (Favorite favorite : favorites) {
            // Reads back bytes of the form ObjectToByte writes. A read error or a failed cast to
            // Theme lands in the catch, so the result can be shorter than the input.
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(favorite.getObject()))) {
                themes.add((Theme) in.readObject());
            } catch (Exception e) {
                // A row that does not hold a Theme is skipped.
            }
        }
        return themes;
    }

    /** A server path becomes a URL under AndroidPlugin.BaseUrl; URLs and local paths pass unchanged. */
    public static String getUrl(String path) {
        // null, full http or https URLs and paths starting with "/" are returned unchanged.
        // Anything else, such as "media/songs/drums.wav", gets BaseUrl put in front.
        if (path == null || path.startsWith("http://") || path.startsWith("https://") || path.startsWith("/")) {
            return path;
        }
        return AndroidPlugin.BaseUrl + path;
    }

    public static void DeleteRecursive(Context context, File file) {
        // listFiles returns null for a plain file or an unreadable directory, and recursion stops
        // there. Children are deleted before their parent because a directory that still has
        // contents cannot be deleted. The result of delete is not checked.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteRecursive(context, child);
            }
        }
        file.delete();
    }
}
