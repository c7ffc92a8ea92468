// Stands in for the Unity engine's catalogue load (the engine is not rebuilt): it fetches the
// content server's catalogue and fills the tables and settings that the Android screens read.
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Pref;

public class CatalogueLoad {

    /**
     * POSTs to BaseUrl + "CatalogueApi" and replaces the home categories and themes, the song
     * categories and songs, and the server's settings. Blocks, so call it off the main thread.
     * False, with nothing changed, when the server cannot be reached or answers no catalogue.
     */
    public static boolean load(Context context) {
        String country = TimeZone.getDefault().getDisplayName();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AndroidPlugin.BaseUrl + "CatalogueApi").openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new JSONObject().put("country", country).put("packageName", context.getPackageName()).toString().getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            if (answer.optInt("code") != 10) {
                return false;
            }
            JSONObject settings = answer.getJSONObject("settings");
            JSONArray categories = answer.getJSONArray("categories");
            JSONArray themes = answer.getJSONArray("themes");
            JSONArray songCategories = answer.getJSONArray("song_categories");
            JSONArray songs = answer.getJSONArray("songs");

            DatabaseManager manager = new DatabaseManager(context);
            manager.checkdb();
            // One transaction, so a catalogue that fails halfway leaves the old rows.
            DatabaseManager.db.beginTransaction();
            try {
                manager.removecatagorytable();
                manager.removethemetable();
                manager.removesongcatagorytable();
                manager.removesongtable();
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject c = categories.getJSONObject(i);
                    manager.insertcatagorytable(c.optInt("Id"), c.optString("Cat_Name"), c.optString("Cat_img"), c.optString("selected_Cat_img"),
                            1, c.optString("Back_img"), c.optString("selected_Back_img"));
                }
                for (int i = 0; i < themes.length(); i++) {
                    JSONObject t = themes.getJSONObject(i);
                    // Cat_Id lists every category the theme is shown in, e.g. "1,2": one row each.
                    for (String cat : t.optString("Cat_Id").split(",")) {
                        manager.insertthemetable(t.optInt("Id"), Integer.parseInt(cat.trim()), t.optString("App_Version"), t.optString("Theme_Name"),
                                t.optString("Thumnail_Big"), t.optString("Thumnail_Small"), t.optString("SoundFile"), t.optString("sound_size"),
                                t.optString("GameobjectName"), t.optString("Is_Preimum"), t.optString("Theme_Counter"), t.optString("isNewRealise"),
                                t.optInt("Theme_Id"), t.optString("views"), t.optString("likes"));
                    }
                }
                for (int i = 0; i < songCategories.length(); i++) {
                    JSONObject c = songCategories.getJSONObject(i);
                    manager.insertSONGcatagorytable(c.optInt("Id"), c.optString("Cat_Name"), 1);
                }
                for (int i = 0; i < songs.length(); i++) {
                    JSONObject s = songs.getJSONObject(i);
                    manager.insertsong(s.optInt("id"), s.optInt("Cat_Id"), s.optString("sound_name"), s.optString("sound_url"),
                            s.optString("sound_full_url"), s.optString("sound_size"));
                }
                DatabaseManager.db.setTransactionSuccessful();
            } finally {
                DatabaseManager.db.endTransaction();
            }

            Pref.setStringValue(context, "auth_key", settings.optString("auth_key"));
            Pref.setStringValue(context, "country", country);
            Pref.setIntValue(context, "appVersion", settings.optInt("appVersion"));
            Pref.setBooleanValue(context, "updateRequired", settings.optBoolean("updateRequired"));
            Pref.setStringValue(context, "packageName", settings.optString("packageName", context.getPackageName()));
            return true;
        } catch (IOException | JSONException | NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }
}
