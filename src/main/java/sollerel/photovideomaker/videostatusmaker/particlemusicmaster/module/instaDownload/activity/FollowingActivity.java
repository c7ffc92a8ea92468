/*
 * Screen that shows a profile header (full name, username and avatar read from SharePrefs) above
 * two swipeable tabs, plus a banner ad and an interstitial ad. onCreate binds the views, fills the
 * header and pager, and only when a network is available requests a banner and, through AdsHelper,
 * an interstitial that is handed back later through the onAdsLoaded callbacks. Banner loading can
 * switch once between an AdMob unit and a Facebook unit, guarded by the shared bannerLoad flag.
 * Pressing back stores an intent for InstaMainActivity and tries to show the interstitial.
 * Navigation then happens either at once, when no ad is ready, or in onAdsDismissed after the ad
 * closes.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter.TabAdapter;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.fragment.FollowingFragment;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.fragment.UserStoryFragment;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.SharePrefs;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.AdsHelper;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements AdsHelper.OnAdsListner so the helper can deliver loaded interstitials and report when
 * one is dismissed.
 */
public class FollowingActivity extends AppCompatActivity implements AdsHelper.OnAdsListner {

    ImageView imBack;
    TabLayout tabs;
    ViewPager viewpager;

    TextView tvHeadName;
    TextView tvHeadUserName;
    CircleImageView imHeadImage;

    AdView admobBannerAds;
    RelativeLayout rlAdview;

    FollowingActivity activity;
    SharePrefs sharePrefs;
    Intent intent;
    /**
     * Set true only in onBackPressed; it tells both navigation paths to finish this activity after
     * starting the stored intent.
     */
    boolean onBack = false;

    /**
     * Stays null until onAdsLoaded delivers a loaded ad; when both ad types are present,
     * showInterstitialAds tries this AdMob one first.
     */
    private InterstitialAd admobinterstitialAd = null;
    private com.facebook.ads.InterstitialAd fbinterstitialAd = null;

    com.facebook.ads.AdView fbBannerAds;
    /**
     * Shared by both banner failure listeners: the first failure flips it, so only one switch to
     * the other network ever happens.
     */
    boolean bannerLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following);
        activity = this;
        sharePrefs = SharePrefs.getInstance(activity);

        imBack = findViewById(R.id.im_back);
        tabs = findViewById(R.id.tabs);
        viewpager = findViewById(R.id.viewpager);

        tvHeadName = findViewById(R.id.tvHeadName);
        tvHeadUserName = findViewById(R.id.tvHeadUserName);
        imHeadImage = findViewById(R.id.imHeadImage);

        rlAdview = findViewById(R.id.rlAdview);

        // Must run after the findViewById calls above, because it dereferences those fields.
        initViews();

        // When offline, no ad is requested, so the interstitial fields stay null and back
        // navigates immediately.
        boolean isOnline = new Utils(this).isNetworkAvailable();

        if (isOnline) {
            bannerads(this, rlAdview,
                    getResources().getString(R.string.admobbanner1), 0);

            new AdsHelper().interstitialAd(FollowingActivity.this,
                    getResources().getString(R.string.admobinterstitial3), 0, this);
        }
    }

    public void initViews() {
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Any exception while filling the header is printed and swallowed, which may leave it
        // partly filled; pager setup below still runs.
        try {
            tvHeadName.setText(sharePrefs.getString(SharePrefs.FULLNAME));
            tvHeadUserName.setText(sharePrefs.getString(SharePrefs.USERNAME));
            Glide.with(activity).load(sharePrefs.getString(SharePrefs.PROFILEIMAGEURL)).into(imHeadImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupViewPager(viewpager);

        // Called after the adapter is set, so the tabs take their titles from the adapter.
        tabs.setupWithViewPager(viewpager);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so default back handling is skipped; this activity closes only
        // through showInterstitialAds or onAdsDismissed, which consume this intent.
        intent = new Intent(getApplicationContext(), InstaMainActivity.class);
        onBack = true;
        showInterstitialAds();
    }


    @Override
    public void onAdsLoaded(InterstitialAd inter) {
        admobinterstitialAd = inter;
    }

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd inter) {
        fbinterstitialAd = inter;
    }

    @Override
    public void onAdsFailedToLoad(int i) {

    }

    @Override
    public void onAdsDismissed() {
        // The null check skips navigation if no intent was stored before an ad closed.
        if (intent != null) {
            startActivity(intent);
            if (onBack)
                finish();
        }
    }

    public void showInterstitialAds() {
        // Fallback order: a loaded AdMob ad, then a loaded and still valid Facebook ad, and
        // otherwise direct navigation.
        if (admobinterstitialAd != null && admobinterstitialAd.isLoaded()) {
            admobinterstitialAd.show();
        } else {
            if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && !fbinterstitialAd.isAdInvalidated()) {
                fbinterstitialAd.show();
            } else {
                if (intent != null) {
                    startActivity(intent);
                    if (onBack)
                        finish();
                }
            }
        }
    }

    public void bannerads(Activity activity, RelativeLayout rlAdview, String id, int type) {
        // Clearing first makes a fallback banner replace the failed one instead of stacking beside
        // it.
        rlAdview.removeAllViews();
        if (type == 0) {
            admobBannerAds = new AdView(activity);
            admobBannerAds.setAdUnitId(id);
            rlAdview.addView(admobBannerAds);
            // Uses an adaptive anchored size computed from the screen width in dp.
            admobBannerAds.setAdSize(getAdSize(activity));
            AdRequest adRequest =
                    new AdRequest.Builder()
                            .build();
            admobBannerAds.loadAd(adRequest);
            admobBannerAds.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Example: the AdMob banner fails, so bannerLoad becomes true and the Facebook
                    // unit loads; if that also fails, the flag is already true and no further
                    // retry happens.
                    if (!bannerLoad) {
                        bannerLoad = true;
                        bannerads(FollowingActivity.this, rlAdview,
                                getResources().getString(R.string.fbbanner2), 1);
                    }
                }
            });

        } else if (type == 1) {
            // The Facebook banner uses a fixed 50-tall size rather than the adaptive size used for
            // AdMob.
            fbBannerAds = new com.facebook.ads.AdView(activity, id, AdSize.BANNER_HEIGHT_50);
            rlAdview.addView(fbBannerAds);

            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (!bannerLoad) {
                        bannerLoad = true;
                        // Falls back to the AdMob unit using the activity passed into this call,
                        // not FollowingActivity.this.
                        bannerads(activity, rlAdview,
                                activity.getResources().getString(R.string.admobbanner1), 0);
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
     * Converts the display width from pixels to dp, which the adaptive size API expects. Example:
     * 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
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


    private void setupViewPager(ViewPager viewPager) {
        // With this behavior, only the fragment of the visible tab is resumed; the others are held
        // at a lower lifecycle state.
        TabAdapter adapter = new TabAdapter(activity.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The order of the addFragment calls sets the tab order: the following list first, then
        // the story page.
        adapter.addFragment(new FollowingFragment(), activity.getResources().getString(R.string.following));
        adapter.addFragment(new UserStoryFragment(), activity.getResources().getString(R.string.story_title));
        viewPager.setAdapter(adapter);
    }
}
