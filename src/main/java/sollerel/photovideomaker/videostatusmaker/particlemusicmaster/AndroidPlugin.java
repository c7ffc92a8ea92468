/*
 * Holds static state shared by the app's screens and the embedded Unity player: the content server
 * addresses, the screen in front, and two progress dialogs. getTheme and getParticles read rows
 * through DatabaseManager on the calling thread, turn them into JSON and push the JSON to a named
 * Unity object with UnitySendMessage. Both therefore need setContext to have run with a live
 * context first. The remaining helpers create folders under the app's private files directory,
 * write a share image there, and send view and like reports from AsyncTask worker threads through
 * the shared post method.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;

/**
 * The bridge between the Android screens and the Unity engine, and the content server's addresses
 * (set by App from the content_server setting).
 */
public class AndroidPlugin {
    /** Prefix of the content server's media paths. */
    public static String BaseUrl;
    public static String getThemeApi;
    public static String ParticleApi;
    /**
     * Endpoint URL passed as the first argument to HttpPostRequestLike; post opens its connection
     * to it.
     */
    public static String UpdateLikes;
    /**
     * Endpoint URL passed as the first argument to HttpPostRequestView.
     */
    public static String UpdateViews;

    /** Theme Id of a tapped push notification, read by NotificationDetailActivity. */
    public static String theme_id;
    public static int tabpos = 0;
    public static int recpos = 0;
    public static int tclickcount = 0;
    /**
     * Set to false by getParticles each time, just before it sends particle data to the engine.
     */
    public static boolean android_2 = false;
    /**
     * Name of the last audio file picked in FileManagerFragment, set just before that file's path
     * is handed to the engine.
     */
    public static String songname;

    /**
     * Screen stored by setContext and used by getTheme, getParticles and GetCroppedPath;
     * GetCroppedPath throws a NullPointerException if setContext has not run yet.
     */
    private static Context context;
    /**
     * Blocking spinner built by initializeDialog and shown and hidden through showloader and
     * hideloader.
     */
    private static Dialog loader;
    /**
     * Built by initializeadDialog with the same progressDialog layout as loader.
     */
    private static Dialog adloader;

    /** Stores the screen that is in front. */
    public static void setContext(Context con) {
        context = con;
    }

