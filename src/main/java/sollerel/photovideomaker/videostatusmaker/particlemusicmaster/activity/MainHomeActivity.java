/*
 * Runs the app's home screen: it sets up the window, the ads SDK and the toolbar buttons that open
 * other screens, and swaps fragments in R.id.container when the bottom-bar entries are tapped.
 * Each onResume checks storage permissions, then update state in two ways: through the Play in-app
 * update API, and through an update dialog driven by values stored in Pref. Pressing back while
 * the home fragment is showing leads to ExitActivity. An interstitial is shown first if AdsHelper
 * has delivered one through onAdsLoaded. In that case onAdsDismissed finishes the exit, using the
 * intent field set by onBackPressed.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment.FavoriteFragment;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment.FragmentCreations;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment.HomeFragment;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.AdsHelper;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Pref;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.RateThisApp;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MainHomeActivity extends AppCompatActivity implements View.OnClickListener, AdsHelper.OnAdsListner {

    /**
     * Static flag that is true between onStart and onStop.
     */
    public static boolean active = false;
    /**
     * Request code for the combined READ/WRITE storage request, matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION = 12;
    Toolbar toolbar;
    ImageView iv_store, iv_downloader;
    /**
     * Exit target set by onBackPressed; both showInterstitialAds and onAdsDismissed start it, so
     * it must be assigned before either runs.
     */
    Intent intent;
    BottomNavigationView navigation;
    RelativeLayout favorite, creation;
    AppUpdateManager appUpdateManager;
    int MY_REQUEST_CODE = 108;
    RelativeLayout up_relative;
    AppCompatImageView up;

    /**
     * Kept so checkupdatedapp can see that its update dialog is already up and not stack a second
     * one when onResume runs again.
     */
    AlertDialog alertDialog;
    DatabaseManager manager;
    ImageView iv_setting;
    ImageView iv_back;
    /**
     * Filled by the onAdsLoaded callbacks; it stays null until AdsHelper reports a loaded ad.
     */
    private InterstitialAd admobinterstitialAd = null;
    private com.facebook.ads.InterstitialAd fbinterstitialAd = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation for this activity goes
        // through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE marks the window content as secure, so the system blocks screenshots and
        // display on non-secure outputs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setContentView(R.layout.activity_mainhome);
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // The close call runs before this activity registers itself under the same
        // "MainHomeActivity" key.
        Utils.closeAllScreens("MainHomeActivity");
        Utils.addActivities("MainHomeActivity", this);
        // The initialization listener is empty, so nothing here waits for the SDK to finish before
        // ads are requested.
        MobileAds.initialize(MainHomeActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // The context is handed to AndroidPlugin ahead of the two AndroidPlugin calls that follow.
        AndroidPlugin.setContext(this);
        manager = new DatabaseManager(this);
        AndroidPlugin.getParticles();
        AndroidPlugin.initializeadDialog(this);
        favorite = findViewById(R.id.favorite);
        up = findViewById(R.id.up);
        up_relative = findViewById(R.id.up_relative);
        creation = findViewById(R.id.creation);
        navigation = findViewById(R.id.navigation);
        toolbar = findViewById(R.id.toolbar);
        iv_back = findViewById(R.id.iv_back);
        iv_store = findViewById(R.id.iv_store);
        iv_downloader = findViewById(R.id.iv_downloader);
        iv_setting = findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
            }
        });
        iv_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ParticleActivity.class));
            }
        });
        iv_downloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), DownloderActivity.class));
            }
        });
        setSupportActionBar(toolbar);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The ripple backgrounds are applied only on Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            favorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple));
            up.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple1));
            creation.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple));
        }
        favorite.setOnClickListener(this);
        up.setOnClickListener(this);
        up_relative.setOnClickListener(this);
        creation.setOnClickListener(this);
        // setSupportActionBar has just been called, so getSupportActionBar returns the toolbar's
        // action bar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The first HomeFragment also goes on the back stack, because loadFragment always adds its
        // transaction to it.
        loadFragment(new HomeFragment());
        if (Utils.isNetworkAvailable(this)) {
            // An interstitial is requested only when online; the loaded ad comes back through
            // onAdsLoaded, since this activity is passed as the listener.
            new AdsHelper().interstitialAd(this, getResources().getString(R.string.admobinterstitial2), 0, this);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MY_REQUEST_CODE) {
        }
    }


    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();

        }
        // The info request is asynchronous, so checkupdatedapp below runs without waiting for
        // updateApp to be called.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {

            public final void onSuccess(AppUpdateInfo obj) {
                updateApp(obj);


            }


        });
        checkupdatedapp();

    }

    /**
     * Acts only when an update flow of type 1 is already under way, resuming it with request code
     * 101; for any other availability state it does nothing.
     */
    public void updateApp(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                // If an in-app update is already running, resume the update.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, 101);

            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches update info asynchronously: success goes to appUpdate and failure to
     * onUpdateInfoFailed. The try only catches exceptions thrown while the listeners are being
     * attached.
     */
    public void updatePlayApp() {


        try {
            appUpdateManager.getAppUpdateInfo()
                    .addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {

                        public final void onSuccess(AppUpdateInfo obj) {
                            appUpdate(obj);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                public final void onFailure(Exception obj) {
                    onUpdateInfoFailed(obj);
                }
            });

        } catch (Exception e) {


            e.printStackTrace();
        }
    }

    public void appUpdate(AppUpdateInfo appUpdateInfo) {
        // 1 is AppUpdateType.IMMEDIATE, so only an immediate update is started here.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            if (appUpdateInfo.isUpdateTypeAllowed(1)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, 101);

                } catch (IntentSender.SendIntentException e) {

                    e.printStackTrace();
                }
            }

        }
    }

    public void onUpdateInfoFailed(Exception obj) {
        obj.printStackTrace();
    }

    /**
     * Compares the installed versionCode with the "appVersion" int stored in Pref. With the
     * default of 0 nothing happens. For example, installed 5 and stored 7 shows the custom dialog,
     * while stored 5 or lower falls through to the Play check in updatePlayApp. The installed
     * versionName is saved to Pref along the way.
     */
    public void checkupdatedapp() {
        int newversionCode = Pref.getIntValue(MainHomeActivity.this, "appVersion", 0);
        boolean updateRequired = Pref.getBooleanValue(MainHomeActivity.this, "updateRequired", false);

        if (newversionCode > 0) {


            PackageManager manager = getApplicationContext().getPackageManager();

            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(

                        getApplicationContext().getPackageName(), 0);

                Pref.setStringValue(MainHomeActivity.this, "appVersionName", info.versionName);

                if (info.versionCode < newversionCode) {


                    // Because onResume calls this method every time, this early return keeps a
                    // showing dialog from being replaced.
                    if (alertDialog != null && alertDialog.isShowing())
                        return;


                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
                    LayoutInflater inflater = getLayoutInflater();
                    View view = inflater.inflate(R.layout.update_dialog, null);
                    builder.setView(view);

                    alertDialog = builder.create();
                    TextView txtMsg = view.findViewById(R.id.txtmsg);
                    ImageView btnSave = view.findViewById(R.id.btnsave);
                    TextView btnUpdate = view.findViewById(R.id.btnUpdate);
                    TextView btnCancel = view.findViewById(R.id.btncancel);
                    TextView btnDiscard = view.findViewById(R.id.btndiscard);


                    txtMsg.setText(R.string.dia_update_message);
                    btnUpdate.setText(R.string.rta_dialog_updatenow);
                    btnCancel.setText(R.string.rta_dialog_ok);
                    btnDiscard.setText(R.string.rta_dialog_cancel);
                    // When an update is required, only btnSave remains, and the dialog is also not
                    // cancelable, so the user cannot close it.
                    if (updateRequired) {
                        btnCancel.setVisibility(View.GONE);
                        btnDiscard.setVisibility(View.GONE);
                    }
                    FrameLayout frameLayout = view.findViewById(R.id.ad_frame);
                    // A native ad is loaded into the dialog's ad_frame only when the network is
                    // available.
                    if (Utils.isNetworkAvailable(MainHomeActivity.this)) {
                        new AdsHelper().nativeAd(MainHomeActivity.this, frameLayout, getResources().getString(R.string.admobnative2), 0);
                    }

                    // btnDiscard carries the cancel label and only dismisses the dialog.
                    btnDiscard.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            try {
                                alertDialog.dismiss();
                            } catch (Exception e) {

                            }


                        }
                    });

                    // btnCancel carries the OK label; it dismisses the dialog and then opens the
                    // store page.
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            try {
                                alertDialog.dismiss();
                            } catch (Exception e) {
                            }
                            updateApp();


                        }
                    });

                    btnSave.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // When an update is required, the dialog is left open and the store
                            // page is opened over it.
                            if (!updateRequired) {
                                try {
                                    alertDialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                            updateApp();

                        }
                    });

                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } else {
                    updatePlayApp();

                }

            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }


    }

    /**
     * Opens the store listing for the package name saved in Pref "packageName", or this app's own
     * package if none is saved. If no app handles the market URI, it tries the web listing; any
     * other exception is ignored.
     */
    private void updateApp() {
        try {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Pref.getStringValue(this, "packageName", this.getPackageName()))));

        } catch (ActivityNotFoundException e) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + Pref.getStringValue(this, "packageName", this.getPackageName()))));

        } catch (Exception e) {


        }

    }


    protected void onStop() {
        super.onStop();
        active = false;
    }

    protected void onStart() {
        super.onStart();
        active = true;
        // RateThisApp.onStart runs before showRateDialogIfNeeded, so the check sees the state
        // recorded for this start.
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }

    /**
     * Acts if either storage permission is missing. The inner version check guards the M-only
     * neverAskAgainSelected call.
     */
    public void checkPermission() {
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only WRITE_EXTERNAL_STORAGE is tracked for the "never ask again" state, even
                // though both permissions are requested.
                if (neverAskAgainSelected(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    displayNeverAskAgainDialog();
                } else {
                    requestStoragePermission();
                }

            }


        }
    }

    /**
     * Used when the system will no longer show the request. "Permit Manually" opens this package's
     * app-details settings screen, and the null listener on Cancel just closes the dialog.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("We need to save video for performing necessary task. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                dialog.dismiss();
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(i);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();

    }


    /**
     * Returns true when the stored flag and the current rationale state differ. First run: stored
     * false, rationale false, so request. After a plain denial: stored true, rationale true, so
     * request again. After "don't ask again": stored true, rationale false, so send the user to
     * Settings.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean neverAskAgainSelected(final Activity activity, final String permission) {
        final boolean prevShouldShowStatus = getRatinaleDisplayStatus(activity, permission);
        final boolean currShouldShowStatus = activity.shouldShowRequestPermissionRationale(permission);
        return prevShouldShowStatus != currShouldShowStatus;
    }

    /**
     * Reads the per-permission flag from GENERIC_PREFERENCES, keyed by the permission string,
     * defaulting to false when nothing has been stored.
     */
    public static boolean getRatinaleDisplayStatus(final Context context, final String permission) {
        final SharedPreferences genPrefs = context.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE);
        return genPrefs.getBoolean(permission, false);
    }

    /**
     * Writes true under the permission key. commit is synchronous, so the next
     * neverAskAgainSelected call sees the value; nothing in this activity sets it back to false.
     */
    public static void setShouldShowStatus(final Context context, final String permission) {
        final SharedPreferences sharedPref = context.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(permission, true);
        editor.commit();

    }

    /**
     * Both permissions go in one request, so onRequestPermissionsResult receives two results under
     * code 12.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION);

    }

    @Override
    public void onRequestPermissionsResult(int requestcode, @NonNull String[] permission, @NonNull int[] grantResults) {

        if (PERMISSION == requestcode) {
            // The result is treated as a denial unless there are exactly two results and both,
            // READ and WRITE, equal 0, which is PERMISSION_GRANTED.
            if (grantResults.length != 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {

                // Recording the denial lets neverAskAgainSelected tell a plain denial apart from
                // "don't ask again" on later checks.
                setShouldShowStatus(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }
        }
    }

    /**
     * The nested negated checks dispatch on the view id. creation loads FragmentCreations, and
     * favorite loads FavoriteFragment; both show the home_run icon. up and up_relative behave the
     * same, and any other id returns unchanged.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.creation) {
            if (id != R.id.favorite) {
                if (id != R.id.up) {
                    if (id == R.id.up_relative) {
                        up.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
                        up.setImageResource(R.drawable.icon_top);
                        // If the container holds a fragment other than home, a new HomeFragment is
                        // loaded. Otherwise (home showing, or the container empty) the static
                        // theme_recycler is scrolled to the top.
                        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.container);
                        if (fragment != null) {
                            if (!(fragment instanceof HomeFragment)) {
                                loadFragment(new HomeFragment());
                                return;
                            }
                        }
                        HomeFragment.theme_recycler.scrollToPosition(0);
                        return;
                    }
                    return;
                }
                up.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
                up.setImageResource(R.drawable.icon_top);
                Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment != null) {
                    if (!(fragment instanceof HomeFragment)) {
                        loadFragment(new HomeFragment());
                        return;
                    }
                }
                HomeFragment.theme_recycler.scrollToPosition(0);
                return;
            }
            up.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
            up.setImageResource(R.drawable.home_run);
            loadFragment(new FavoriteFragment());
            return;
        }
        up.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        up.setImageResource(R.drawable.home_run);
        loadFragment(new FragmentCreations());
    }


    /**
     * Away from home, back pops one back-stack entry. On home it starts the exit path instead.
     * super.onBackPressed is never called, so the activity is not finished here directly.
     */
    public void onBackPressed() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null || !(fragment instanceof HomeFragment)) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        intent = new Intent(getApplicationContext(), ExitActivity.class);
        showInterstitialAds();

    }


    @Override
    public void onAdsFailedToLoad(int pos) {

    }

    @Override
    public void onAdsDismissed() {
        startActivity(intent);
        finish();
    }


    /**
     * Prefers the AdMob ad, then a loaded, non-invalidated Facebook ad, and otherwise exits at
     * once. The ad branches reload the ad they showed and leave the exit to onAdsDismissed.
     */
    public void showInterstitialAds() {
        if (admobinterstitialAd != null && admobinterstitialAd.isLoaded()) {
            admobinterstitialAd.show();

            admobinterstitialAd.loadAd(new AdRequest.Builder().build());
        } else if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && !fbinterstitialAd.isAdInvalidated()) {
            fbinterstitialAd.show();
            fbinterstitialAd.loadAd();
        } else {
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onAdsLoaded(InterstitialAd interstitialAd) {
        admobinterstitialAd = interstitialAd;

    }

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd interstitialAd) {
        fbinterstitialAd = interstitialAd;

    }

    /**
     * Every call replaces the container and pushes a back-stack entry, so each tab tap adds one
     * entry for onBackPressed to pop. commit is asynchronous, so findFragmentById may still return
     * the previous fragment until the transaction runs.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


}
