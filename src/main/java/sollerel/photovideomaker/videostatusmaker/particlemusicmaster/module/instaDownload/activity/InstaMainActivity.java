/*
 * Runs a menu screen that shows a cached profile header, loads a banner and an interstitial ad,
 * and routes each tile to its screen. For a logged-in user it also requests fresh account details;
 * userDetailObserver writes them to SharePrefs and initViews redraws the header from there. Each
 * navigating tile first stores its destination in the intent field and then calls
 * showInterstitialAds. That method either shows a ready interstitial and leaves navigation to
 * onAdsDismissed, or starts the intent at once. Tiles that need a session send users who are not
 * logged in to LoginActivity instead.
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

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.CommonClassForAPI;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.detail.FullDetailModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.SharePrefs;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.AdsHelper;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.observers.DisposableObserver;

public class InstaMainActivity extends AppCompatActivity implements View.OnClickListener, AdsHelper.OnAdsListner {

    ImageView im_back;
    RelativeLayout cv_story;
    RelativeLayout cv_feeds;
    RelativeLayout cv_reels;
    RelativeLayout cv_following;
    RelativeLayout cv_favorite;
    RelativeLayout cv_settings;
    RelativeLayout cv_logout;
    RelativeLayout cv_home;
    RelativeLayout cv_gallery;
    RelativeLayout cv_download;
    SharePrefs sharePrefs;
    TextView tvHeadName;
    TextView tvHeadUserName;
    TextView tv_title;
    CircleImageView imHeadImage;
    RelativeLayout RLHeadProfile, rlAdview;
    AdView admobBannerAds;
    com.facebook.ads.AdView fbBannerAds;
    /**
     * One-shot fallback flag shared by both banner listeners; after the first failure has switched
     * networks, later failures are ignored.
     */
    boolean bannerLoad = false;
    CommonClassForAPI commonClassForAPI;
    /**
     * Destination chosen by the last tapped tile. It is read by showInterstitialAds and later by
     * onAdsDismissed, so a tile must set it before calling showInterstitialAds.
     */
    Intent intent;

    /**
     * Filled only by the onAdsLoaded callbacks; it stays null until a load succeeds, and a null or
     * unready ad makes showInterstitialAds navigate without an ad.
     */
    private InterstitialAd admobinterstitialAd = null;
    private com.facebook.ads.InterstitialAd fbinterstitialAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instamain);
        sharePrefs = SharePrefs.getInstance(InstaMainActivity.this);
        tvHeadName = findViewById(R.id.tvHeadName);
        imHeadImage = findViewById(R.id.imHeadImage);
        tvHeadUserName = findViewById(R.id.tvHeadUserName);
        RLHeadProfile = findViewById(R.id.RLHeadProfile);
        rlAdview = findViewById(R.id.rlAdview);
        cv_home = findViewById(R.id.cv_home);
        cv_feeds = findViewById(R.id.cv_feeds);
        tv_title = findViewById(R.id.tv_title);
        im_back = findViewById(R.id.im_back);
        cv_story = findViewById(R.id.cv_story);
        cv_story.setOnClickListener(InstaMainActivity.this);
        cv_reels = findViewById(R.id.cv_reels);
        cv_reels.setOnClickListener(InstaMainActivity.this);
        cv_gallery = findViewById(R.id.cv_gallery);
        cv_gallery.setOnClickListener(InstaMainActivity.this);
        cv_download = findViewById(R.id.cv_downlaod);
        cv_download.setOnClickListener(InstaMainActivity.this);
        cv_following = findViewById(R.id.cv_following);
        cv_following.setOnClickListener(InstaMainActivity.this);
        cv_favorite = findViewById(R.id.cv_favorite);
        cv_favorite.setOnClickListener(InstaMainActivity.this);
        cv_settings = findViewById(R.id.cv_settings);
        cv_settings.setOnClickListener(InstaMainActivity.this);
        cv_logout = findViewById(R.id.cv_logout);
        cv_logout.setOnClickListener(InstaMainActivity.this);
        im_back.setOnClickListener(InstaMainActivity.this);
        cv_feeds.setOnClickListener(InstaMainActivity.this);
        cv_home.setOnClickListener(InstaMainActivity.this);
        // Shows the cached profile first; it is refreshed by userDetailObserver once the detail
        // request returns.
        try {
            tvHeadName.setText(sharePrefs.getString(SharePrefs.FULLNAME));
            tvHeadUserName.setText(sharePrefs.getString(SharePrefs.USERNAME));
            Glide.with(InstaMainActivity.this).load(sharePrefs.getString(SharePrefs.PROFILEIMAGEURL)).into(imHeadImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /* ads */
        AdsHelper adsHelper = new AdsHelper();
        // Without network neither ad is requested, so both interstitial fields stay null and every
        // tile navigates directly.
        if (new Utils(InstaMainActivity.this).isNetworkAvailable()) {
            // This screen starts with AdMob (type 0) and falls back to Facebook, the reverse of
            // the help screen's order.
            bannerads(InstaMainActivity.this, rlAdview, getResources().getString(R.string.admobbanner1), 0);
            // Passing this activity as the listener routes the loaded ad into onAdsLoaded, where
            // it is kept for the next tile tap.
            adsHelper.interstitialAd(InstaMainActivity.this, getResources().getString(R.string.admobinterstitial1), 0, this);
        }

        // The stored login flag decides both the header layout and whether the detail request is
        // made at all; when it is false the cached values set above stay hidden.
        if (SharePrefs.getInstance(InstaMainActivity.this).getBoolean(SharePrefs.ISINSTALOGIN)) {
            tv_title.setVisibility(View.GONE);
            RLHeadProfile.setVisibility(View.VISIBLE);
            cv_logout.setVisibility(View.VISIBLE);
            // The API client is only created for a logged-in user, which is why
            // callUserDetailApi checks for null.
            commonClassForAPI = CommonClassForAPI.getInstance(InstaMainActivity.this);
            callUserDetailApi();
        } else {
            RLHeadProfile.setVisibility(View.GONE);
            cv_logout.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the full detail for the stored user id, with results going to userDetailObserver.
     * With no network it shows a toast instead, and if the client was never created it does
     * nothing. Any exception while starting the request is only printed.
     */
    private void callUserDetailApi() {
        try {
            if (new Utils(InstaMainActivity.this).isNetworkAvailable()) {
                if (commonClassForAPI != null) {
                    commonClassForAPI.getFullDetailFeed(userDetailObserver, SharePrefs.getInstance(InstaMainActivity.this).getString(SharePrefs.USERID), "");
                }
            } else {
                Utils.setToast(InstaMainActivity.this, getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once with the activity; a DisposableObserver can be subscribed only once, which
     * matches the single call from onCreate.
     */
    private DisposableObserver<FullDetailModel> userDetailObserver = new DisposableObserver<FullDetailModel>() {
        @Override
        public void onNext(final FullDetailModel mFullDetailModel) {

            try {
                // Values are saved before the redraw because initViews reads them back from
                // preferences, not from the model.
                SharePrefs sharePrefs = SharePrefs.getInstance(InstaMainActivity.this);
                sharePrefs.putString(SharePrefs.FULLNAME, mFullDetailModel.getUser_detail().getUser().getFull_name());
                sharePrefs.putString(SharePrefs.USERNAME, mFullDetailModel.getUser_detail().getUser().getUsername());
                // A null anywhere in these chains throws and is caught, leaving earlier keys
                // written. For example, a missing HD profile saves the name and username, skips
                // the image URL and never reaches initViews, so the header keeps its old values
                // until the screen is created again.
                sharePrefs.putString(SharePrefs.PROFILEIMAGEURL, mFullDetailModel.getUser_detail().getUser().getHdProfileModel().getUrl());
                initViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            // A failed request is only logged; the header keeps the cached values shown in
            // onCreate.
            e.printStackTrace();

        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late detail result from reaching onNext after the activity is
        // destroyed.
        userDetailObserver.dispose();
    }

    /**
     * Same loader as the help screen: it clears the container, builds one AdMob (type 0, adaptive
     * width) or Facebook (type 1, 50dp) banner, and on the first failure reloads once with the
     * other network's unit id.
     */
    public void bannerads(final Activity activity, final RelativeLayout relativeLayout, String adid, int type) {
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
                    // The first AdMob failure switches to Facebook; a Facebook failure after that
                    // finds the flag set and leaves the unloaded view in place.
                    if (!bannerLoad) {
                        bannerLoad = true;
                        bannerads(InstaMainActivity.this, relativeLayout, getResources().getString(R.string.fbbanner1), 1);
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

        // Pixels divided by density, truncated: 1440 px at density 3.5 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Redraws the header from preferences after userDetailObserver has saved the fresh values.
     */
    private void initViews() {
        try {
            tvHeadName.setText(sharePrefs.getString(SharePrefs.FULLNAME));
            tvHeadUserName.setText(sharePrefs.getString(SharePrefs.USERNAME));
            Glide.with(InstaMainActivity.this).load(sharePrefs.getString(SharePrefs.PROFILEIMAGEURL)).into(imHeadImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Tiles are matched by view id; an id not listed below does nothing.
        int id = v.getId();
        if (id == R.id.im_back) {
            onBackPressed();

        } else if (id == R.id.cv_home) {
            // Gated tiles send users to LoginActivity when no login flag is stored, and the ad
            // gate still runs before navigating either way.
            if (SharePrefs.getInstance(InstaMainActivity.this).getBoolean(SharePrefs.ISINSTALOGIN)) {
                intent = new Intent(InstaMainActivity.this, MainActivity.class);
            } else {
                intent = new Intent(InstaMainActivity.this, LoginActivity.class);
            }
            showInterstitialAds();
        } else if (id == R.id.cv_feeds) {
            if (SharePrefs.getInstance(InstaMainActivity.this).getBoolean(SharePrefs.ISINSTALOGIN)) {
                intent = new Intent(InstaMainActivity.this, FeedActivity.class);
            } else {
                intent = new Intent(InstaMainActivity.this, LoginActivity.class);
            }

            showInterstitialAds();
        } else if (id == R.id.cv_story) {
            if (SharePrefs.getInstance(InstaMainActivity.this).getBoolean(SharePrefs.ISINSTALOGIN)) {
                intent = new Intent(InstaMainActivity.this, StoryActivty.class);
            } else {
                intent = new Intent(InstaMainActivity.this, LoginActivity.class);

            }
            showInterstitialAds();

        } else if (id == R.id.cv_reels) {
            if (SharePrefs.getInstance(InstaMainActivity.this).getBoolean(SharePrefs.ISINSTALOGIN)) {
                intent = new Intent(InstaMainActivity.this, InstagramActivity.class);
            } else {
                intent = new Intent(InstaMainActivity.this, LoginActivity.class);

            }
            showInterstitialAds();
        } else if (id == R.id.cv_following) {
            if (SharePrefs.getInstance(InstaMainActivity.this).getBoolean(SharePrefs.ISINSTALOGIN)) {
                intent = new Intent(InstaMainActivity.this, FollowingActivity.class);
            } else {
                intent = new Intent(InstaMainActivity.this, LoginActivity.class);

            }
            showInterstitialAds();

        } else if (id == R.id.cv_favorite) {
            if (SharePrefs.getInstance(InstaMainActivity.this).getBoolean(SharePrefs.ISINSTALOGIN)) {
                intent = new Intent(InstaMainActivity.this, FavoriteActvity.class);
            } else {
                intent = new Intent(InstaMainActivity.this, LoginActivity.class);

            }
            showInterstitialAds();
        } else if (id == R.id.cv_settings) {
            // Settings, gallery and download need no login check.
            intent = new Intent(InstaMainActivity.this, SettingsActivity.class);
            showInterstitialAds();

        } else if (id == R.id.cv_logout) {
            // Logout skips the ad gate and leaves intent unchanged.
            Utils.Logout(InstaMainActivity.this);
        } else if (id == R.id.cv_gallery) {
            intent = new Intent(InstaMainActivity.this, GalleryActivity.class);
            showInterstitialAds();
        } else if (id == R.id.cv_downlaod) {
            // Opens the same screen as the reels tile, but without the login check.
            intent = new Intent(InstaMainActivity.this, InstagramActivity.class);
            showInterstitialAds();
        }

    }


    @Override
    public void onAdsFailedToLoad(int what) {
    }

    @Override
    public void onAdsDismissed() {
        // Called after an interstitial closes; intent still holds the destination stored by the
        // tile that triggered the ad.
        startActivity(intent);
        finish();
    }

    @Override
    public void onAdsLoaded(InterstitialAd interstitialAd) {
        // Kept so that a later tap can show the ad once its loaded check passes.
        admobinterstitialAd = interstitialAd;
    }

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd interstitialAd) {
        fbinterstitialAd = interstitialAd;
    }

    /**
     * Prefers a loaded AdMob ad, then a loaded Facebook ad that is still valid, and otherwise
     * navigates directly. After showing one network's ad it requests a new ad from the other
     * network, so the two fields are refilled in turn.
     */
    public void showInterstitialAds() {
        if (admobinterstitialAd != null && admobinterstitialAd.isLoaded()) {
            // Navigation does not happen here; it waits for onAdsDismissed.
            admobinterstitialAd.show();
            new AdsHelper().interstitialAd(InstaMainActivity.this, getResources().getString(R.string.fbinterstitial2), 1, this);
        } else if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && !fbinterstitialAd.isAdInvalidated()) {
            fbinterstitialAd.show();
            new AdsHelper().interstitialAd(InstaMainActivity.this, getResources().getString(R.string.admobinterstitial2), 0, this);
        } else {
            // No ad is ready, so the tap navigates at once and this screen is finished, the same
            // as after a dismissed ad.
            startActivity(intent);
            finish();
        }
    }
}