    /**
     * Returns false for null and for an Activity that is finishing or destroyed, and true for any
     * other context. Callers check it before starting a Glide load or showing a dialog on that
     * context.
     */
    public static boolean isValidContextForGlide(Context con) {
        if (con == null) {
            return false;
        }
        if (con instanceof Activity) {
            Activity activity = (Activity) con;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * Builds a title-less dialog whose whole content is a ProgressBar. Because it is not
     * cancelable, the back button does not close it and only dismiss does. setOwnerActivity lets
     * showloader check later that the owning screen is still alive.
     */
    private static Dialog progressDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Must run before showloader. Calling it again replaces loader, so hideloader then acts only
     * on the new dialog.
     */
    public static void initializeDialog(Activity activity) {
        loader = progressDialog(activity);
    }

    /** The loader shown while an ad is fetched. */
    public static void initializeadDialog(Activity activity) {
        adloader = progressDialog(activity);
    }

    public static void showloader() {
        // Does nothing in three cases: initializeDialog never ran, the loader is already showing
        // (which avoids a second show), or the owner activity is finishing or destroyed.
        if (loader != null && !loader.isShowing() && isValidContextForGlide(loader.getOwnerActivity())) {
            loader.show();
        }
    }

    public static void hideloader() {
        // Does nothing when loader is null or not showing, so callers can call it without checking
        // first.
        if (loader != null && loader.isShowing()) {
            loader.dismiss();
        }
    }

    /** Hands the current theme (the ctheme row) to the engine, which then renders with it. */
    public static void getTheme() {
        // Uses only the first row of the cursor; if the cursor is empty, nothing reaches the
        // engine.
        Cursor cursor = new DatabaseManager(context).getcurrenttheme();
        try {
            if (cursor.moveToFirst()) {
                JSONObject json = new JSONObject();
                // themeid and Theme_Id come from separate columns, and both go to the engine as
                // numbers.
                json.put("themeid", cursor.getInt(cursor.getColumnIndex("themeid")));
                json.put("sound", cursor.getString(cursor.getColumnIndex("sound")));
                json.put("image", cursor.getString(cursor.getColumnIndex("image")));
                json.put("tname", cursor.getString(cursor.getColumnIndex("tname")));
                json.put("oname", cursor.getString(cursor.getColumnIndex("oname")));
                json.put("Theme_Id", cursor.getInt(cursor.getColumnIndex("Theme_Id")));
                // The arguments are the GameObject LoadThemeData, its method LoadTheme, and the
                // JSON text as the single string argument.
                UnityPlayer.UnitySendMessage("LoadThemeData", "LoadTheme", json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not building the JSON threw, so the cursor is always released.
            cursor.close();
        }
    }

    /** Hands the downloaded particles, by category, to the engine (as FragmentCategoryParticle does). */
    public static void getParticles() {
        // Uses nested cursors: one over the categories, then one over each category's particles.
        DatabaseManager manager = new DatabaseManager(context);
        Cursor catCurs = manager.getallparticleCategory();
        try {
            // With no categories, the method returns before any message is sent; the finally block
            // still closes catCurs.
            if (!catCurs.moveToFirst()) {
                return;
            }
            JSONArray categories = new JSONArray();
            do {
                // Runs one query per category row. A category whose particle cursor is empty is
                // left out of the JSON entirely.
                Cursor partCurs = manager.getallparticlebycategoryid(catCurs.getInt(catCurs.getColumnIndex("category_id")));
                if (partCurs.moveToFirst()) {
                    JSONObject category = new JSONObject();
                    category.put("ParticleCatName", catCurs.getString(catCurs.getColumnIndex("category_name")));
                    category.put("ParticalCatImg", catCurs.getString(catCurs.getColumnIndex("icon_url")));
                    JSONArray array = new JSONArray();
                    do {
                        JSONObject jobj = new JSONObject();
                        jobj.put("UniqueIDNo", partCurs.getInt(partCurs.getColumnIndex("id")));
                        jobj.put("BundlePath", partCurs.getString(partCurs.getColumnIndex("particle")));
                        // DecryptedBundlePath carries the same particle column as BundlePath.
                        jobj.put("DecryptedBundlePath", partCurs.getString(partCurs.getColumnIndex("particle")));
                        jobj.put("ImgPath", partCurs.getString(partCurs.getColumnIndex("thumb")));
                        jobj.put("ThemeName", partCurs.getString(partCurs.getColumnIndex("theme_name")));
                        jobj.put("prefbName", partCurs.getString(partCurs.getColumnIndex("prefab_name")));
                        array.put(jobj);
                    } while (partCurs.moveToNext());
                    category.put("ParticalInfo", array);
                    categories.put(category);
                }
                // Closed for every category, empty or not, before moving to the next one.
                partCurs.close();
            } while (catCurs.moveToNext());
            // The final shape is {name, ParticalDetails:[{ParticleCatName, ParticalCatImg,
            // ParticalInfo:[...]}]}. For example, two categories where the second has no particles
            // give a ParticalDetails array of length one.
            JSONObject mainJson = new JSONObject();
            mainJson.put("name", "Magically");
            mainJson.put("ParticalDetails", categories);
            android_2 = false;
            // Sent to the GameObject LoadJsonData, method LoadJson.
            UnityPlayer.UnitySendMessage("LoadJsonData", "LoadJson", mainJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            catCurs.close();
        }
    }

    /** Folder of the image the app shares (LatestShare.jpg). */
    public static String GetImagePath(Context con) {
        // Uses the context passed in, not the stored one. mkdirs returns false when the folder
        // already exists; that result is ignored, so repeated calls return the same path.
        File dir = new File(con.getFilesDir(), "share");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Writes the app logo as LatestShare.jpg into GetImagePath. */
    public static void loadimage(Activity activity) {
        // Decodes the logo drawable on the calling thread.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
        // try-with-resources closes the stream even when compress fails; an existing
        // LatestShare.jpg is overwritten.
        try (FileOutputStream out = new FileOutputStream(GetImagePath(activity) + "/LatestShare.jpg")) {
            // JPEG quality is 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Folder, ending in a separator, that the cropped images are written to. */
    public static String GetCroppedPath() {
        // Depends on the context stored by setContext.
        File dir = new File(context.getFilesDir(), "cropped");
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly, for example the cropped
        // folder path plus the name.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * POSTs auth_key, country and video_id as a UTF-8 JSON body, with 15 s connect and read
     * timeouts; the answer, or null on an I/O failure.
     */
    private static String post(String... params) {
        // Stays null unless both the request and the reading of the reply succeed. Any IOException
        // yields null, including an error status of 400 or above, because getInputStream throws
        // for those.
        String result = null;
        String inputLine;
        try {
            // params[0] is the endpoint, and params must hold at least four elements.
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestProperty("Accept", "application/json");

            JSONObject jsonParam = new JSONObject();
            try {
                // A null argument is left out of the body, because org.json's put with a null
                // value removes the key.
                jsonParam.put("auth_key", params[1]);
                jsonParam.put("country", params[2]);
                jsonParam.put("video_id", params[3]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OutputStream outputStream = connection.getOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
            writer.write(jsonParam.toString());
            writer.flush();
            // Closing the writer finishes the body. The connection is already open by now, so the
            // connect call below is ignored.
            writer.close();
            outputStream.close();

            connection.connect();

            // The reply is decoded with the platform default charset, which is UTF-8 on Android.
            InputStreamReader streamReader = new InputStreamReader(connection.getInputStream());
            BufferedReader reader = new BufferedReader(streamReader);
            StringBuilder stringBuilder = new StringBuilder();
            // readLine drops line breaks, so a reply spread over several lines comes back joined
            // into one.
            while ((inputLine = reader.readLine()) != null) {
                stringBuilder.append(inputLine);
            }
            reader.close();
            streamReader.close();
            result = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Reports a view of a theme: execute(UpdateViews, auth_key, country, video_id). */
    public static class HttpPostRequestView extends AsyncTask<String, Void, String> {
        /**
         * Runs post on the AsyncTask worker thread; the reply string becomes the task's result.
         */
        @Override
        protected String doInBackground(String... params) {
            return post(params);
        }
    }

    /** Reports a like of a theme: execute(UpdateLikes, auth_key, country, video_id). */
    public static class HttpPostRequestLike extends AsyncTask<String, Void, String> {
        /**
         * Takes the same request path as HttpPostRequestView; only the endpoint passed in differs.
         */
        @Override
        protected String doInBackground(String... params) {
            return post(params);
        }
    }
}
