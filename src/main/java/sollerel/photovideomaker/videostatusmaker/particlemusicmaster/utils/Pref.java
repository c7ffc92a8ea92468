/*
 * Static accessors over one private preferences file. Each call looks the file up again from the
 * given context. Writes use apply, so they return before the data reaches disk, but reads see the
 * new value at once. Each getter returns the caller's default when the key is absent.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Key/value settings of the app, kept in one SharedPreferences file. */
public class Pref {
    private static final String NAME = "APP_PREFERENCES";

    private static SharedPreferences prefs(Context context) {
        // The platform caches each preferences file per process, so looking it up on every call is
        // cheap.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getIntValue(Context context, String key, int defValue) {
        // Reading a key stored with a different type throws ClassCastException; for example,
        // getIntValue on a key saved by setStringValue.
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setStringValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setIntValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
