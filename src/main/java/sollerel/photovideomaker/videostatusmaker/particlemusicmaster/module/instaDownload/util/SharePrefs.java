/*
 * Process-wide wrapper around the private insta_prefs file, cached as one instance bound to the
 * application context. The public constants are the keys callers use to store the signed-in
 * account and its session. The getters fall back to an empty string or false when a key is absent,
 * and clearSharePrefs removes every key at once, which is how Utils.Logout signs out.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's stored values: the signed-in account and its session.
 */
public class SharePrefs {
    public static final String ISINSTALOGIN = "IsInstaLogin";
    public static final String USERID = "userId";
    public static final String SESSIONID = "sessionId";
    public static final String FULLNAME = "fullName";
    public static final String USERNAME = "userName";
    public static final String PROFILEIMAGEURL = "profileImageUrl";

    private static SharePrefs instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SharePrefs(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("insta_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Works from the application context, so the cached instance never keeps an activity alive. It
     * is rebuilt only on the first call or if that context ever differs.
     */
    public static SharePrefs getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new SharePrefs(app);
        }
        return instance;
    }

    public String getString(String key) {
        // An absent key yields an empty string rather than null, so callers can compare the result
        // without a null check.
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void clearSharePrefs() {
        // Removes all keys in the file, not only the ones named above.
        preferences.edit().clear().apply();
    }
}
