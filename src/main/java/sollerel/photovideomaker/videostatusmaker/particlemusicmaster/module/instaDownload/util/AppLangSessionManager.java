/*
 * Stores a single string, the chosen language, under one key in the private AppLangSession
 * preferences file. Every instance, whichever activity opened it, reads and writes that same file.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the language chosen in the settings; null until one is chosen.
 */
public class AppLangSessionManager {
    private static final String KEY_LANGUAGE = "language";
    private final SharedPreferences preferences;

    public AppLangSessionManager(Activity activity) {
        preferences = activity.getSharedPreferences("AppLangSession", Context.MODE_PRIVATE);
    }

    public String getLanguage() {
        return preferences.getString(KEY_LANGUAGE, null);
    }

    public void setLanguage(String language) {
        // apply writes to disk asynchronously, but the in-memory preferences change before it
        // returns, so getLanguage on any instance sees the new value at once.
        preferences.edit().putString(KEY_LANGUAGE, language).apply();
    }
}
