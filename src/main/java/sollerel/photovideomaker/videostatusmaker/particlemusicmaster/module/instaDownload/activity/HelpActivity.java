/*
 * Shows the help screen with the shared header switched to a plain title and a back button, and
 * loads one banner into rlAdview when the network is up. The banner starts on the Facebook
 * network. On its first failure, bannerads calls itself once with the AdMob unit. The bannerLoad
 * flag then blocks any further switching, so a screen makes at most two load attempts.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class HelpActivity extends AppCompatActivity {

    HelpActivity activity;
    ImageView imBack;
    RelativeLayout RLHeadProfile, rlAdview;
    TextView tvHeaderTitle;
    AdView admobBannerAds;
    com.facebook.ads.AdView fbBannerAds;
    /**
     * Set by the first load failure from either network; once true, neither listener retries,
     * which limits the banner to a single fallback.
     */
    boolean bannerLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        activity = HelpActivity.this;

        imBack = findViewById(R.id.im_back);
        RLHeadProfile = findViewById(R.id.RLHeadProfile);
        tvHeaderTitle = findViewById(R.id.tv_HeaderTitle);
        rlAdview = findViewById(R.id.rlAdview);
        RLHeadProfile.setVisibility(View.GONE);
        tvHeaderTitle.setVisibility(View.VISIBLE);
        tvHeaderTitle.setText(activity.getResources().getString(R.string.help_title));
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        /* ads */
        if (new Utils(HelpActivity.this).isNetworkAvailable()) {
            // Type 1 selects the Facebook branch of bannerads; with no network nothing is
            // requested and rlAdview stays empty.
            bannerads(HelpActivity.this, rlAdview, getResources().getString(R.string.fbbanner1), 1);
        }
    }

    /**
     * Builds and loads one banner into relativeLayout: type 0 is an AdMob banner with adaptive
     * width, type 1 is a fixed 50dp Facebook banner, and any other type leaves the layout cleared
     * and empty. adid must be a unit id for the network that type selects.
     */
    public void bannerads(final Activity activity, final RelativeLayout relativeLayout, String adid, int type) {
        // Clearing first makes a fallback call replace the failed banner view instead of adding a
        // second one beside it.
        relativeLayout.removeAllViews();
        if (type == 0) {
            admobBannerAds = new AdView(activity);
            admobBannerAds.setAdUnitId(adid);
            relativeLayout.addView(admobBannerAds);
            admobBannerAds.setAdSize(getAdSize(activity));
            admobBannerAds.loadAd(new AdRequest.Builder().build());
            admobBannerAds.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Only the first failure switches networks; an AdMob failure that follows a
                    // Facebook fallback finds the flag set and leaves the unloaded view in place.
                    if (!bannerLoad) {
                        bannerLoad = true;
                        bannerads(HelpActivity.this, relativeLayout, getResources().getString(R.string.fbbanner1), 1);
                    }
                }
            });
        } else if (type == 1) {
            fbBannerAds = new com.facebook.ads.AdView(activity, adid,
                    com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            relativeLayout.addView(fbBannerAds);
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // The initial Facebook error sets the flag and retries with the AdMob unit;
                    // after that no error can trigger another reload.
                    if (!bannerLoad) {
                        bannerLoad = true;
                        bannerads(activity, relativeLayout, activity.getResources().getString(R.string.admobbanner1), 0);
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
            com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = fbBannerAds.buildLoadAdConfig()
                    .withAdListener(adListener)
                    .build();
            fbBannerAds.loadAd(loadAdConfig);
        }
    }

    private com.google.android.gms.ads.AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels divided by density, truncated to whole dp: 1080 px at density 2.625 gives 411,
        // the width the adaptive size is computed for.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
