/*
 * Shows one user's header from the Intent extras sent by StoryActivty and a two-tab pager with
 * FeedFragment and StoryFragment for that user id. onCreate binds the views and runs initViews.
 * With network it then loads a banner, Google Mobile Ads first with one fallback to
 * com.facebook.ads, and requests a Google interstitial. Back presses go through
 * showInterstitialAds: a loaded interstitial is shown and leaving waits for onAdsDismissed; with
 * none, the activity leaves at once.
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
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter.TabAdapter;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.fragment.FeedFragment;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.fragment.StoryFragment;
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
 * Registers itself as the AdsHelper listener, so the loaded interstitial comes back through the
 * onAdsLoaded overloads.
 */
public class StoryFeedDetailActivity extends AppCompatActivity implements AdsHelper.OnAdsListner {

    TabLayout tabs;
    ViewPager viewpager;
    TextView tvHeadName, tvHeadUserName;
    CircleImageView imHeadImage;
    StoryFeedDetailActivity activity;
    ImageView imBack;

    AdView admobBannerAds;
    com.facebook.ads.AdView fbBannerAds;

    RelativeLayout rlAdview;

    /**
     * UserId starts empty, but initViews overwrites it with the extra, which is null if that extra
     * is absent.
     */
    String UserId = "", IntentFullName, IntentUserName, IntentProfileUrl;
    /**
     * Limits banner fallback to a single switch between the two networks.
     */
    boolean bannerLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_feed_detail);
        activity = StoryFeedDetailActivity.this;

        imBack = findViewById(R.id.im_back);
        tabs = findViewById(R.id.tabs);
        viewpager = findViewById(R.id.viewpager);
        tvHeadName = findViewById(R.id.tvHeadName);
        tvHeadUserName = findViewById(R.id.tvHeadUserName);
        imHeadImage = findViewById(R.id.imHeadImage);
        rlAdview = findViewById(R.id.rlAdview);

        initViews();

        Utils utils = new Utils(this);
        if (utils.isNetworkAvailable()) {
            // Banner and interstitial both start with the Google units (type 0), the reverse of
            // StoryActivty.
            bannerads(this, rlAdview, getResources().getString(R.string.admobbanner1), 0);
            new AdsHelper().interstitialAd(this, this.getString(R.string.admobinterstitial1), 0, this);
        }
    }

    /**
     * Clears the container, loads a banner of the given type, and on the first failure retries
     * once with the other network's unit id and type.
     */
    public void bannerads(final Activity activity, final RelativeLayout relativeLayout, final String adId, final int adType) {

        relativeLayout.removeAllViews();
        if (adType == 0) {
            admobBannerAds = new AdView(activity);
            admobBannerAds.setAdUnitId(adId);
            relativeLayout.addView(admobBannerAds);
            admobBannerAds.setAdSize(getAdSize(activity));
            admobBannerAds.loadAd(new AdRequest.Builder().build());
            admobBannerAds.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (!bannerLoad) {
                        bannerLoad = true;
                        bannerads(StoryFeedDetailActivity.this, relativeLayout, getResources().getString(R.string.fbbanner1), 1);
                    }
                }
            });
        } else if (adType == 1) {
            fbBannerAds = new com.facebook.ads.AdView(activity, adId, AdSize.BANNER_HEIGHT_50);
            relativeLayout.addView(fbBannerAds);
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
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
            com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = fbBannerAds.buildLoadAdConfig().withAdListener(adListener).build();
            fbBannerAds.loadAd(loadAdConfig);
        }
    }

    /**
     * Banner width in dp is the screen width in pixels divided by density and truncated; for
     * example, 720 px at density 2.0 gives 360.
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

    public void initViews() {
        // The extras must be read before setupViewPager, which passes UserId to both fragments.
        UserId = getIntent().getStringExtra("UserId");
        IntentFullName = getIntent().getStringExtra("Name");
        IntentUserName = getIntent().getStringExtra("UserName");
        IntentProfileUrl = getIntent().getStringExtra("ProfileImage");

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        try {
            tvHeadName.setText(IntentFullName);
            tvHeadUserName.setText(IntentUserName);
            // A failure in the header is only logged, so the tabs are still set up.
            Glide.with(activity).load(IntentProfileUrl).into(imHeadImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupViewPager(viewpager);
        // Tabs are built from the pager's adapter, so this must follow setupViewPager.
        tabs.setupWithViewPager(viewpager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // With this behavior only the visible fragment reaches the resumed state, and the other
        // stays started.
        TabAdapter adapter = new TabAdapter(activity.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Feed is tab 0 and story is tab 1, in the order they are added.
        adapter.addFragment(FeedFragment.newInstance(UserId), activity.getResources().getString(R.string.feed));
        adapter.addFragment(StoryFragment.newInstance(UserId), activity.getResources().getString(R.string.story));
        viewPager.setAdapter(adapter);
    }

    /**
     * Calls super so the activity really leaves; this class's onBackPressed would route through
     * showInterstitialAds again.
     */
    @Override
    public void onAdsDismissed() {
        super.onBackPressed();
    }

    private InterstitialAd admobinterstitialAd = null;
    private com.facebook.ads.InterstitialAd fbinterstitialAd = null;

    @Override
    public void onBackPressed() {
        // Every back press, including the back icon in initViews, goes through the interstitial
        // check first.
        showInterstitialAds();
    }

    public void showInterstitialAds() {
        if (admobinterstitialAd != null && admobinterstitialAd.isLoaded()) {
            admobinterstitialAd.show();
        } else if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && !fbinterstitialAd.isAdInvalidated()) {
            fbinterstitialAd.show();
        } else {
            // With no interstitial ready, super performs the normal back navigation that this
            // class's override replaces.
            super.onBackPressed();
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

    @Override
    public void onAdsFailedToLoad(int i) {

    }

}
