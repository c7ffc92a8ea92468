/*
 * Shows the details of one theme whose id is read from AndroidPlugin.theme_id, and lets the user
 * favorite it, download it or use it, with banner and interstitial ads around those actions.
 * onCreate wires the views, starts ad loading and runs HttpPostRequestTheme, whose onPostExecute
 * builds a Theme from the JSON reply and only then attaches the favorite, thumbnail and download
 * click handlers. Local download state comes from DatabaseManager rows and from checking the files
 * on disk. Leaving the screen always goes through showInterstitialAds, and the intent field
 * decides whether it opens MainHomeActivity or calls AndroidPlugin.getTheme.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog.DialogDownloadTheme;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.model.Favorite;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.Theme;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.AdsHelper;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Pref;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.sdsmdg.tastytoast.TastyToast;
import com.unity3d.player.UnityPlayer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailActivity extends AppCompatActivity implements AdsHelper.OnAdsListner {

    /**
     * True from onStart until onStop; it is static, so it describes the most recently started
     * instance.
     */
    static boolean active;
    int MY_REQUEST_CODE = 108;
    ImageView theme_thumb_image, theme_download_image;
    TextView theme_video_name,tv_HeaderTitle;
    ImageView favorite;
    DatabaseManager manager;
    ImageView  iv_back,main_background;

    String theme_id;
    /**
     * Stays null until onBackPressed sets it; showInterstitialAds and onAdsDismissed use null to
     * choose AndroidPlugin.getTheme over opening MainHomeActivity.
     */
    Intent intent;
    /**
     * Null until the theme request succeeds; the favorite handler checks it before serialising it.
     */
    Theme theme = null;

    com.facebook.ads.AdView fbBannerAds;
    AdView admobBannerAds;
    /**
     * Shared by both banner listeners so that only one fallback to the other ad network ever
     * happens for this activity.
     */
    boolean bannerLoad = false;

    /**
     * Filled by the onAdsLoaded callbacks; a null or unloaded ad makes showInterstitialAds
     * navigate at once.
     */
    private InterstitialAd admobinterstitialAd = null;
    private com.facebook.ads.InterstitialAd fbinterstitialAd = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that its interceptors apply to views inflated by
        // this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops the window contents from appearing in screenshots and in the
        // recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Clearing the translucent status flag and adding the system bar flag lets the window
        // paint its own status bar background.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setContentView(R.layout.activity_notificationdetails);

        Utils.addActivities("NotificationDetailActivity", this);

        main_background = findViewById(R.id.main_background);
        tv_HeaderTitle=findViewById(R.id.tv_HeaderTitle);
        theme_video_name = findViewById(R.id.theme_video_name);
        theme_thumb_image = findViewById(R.id.theme_thumb_image);
        theme_download_image = findViewById(R.id.theme_download_image);

        iv_back = findViewById(R.id.im_back);

        theme_id = AndroidPlugin.theme_id;

        // With no theme id there is nothing to show. onBackPressed clears the id and, because no
        // interstitial has loaded yet, opens MainHomeActivity and finishes straight away; the
        // return skips all the setup below.
        if (theme_id == null || theme_id.equalsIgnoreCase("")) {
            onBackPressed();
            return;
        }

        if (AndroidPlugin.isValidContextForGlide(NotificationDetailActivity.this)) {
            Glide.with(NotificationDetailActivity.this).load(R.drawable.home_bg).placeholder(R.drawable.home_bg).into(main_background);
        }

        // These AndroidPlugin calls run before the theme request, whose onPreExecute calls
        // AndroidPlugin.showloader.
        AndroidPlugin.setContext(this);
        manager = new DatabaseManager(this);
        AndroidPlugin.getParticles();
        AndroidPlugin.initializeDialog(this);
        checkPermission();

        favorite = findViewById(R.id.favorite);


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Ads are only requested when a network is available, so offline the interstitial fields
        // stay null and navigation happens without an ad.
        if (Utils.isNetworkAvailable(this)) {
            bannerads(NotificationDetailActivity.this, findViewById(R.id.bannerAdContainer), getResources().getString(R.string.admobbanner2), 0);

            AdsHelper adsHelper = new AdsHelper();
            adsHelper.interstitialAd(NotificationDetailActivity.this, getResources().getString(R.string.admobinterstitial2), 0, this);
        }

        // Params are, in order, the endpoint URL, the stored auth key (empty if none) and the
        // theme id; doInBackground reads them by those positions.
        new HttpPostRequestTheme().execute(AndroidPlugin.getThemeApi, Pref.getStringValue(NotificationDetailActivity.this, "auth_key", ""), this.theme_id);
    }

    /**
     * Loads an AdMob banner when adtype is 0 or a Facebook banner when adtype is 1 into
     * adcontainer, replacing whatever it held. On failure each type retries once with the other
     * network, using a different string resource for the id.
     */
    public void bannerads(final Activity activity, RelativeLayout adcontainer, final String id, final int adtype) {

        // Clearing first keeps a fallback banner from stacking on top of the failed one.
        adcontainer.removeAllViews();

        if (adtype == 0) {
            admobBannerAds = new AdView(activity);
            admobBannerAds.setAdUnitId(id);
            adcontainer.addView(admobBannerAds);
            // The size is set after the view is added but before loadAd, because the adaptive size
            // must be known before the request.
            com.google.android.gms.ads.AdSize adSize = getAdSize(activity);
            admobBannerAds.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            admobBannerAds.loadAd(adRequest);
            admobBannerAds.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                    // fall back to the Facebook banner once
                    if (!bannerLoad) {
                        bannerLoad = true;
                        bannerads(activity, adcontainer, NotificationDetailActivity.this.getResources().getString(R.string.fbbanner1), 1);
                    }
                }
            });
        } else if (adtype == 1) {
            // Facebook banners use the fixed 50dp-high size rather than the adaptive size that
            // getAdSize computes.
            fbBannerAds = new com.facebook.ads.AdView(activity, id, AdSize.BANNER_HEIGHT_50);
            adcontainer.addView(fbBannerAds);
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                    // fall back to the AdMob banner once
                    if (!bannerLoad) {
                        bannerLoad = true;
                        bannerads(activity, adcontainer, activity.getResources().getString(R.string.admobbanner1), 0);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            fbBannerAds.loadAd(fbBannerAds.buildLoadAdConfig().withAdListener(adListener).build());

        }
    }

    /**
     * Converts the screen width from pixels to density-independent pixels for an anchored adaptive
     * banner. For example, 1080 px at density 2.625 gives 411.43, truncated to 411 dp.
     */
    private com.google.android.gms.ads.AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Posts the auth key and theme id as JSON and returns the raw response body, or null on any
     * IOException. The loader is shown before the request and hidden in onPostExecute on every
     * path.
     */
    public class HttpPostRequestTheme extends AsyncTask<String, Void, String> {
        public static final String REQUEST_METHOD = "POST";
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AndroidPlugin.showloader();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the URL, params[1] the auth key and params[2] the theme id, as passed
            // from onCreate.
            String stringUrl = params[0];
            String result = null;
            String inputLine;
            try {
                //Create a URL object holding our url
                URL myUrl = new URL(stringUrl);
                //Create a connection
                HttpURLConnection connection = (HttpURLConnection)
                        myUrl.openConnection();
                //Set methods and timeouts
                connection.setRequestMethod(REQUEST_METHOD);
                // Both timeouts are 15000 ms, so a stalled server fails after about 15 seconds and
                // the task returns null.
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);
                connection.setRequestProperty("Accept", "application/json");

                JSONObject jsonObject = new JSONObject();
                // If a put fails, the body is still sent with whatever fields were added.
                try {
                    jsonObject.put("auth_key", params[1]);
                    jsonObject.put("theme_id", params[2]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Writing the body before reading the input stream is required; the request is
                // sent when the response is first read.
                OutputStream outputStream = connection.getOutputStream();
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                outputStreamWriter.write(jsonObject.toString());
                outputStreamWriter.flush();
                outputStreamWriter.close();
                outputStream.close();

                connection.connect();

                //Create a new InputStreamReader
                InputStreamReader streamReader = new
                        InputStreamReader(connection.getInputStream());
                //Create a new buffered reader and String Builder
                BufferedReader reader = new BufferedReader(streamReader);
                // Lines are joined without separators, which is enough for JSON because line
                // breaks are not significant.
                StringBuilder stringBuilder = new StringBuilder();
                //Check if the line we are reading is not null
                while ((inputLine = reader.readLine()) != null) {
                    stringBuilder.append(inputLine);
                }
                //Close our InputStream and Buffered reader
                reader.close();
                streamReader.close();
                //Set our result equal to our stringBuilder
                result = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means the request failed with an IOException. In that case the loader
            // started in onPreExecute is hidden and an error is shown.
            if (result != null) {
                try {
                    AndroidPlugin.hideloader();
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 10 counts as success. Any other code, or an empty data array,
                    // leaves the screen blank with the loader hidden and no error shown.
                    if (jsonObject.optInt("code") == 10) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject object = (JSONObject) jsonArray.get(0);
                            // Cat_Id may hold several ids; only the first is kept. For example
                            // "3,7" gives 3, while "5" is read with optInt and gives 5. A
                            // non-numeric first part throws NumberFormatException, which the outer
                            // catch reports as a toast.
                            int theme_category = object.optString("Cat_Id").contains(",") ? Integer.parseInt(object.optString("Cat_Id").split(",")[0]) : object.optInt("Cat_Id");
                            theme = new Theme(object.optInt("Id"), theme_category, 0, object.optString("Theme_Name"), object.optString("Thumnail_Big"), object.optString("Thumnail_Small"), object.optString("SoundFile"), object.optString("sound_size"), object.optString("GameobjectName"), object.optInt("Theme_Id"), object.optString("views"), object.optString("likes"));
                            Glide.with(NotificationDetailActivity.this).load(Utils.getUrl(theme.Thumnail_Big)).placeholder(R.drawable.ic_bits).into(theme_thumb_image);
                            theme_video_name.setText(theme.Theme_Name);
                            tv_HeaderTitle.setText(theme.Theme_Name);

                            // The heart icon reflects the favorites table at load time; the click
                            // handler below switches it on each tap.
                            if (CheckFavorite(theme_id)) {
                                Glide.with(NotificationDetailActivity.this).load(R.drawable.ic_heart_fill_button).placeholder(R.drawable.ic_heart_fill_button).centerInside().into(favorite);
                            } else {
                                Glide.with(NotificationDetailActivity.this).load(R.drawable.ic_heart_blank_button).placeholder(R.drawable.ic_heart_blank_button).centerInside().into(favorite);
                            }

                            // theme_id must parse as an integer; otherwise the exception reaches
                            // the outer catch and a toast shows. The "use" icon only appears when
                            // a download row exists and both its stored image URL and sound URL
                            // match this theme's current URLs, so a theme whose files changed on
                            // the server shows "download" again.
                            if (manager.checktheme(Integer.parseInt(theme_id))) {
                                Cursor cursor = manager.getdownloads(Integer.parseInt(theme_id));
                                if (cursor.moveToFirst()) {
                                    if (manager.checkthemeimageurl(cursor.getInt(0), theme.Thumnail_Big) && manager.checkthemesongurl(cursor.getInt(0), theme.SoundFile)) {
                                        Glide.with(NotificationDetailActivity.this).load(R.drawable.use).placeholder(R.drawable.use).into(theme_download_image);
                                    } else {
                                        Glide.with(NotificationDetailActivity.this).load(R.drawable.download).placeholder(R.drawable.download).into(theme_download_image);
                                    }
                                } else {
                                    Glide.with(NotificationDetailActivity.this).load(R.drawable.download).placeholder(R.drawable.download).into(theme_download_image);
                                }
                                // The cursor is closed on both the found and the empty branch.
                                cursor.close();
                            } else {
                                Glide.with(NotificationDetailActivity.this).load(R.drawable.download).placeholder(R.drawable.download).into(theme_download_image);
                            }

                            favorite.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Removing a favorite only deletes the local row, while adding
                                    // one also reports a like to the server.
                                    if (CheckFavorite(theme_id)) {
                                        Glide.with(NotificationDetailActivity.this).load(R.drawable.ic_heart_blank_button).placeholder(R.drawable.ic_heart_blank_button).centerInside().into(favorite);
                                        manager.DeleteSingleFavorite(theme_id);
                                    } else {
                                        Glide.with(NotificationDetailActivity.this).load(R.drawable.ic_heart_fill_button).placeholder(R.drawable.ic_heart_fill_button).centerInside().into(favorite);

                                        if (theme != null) {
                                            Favorite tempFavorite = new Favorite();
                                            tempFavorite.setVideo_id(theme_id);
                                            // The whole Theme object is stored as bytes in the
                                            // favorite row.
                                            tempFavorite.setobject(Utils.ObjectToByte(theme));
                                            manager.InsertFavorite(tempFavorite);

                                            // The third argument is "1" when the stored country
                                            // equals "India Standard Time" ignoring case, and "2"
                                            // otherwise, including when no country is stored.
                                            new AndroidPlugin.HttpPostRequestLike().execute(AndroidPlugin.UpdateLikes, Pref.getStringValue(NotificationDetailActivity.this, "auth_key", ""), Pref.getStringValue(NotificationDetailActivity.this, "country", "").equalsIgnoreCase("India Standard Time") ? "1" : "2", "" + theme_id);
                                        }
                                    }
                                }
                            });

                            theme_thumb_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A view is reported on every tap, before the local download
                                    // is checked.
                                    new AndroidPlugin.HttpPostRequestView().execute(AndroidPlugin.UpdateViews, Pref.getStringValue(NotificationDetailActivity.this, "auth_key", ""), Pref.getStringValue(NotificationDetailActivity.this, "country", "").equalsIgnoreCase("India Standard Time") ? "1" : "2", "" + theme.Id);
                                    // Uses the local copy only when a row exists, its stored URLs
                                    // match the theme, and both files at cursor columns 1 and 2
                                    // still exist on disk; every other case opens the download
                                    // dialog. In the local case the row is made current and the
                                    // interstitial is shown; because intent is still null then,
                                    // dismissing the ad leads to AndroidPlugin.getTheme.
                                    if (manager.checktheme(theme.Id)) {
                                        Cursor cursor = manager.getdownloads(theme.Id);
                                        if (cursor.moveToFirst()) {
                                            if (manager.checkthemeimageurl(cursor.getInt(0), theme.Thumnail_Big) && manager.checkthemesongurl(cursor.getInt(0), theme.SoundFile)) {
                                                File imagefileexist = new File(cursor.getString(1));
                                                File songfileexist = new File(cursor.getString(2));
                                                if (imagefileexist.exists() && songfileexist.exists()) {
                                                    manager.setcurrenttheme(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), theme.Theme_Id);
                                                    cursor.close();
                                                    showInterstitialAds();
                                                } else {
                                                    DownloadTheme(theme);
                                                }
                                            } else {
                                                DownloadTheme(theme);
                                            }
                                        } else {
                                            DownloadTheme(theme);
                                        }
                                        cursor.close();
                                    } else {
                                        DownloadTheme(theme);
                                    }
                                }
                            });

                            // Behaves exactly like the thumbnail tap, so both views act as the
                            // same use-or-download control.
                            theme_download_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new AndroidPlugin.HttpPostRequestView().execute(AndroidPlugin.UpdateViews, Pref.getStringValue(NotificationDetailActivity.this, "auth_key", ""), Pref.getStringValue(NotificationDetailActivity.this, "country", "").equalsIgnoreCase("India Standard Time") ? "1" : "2", "" + theme.Id);
                                    if (manager.checktheme(theme.Id)) {
                                        Cursor cursor = manager.getdownloads(theme.Id);
                                        if (cursor.moveToFirst()) {
                                            if (manager.checkthemeimageurl(cursor.getInt(0), theme.Thumnail_Big) && manager.checkthemesongurl(cursor.getInt(0), theme.SoundFile)) {
                                                File imagefileexist = new File(cursor.getString(1));
                                                File songfileexist = new File(cursor.getString(2));
                                                if (imagefileexist.exists() && songfileexist.exists()) {
                                                    manager.setcurrenttheme(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), theme.Theme_Id);
                                                    cursor.close();
                                                    showInterstitialAds();
                                                } else {
                                                    DownloadTheme(theme);
                                                }
                                            } else {
                                                DownloadTheme(theme);
                                            }
                                        } else {
                                            DownloadTheme(theme);
                                        }
                                        cursor.close();
                                    } else {
                                        DownloadTheme(theme);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Catches JSON errors, number parsing errors and any other exception while the
                    // theme is built, so a bad reply shows a toast instead of crashing.
                    AndroidPlugin.hideloader();
                    e.printStackTrace();
                    TastyToast.makeText(NotificationDetailActivity.this, "Error: " + e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            } else {
                // Null means doInBackground caught an IOException, such as a timeout or a failed
                // connection.
                AndroidPlugin.hideloader();
                TastyToast.makeText(NotificationDetailActivity.this, "Error: Fetching Data", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }
    }

    /**
     * Opens a non-cancelable download dialog for the theme, so the user cannot back out of it.
     * After it is dismissed the download icon is refreshed. That refresh only checks that a row
     * exists, unlike the URL match used in onPostExecute.
     */
    public void DownloadTheme(Theme theme) {
        DialogDownloadTheme dialogDownloadTheme = new DialogDownloadTheme(NotificationDetailActivity.this, theme.Id, theme.SoundFile, theme.Thumnail_Big, theme.Theme_Name, theme.GameobjectName, theme.Theme_Id);
        dialogDownloadTheme.setCancelable(false);
        dialogDownloadTheme.show();

        dialogDownloadTheme.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (manager.checktheme(theme.Id)) {
                    Glide.with(NotificationDetailActivity.this).load(R.drawable.use).placeholder(R.drawable.use).into(theme_download_image);
                } else {
                    Glide.with(NotificationDetailActivity.this).load(R.drawable.download).placeholder(R.drawable.download).into(theme_download_image);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MY_REQUEST_CODE) {

        }
    }

    /**
     * Returns true only when the database returns a favorite whose video id equals video_id
     * exactly, including case; a null result means not a favorite.
     */
    public boolean CheckFavorite(String video_id) {
        Favorite favorite = manager.isFavorite(video_id);
        if (favorite != null) {
            if (video_id.equals(favorite.getVideo_id())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    private static final int PERMISSION = 12;

    /**
     * Does nothing below API 23 or when both storage permissions are granted. Otherwise it either
     * shows the settings dialog or asks for the permission, depending on neverAskAgainSelected.
     */
    public void checkPermission() {
        if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (neverAskAgainSelected(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    displayNeverAskAgainDialog();
                } else {
                    requestStoragePermission();
                }
            }
        }
    }

    /**
     * The positive button opens this app's details page in system settings, since the permission
     * can no longer be asked for in the app. Cancel only closes the dialog.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = "We need to save video for performing necessary task. Please permit the permission through "
                + "Settings screen.\n\nSelect Permissions -> Enable permission";
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Compares the stored flag with the current rationale state. Before any denial both are false,
     * so this returns false and a request follows. After one denial both are true, so it again
     * returns false. After the user picks "don't ask again", the rationale becomes false while the
     * flag stays true, so it returns true.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean neverAskAgainSelected(final Activity activity, final String permission) {
        final boolean prevShouldShowStatus = getRatinaleDisplayStatus(activity, permission);
        final boolean currShouldShowStatus = activity.shouldShowRequestPermissionRationale(permission);
        return prevShouldShowStatus != currShouldShowStatus;
    }

    /**
     * Returns false until setShouldShowStatus has stored true for this permission.
     */
    public static boolean getRatinaleDisplayStatus(final Context context, final String permission) {
        final SharedPreferences genPrefs = context.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE);
        return genPrefs.getBoolean(permission, false);
    }

    /**
     * The flag is only ever set to true, never cleared, even if the permission is later granted;
     * commit writes it before returning.
     */
    public static void setShouldShowStatus(final Context context, final String permission) {
        final SharedPreferences genPrefs = context.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = genPrefs.edit();
        editor.putBoolean(permission, true);
        editor.commit();
    }

    /**
     * The permission request is handed to the Unity side through UnitySendMessage, naming the
     * "PemissionHandler" object and its "GetPermission" method, instead of being requested
     * directly here.
     */
    private void requestStoragePermission() {
        UnityPlayer.UnitySendMessage("PemissionHandler", "GetPermission", "Good Morning");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PERMISSION == requestCode) {
            // The result counts as denied unless exactly two results arrive and the first is
            // granted; a denial records the flag that neverAskAgainSelected compares against.
            if (grantResults.length != 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                setShouldShowStatus(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing the shared id means that returning here without a new id makes onCreate leave
        // at once.
        AndroidPlugin.theme_id = null;
        // Setting intent before showInterstitialAds makes both the no-ad path and onAdsDismissed
        // open MainHomeActivity.
        intent = new Intent(getApplicationContext(), MainHomeActivity.class);
        showInterstitialAds();
    }

    /**
     * Finishes navigation once a shown interstitial is closed. It takes the same branch as the
     * no-ad path in showInterstitialAds, so each exit ends in finish.
     */
    @Override
    public void onAdsDismissed() {
        if (intent == null) {
            AndroidPlugin.tclickcount++;
            AndroidPlugin.getTheme();
        } else {
            startActivity(intent);
        }
        finish();
    }

    /**
     * A failed load leaves the interstitial fields unset, so showInterstitialAds simply navigates
     * without an ad.
     */
    @Override
    public void onAdsFailedToLoad(int i) {

    }

    /**
     * Shows the AdMob ad first, then the Facebook one if it is loaded and not invalidated. Each ad
     * is reloaded right after show so a later call can use it, and navigation waits for
     * onAdsDismissed. When no ad is ready, navigation and finish happen right away.
     */
    public void showInterstitialAds() {
        if (admobinterstitialAd != null && admobinterstitialAd.isLoaded()) {
            admobinterstitialAd.show();
            AdRequest adRequest = new AdRequest.Builder().build();
            admobinterstitialAd.loadAd(adRequest);
        } else if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && !fbinterstitialAd.isAdInvalidated()) {
            fbinterstitialAd.show();
            fbinterstitialAd.loadAd();
        } else {
            if (intent == null) {
                AndroidPlugin.tclickcount++;
                AndroidPlugin.getTheme();
            } else {
                startActivity(intent);
            }
            finish();

        }
    }

    /**
     * The two overloads keep the latest loaded ad for each network; showInterstitialAds chooses
     * between them.
     */
    @Override
    public void onAdsLoaded(InterstitialAd interstitialAd) {
        admobinterstitialAd = interstitialAd;
    }

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd interstitialAd) {
        fbinterstitialAd = interstitialAd;
    }

}
