/*
 * Audio library screen that shows PopularFragment once storage write permission is held. Without
 * that permission it asks the Unity side, through UnitySendMessage, to obtain it. A permission
 * result with request code 1 reruns the same check, so a grant leads to the fragment being loaded.
 * A button opens LocalSongSelectActivity and closes this screen. The banner logic matches the
 * settings screen: a Facebook placement first, then one switch to the other provider on failure,
 * guarded by bannerLoad.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment.PopularFragment;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.unity3d.player.UnityPlayer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SongSelectActivity extends AppCompatActivity {
    //ad
    boolean bannerLoad = false;
    com.facebook.ads.AdView fbBannerAds;
    //===
    AdView admobBannerAds;
    ImageView background;
    TextView title;
    public Context context;
    public ImageView select_fromphone, back;
    /**
     * The fragment is created once in onCreate. It is attached only when permission is held, and
     * onDestroy reads its songs field.
     */
    public PopularFragment popularFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_select);

        context = this;
        title = findViewById(R.id.title);
        title.setText("Audio Library");
        select_fromphone = findViewById(R.id.select_fromphone);
        back = findViewById(R.id.song_select_back);
        popularFragment = new PopularFragment();
        background = findViewById(R.id.song_select_background);
        // AndroidPlugin receives this activity as its context before the permission check and the
        // Glide guard below run.
        AndroidPlugin.setContext(context);

        permission();

        // The background and back icon load only when AndroidPlugin.isValidContextForGlide accepts
        // this activity. Otherwise the views keep their layout defaults.
        if (AndroidPlugin.isValidContextForGlide(SongSelectActivity.this)) {
            Glide.with(context).load(R.drawable.home_bg).placeholder(R.drawable.home_bg).into(background);
            Glide.with(context).load(R.drawable.icon_back).into(back);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        select_fromphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() removes this screen, so pressing back from the local song list does not
                // return here.
                startActivity(new Intent(getApplicationContext(), LocalSongSelectActivity.class));
                finish();
            }
        });

        if (Utils.isNetworkAvailable(this)) {
            // This is the same start as the settings screen: fbbanner2 on Facebook first, with
            // admobbanner1 as the one fallback.
            bannerads(this, findViewById(R.id.bannerAdContainer), getResources().getString(R.string.fbbanner2), 1);
        }
    }
    //=======ad
    public void bannerads(Activity activity, RelativeLayout bannerAdContainer, String adUnitId, int adType) {
        // The container is cleared so a fallback replaces the failed banner. In this class both
        // fallback paths build the new banner from the passed activity.
        bannerAdContainer.removeAllViews();
        if (adType == 0) {
            admobBannerAds = new AdView(activity);
            admobBannerAds.setAdUnitId(adUnitId);

            bannerAdContainer.addView(admobBannerAds);
            admobBannerAds.setAdSize(getAdSize(activity));
            AdRequest adRequest = new AdRequest.Builder().build();
            admobBannerAds.loadAd(adRequest);
            admobBannerAds.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // This is the first AdMob failure: the flag is set and the fbbanner1 Facebook
                    // placement is tried. Later failures stop here.
                    if (!SongSelectActivity.this.bannerLoad) {
                        SongSelectActivity.this.bannerLoad = true;
                        bannerads(activity, bannerAdContainer, activity.getResources().getString(R.string.fbbanner1), 1);
                    }
                }
            });
        } else if (adType == 1) {
            fbBannerAds = new com.facebook.ads.AdView(activity, adUnitId, AdSize.BANNER_HEIGHT_50);
            bannerAdContainer.addView(fbBannerAds);
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {

                    // This is the first Facebook failure: the flag is set and the AdMob unit
                    // admobbanner1 is tried. If that also fails, its listener sees the flag
                    // already set and stops.
                    if (!SongSelectActivity.this.bannerLoad) {
                        SongSelectActivity.this.bannerLoad = true;
                        bannerads(activity, bannerAdContainer, activity.getResources().getString(R.string.admobbanner1), 0);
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
     * The width in dp is pixels divided by density, truncated. For example, 720 px at density 2.0
     * gives 360 dp for the adaptive banner.
     */
    private com.google.android.gms.ads.AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    //==========ad//=======ad

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragment's songs object is closed along with the screen, so it does not outlive it.
        // The null check skips it when it was never assigned.
        if (popularFragment.songs != null) {
            popularFragment.songs.close();
        }
        if (AndroidPlugin.isValidContextForGlide(getApplicationContext())) {
            Glide.with(getApplicationContext()).clear(background);
        }
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE. When it is missing, the Unity object PemissionHandler's
     * GetPermission method is messaged; otherwise the popular list is shown. It runs from onCreate
     * and again from each result with request code 1.
     */
    public void permission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            UnityPlayer.UnitySendMessage("PemissionHandler", "GetPermission", "Good Morning");
        } else {
            loadfragment(popularFragment);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Both branches call permission(). After a grant it loads the fragment; after a
                // denial it messages Unity again. Results with any other request code are ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permission();
                } else {
                    permission();
                }
                break;
        }
    }

    public void loadfragment(Fragment fr) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out whatever sits in frag_container. commit only schedules the change, so
        // the fragment appears on a later main-thread pass.
        ft.replace(R.id.frag_container, fr);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() is called after the default handling, so a back press always ends this
        // activity.
        finish();
    }
}
