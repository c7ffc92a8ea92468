/*
 * Shows a one-column list of story trays fetched through CommonClassForAPI, with a header filled
 * from profile values saved in SharePrefs, and mixes native ads into that list once they arrive.
 * The fetch answer lands in storyObserver, which builds trayList and the adapter and only then
 * starts native ad loading. Results from the Google Mobile Ads loader and from the AdsHelper
 * fallback both collect in mNativeAds and end in insertAdsInMenuItems. Row taps and back presses
 * store a target Intent in intent, then showInterstitialAds either shows a loaded interstitial,
 * leaving navigation to onAdsDismissed, or navigates at once.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter.StoryAdapter;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.CommonClassForAPI;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces.UserListInterface;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.StoryModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.TrayModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.SharePrefs;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.AdsHelper;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own UserListInterface for row taps and as the AdsHelper listener for both
 * interstitial and native ad callbacks.
 */
public class StoryActivty extends AppCompatActivity implements UserListInterface, AdsHelper.OnAdsListner,
        AdsHelper.OnNativeAdsListner {

    ImageView imBack;
    RecyclerView RVUserList;
    TextView tvHeadName, tvHeadUserName;
    CircleImageView imHeadImage;

    CommonClassForAPI commonClassForAPI;
    /**
     * Set to this in onCreate before anything else reads it.
     */
    StoryActivty activity;
    SharePrefs sharePrefs;
    StoryAdapter userListAdapter;
    /**
     * Holds the TrayModel rows of the last answer plus any inserted native ads, hence Object; null
     * until the first onNext.
     */
    List<Object> trayList;
    /**
     * Next screen to open, set by onBackPressed or userListClick before showInterstitialAds reads
     * it, and cleared after finishing on the back path.
     */
    Intent intent;

    AdView admobBannerAds;
    com.facebook.ads.AdView fbBannerAds;

    RelativeLayout rlAdview;

    private AdLoader adLoader;
    /**
     * Starts at 1 and is recomputed from the tray count in onNext before loading begins.
     */
    int NUMBERS_OF_NATIVEADS = 1;


    /**
     * True once back was pressed, so navigation after the interstitial also finishes this
     * activity.
     */
    boolean onBack = false;
    /**
     * Set on the first banner failure, so the banner switches to the other network once and not
     * back and forth.
     */
    boolean bannerLoad = false;

    /**
     * Receives the stories answer; each onNext replaces trayList and the adapter rather than
     * appending.
     */
    private DisposableObserver<StoryModel> storyObserver = new DisposableObserver<StoryModel>() {
        @Override
        public void onNext(StoryModel storyModel) {
            try {
                trayList = new ArrayList<>();
                trayList.addAll(storyModel.getTray());

                // activity is passed both as context and as the UserListInterface whose
                // userListClick receives row taps.
                userListAdapter = new StoryAdapter(activity, trayList, activity);
                RVUserList.setAdapter(userListAdapter);

                // One ad per seven trays, capped at five: 22 trays give 3, 50 give 7 and then 5,
                // and fewer than 7 give 0.
                NUMBERS_OF_NATIVEADS = trayList.size() / 7;
                if (NUMBERS_OF_NATIVEADS > 5) {
                    NUMBERS_OF_NATIVEADS = 5;
                }
                // Ads are requested only after trayList and the adapter exist, since
                // insertAdsInMenuItems reads both.
                loadNativeAds(StoryActivty.this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        activity = StoryActivty.this;
        commonClassForAPI = CommonClassForAPI.getInstance(activity);
        sharePrefs = SharePrefs.getInstance(activity);

        imBack = findViewById(R.id.im_back);
        tvHeadName = findViewById(R.id.tvHeadName);
        tvHeadUserName = findViewById(R.id.tvHeadUserName);
        imHeadImage = findViewById(R.id.imHeadImage);
        RVUserList = findViewById(R.id.RVUserList);
        rlAdview = findViewById(R.id.rlAdview);

        // initViews also starts the stories request, so the list fetch is issued before the banner
        // and interstitial loads below.
        initViews();

        Utils utils = new Utils(this);
        if (utils.isNetworkAvailable()) {
            // Here the banner starts with the com.facebook.ads unit (type 1), and the interstitial
            // is requested with type 1 too.
            bannerads(this, rlAdview, StoryActivty.this.getResources().getString(R.string.fbbanner1), 1);
            new AdsHelper().interstitialAd(this, StoryActivty.this.getResources().getString(R.string.fbinterstitial1), 1, this);
        }
    }

    /**
     * Clears the container, then builds and loads an adaptive Google Mobile Ads banner for adType
     * 0 or a 50dp com.facebook.ads banner for adType 1; any other value leaves the container
     * empty. On the first failure it calls itself with the other network's unit id and type.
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
                        bannerads(StoryActivty.this, relativeLayout, StoryActivty.this.getResources().getString(R.string.fbbanner1), 1);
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
     * Converts the screen width from pixels to dp for the adaptive banner: 1080 px at density
     * 2.625 gives 411 dp after truncation.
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

    private void initViews() {
        try {
            // A failure in the header is only logged, so the list setup below still runs.
            tvHeadName.setText(sharePrefs.getString(SharePrefs.FULLNAME));
            tvHeadUserName.setText(sharePrefs.getString(SharePrefs.USERNAME));
            Glide.with(activity).load(sharePrefs.getString(SharePrefs.PROFILEIMAGEURL))
                    .into(imHeadImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A span count of one makes the grid a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        RVUserList.setLayoutManager(layoutManager);
        RVUserList.setNestedScrollingEnabled(false);

        Utils.createFileFolder();

        callStoriesApi();

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Without network it only shows a toast, so the list stays empty and no native ads are
     * requested, since those start from onNext.
     */
    private void callStoriesApi() {
        try {
            Utils utils = new Utils(activity);
            if (utils.isNetworkAvailable()) {
                if (commonClassForAPI != null) {
                    commonClassForAPI.getStories(storyObserver);
                }
            } else {
                Utils.setToast(activity, activity.getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late answer from reaching the views of a destroyed activity.
        storyObserver.dispose();
    }

    @Override
    public void onBackPressed() {
        // Back opens InstaMainActivity instead of popping the stack; this activity finishes once
        // that screen has been started.
        intent = new Intent(getApplicationContext(), InstaMainActivity.class);
        onBack = true;
        showInterstitialAds();
    }

    @Override
    public void userListClick(int pos, TrayModel trayModel) {
        intent = new Intent(activity, StoryFeedDetailActivity.class);
        // Each value is prefixed with an empty string so every extra is a String, matching the
        // getStringExtra reads in StoryFeedDetailActivity.
        intent.putExtra("UserId", "" + trayModel.getUser().getPk());
        intent.putExtra("Name", "" + trayModel.getUser().getFull_name());
        intent.putExtra("UserName", "" + trayModel.getUser().getUsername());
        intent.putExtra("ProfileImage", "" + trayModel.getUser().getProfile_pic_url());
        showInterstitialAds();
    }

    /**
     * Runs when a shown interstitial closes and performs the navigation that showInterstitialAds
     * deferred.
     */
    @Override
    public void onAdsDismissed() {
        startActivity(intent);
        if (onBack){
            finish();
            intent=null;
        }
    }

    private InterstitialAd admobinterstitialAd = null;
    private com.facebook.ads.InterstitialAd fbinterstitialAd = null;

    /**
     * Prefers a loaded Google interstitial, then a loaded and still valid com.facebook.ads one;
     * with neither it navigates at once, with the same steps as onAdsDismissed.
     */
    public void showInterstitialAds() {
        if (admobinterstitialAd != null && admobinterstitialAd.isLoaded()) {
            admobinterstitialAd.show();
        } else if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && !fbinterstitialAd.isAdInvalidated()) {
            fbinterstitialAd.show();
        } else {
            startActivity(intent);
            if (onBack){
                finish();
                intent=null;
            }
        }
    }

    @Override
    public void onAdsLoaded(InterstitialAd interstitialAd) {
        // Kept for the next showInterstitialAds call; until an ad arrives, taps navigate without
        // one.
        admobinterstitialAd = interstitialAd;
    }

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd interstitialAd) {
        fbinterstitialAd = interstitialAd;
    }

    @Override
    public void onAdsFailedToLoad(int i) {

    }

    /**
     * Shared by the loader path and the AdsHelper path and never cleared, so every later insert
     * spreads all collected ads.
     */
    private List<Object> mNativeAds = new ArrayList<>();


    private void loadNativeAds(final Activity activity) {
        // One loader asks for NUMBERS_OF_NATIVEADS ads from the admobnative1 unit in a single
        // batch.
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.admobnative1));
        adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                mNativeAds.add(nativeAd);
                // isLoading stays true while more ads of the batch are pending, so insertion waits
                // for the last one.
                if (!adLoader.isLoading()) {
                    insertAdsInMenuItems(nativeAd);
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Once the batch is over, a shortfall is topped up through AdsHelper with the
                // fbnative1 unit, whose results return through the onAdsLoaded overloads; without
                // a shortfall the collected ads are inserted.
                if (!adLoader.isLoading()) {
                    if (mNativeAds.size() < NUMBERS_OF_NATIVEADS) {
                        new AdsHelper().nativeAd(StoryActivty.this, StoryActivty.this.getResources().getString(R.string.fbnative1), 1, StoryActivty.this);
                    } else if (mNativeAds.size() > 0) {
                        insertAdsInMenuItems(mNativeAds.get(0));
                    }
                }
            }
        }).build();

        adLoader.loadAds(new AdRequest.Builder().build(), NUMBERS_OF_NATIVEADS);
    }

    /**
     * Spreads every collected ad through trayList at equal steps. The nativeAd argument is only
     * checked for null; all of mNativeAds is inserted.
     */
    private void insertAdsInMenuItems(Object nativeAd) {
        if (nativeAd == null) {
            return;
        }

        if (trayList == null) {
            return;
        }
        // Step between ads: 22 trays and 3 ads gives 22/3+1 = 8, so ads go in at 8, 16 and 24,
        // each index counting earlier inserts; a size that divides evenly, such as 21 with 3 ads,
        // gives 21/3 = 7, and with a single ad the step is the full size, so it lands at the end.
        int offset = (trayList.size() / mNativeAds.size()) + (trayList.size() % mNativeAds.size() == 0 ? 0 : 1);
        int index = offset;
        // Each index must stay within trayList.size() at the moment of insertion, or add throws
        // IndexOutOfBoundsException.
        for (Object ads : mNativeAds) {
            trayList.add(index, ads);
            index = index + offset;
        }
        // setData and notifyDataSetChanged redraw the whole list with the ads in place.
        userListAdapter.setData(trayList);
        userListAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the ad and asks AdsHelper for another until NUMBERS_OF_NATIVEADS are held, then inserts
     * them all; the NativeAd overload below does the same.
     */
    @Override
    public void onAdsLoaded(UnifiedNativeAd nativeAd) {
        mNativeAds.add(nativeAd);
        if (mNativeAds.size() < NUMBERS_OF_NATIVEADS) {
            new AdsHelper().nativeAd(this, getResources().getString(R.string.fbnative1), 1, this);
        } else {
            insertAdsInMenuItems(nativeAd);
        }
    }

    @Override
    public void onAdsLoaded(NativeAd nativeAd) {
        mNativeAds.add(nativeAd);
        if (mNativeAds.size() < NUMBERS_OF_NATIVEADS) {
            new AdsHelper().nativeAd(this, getResources().getString(R.string.fbnative1), 1, this);
        } else {
            insertAdsInMenuItems(nativeAd);
        }
    }

    /**
     * A failed fallback ends the chain; whatever was collected is still inserted, and with nothing
     * collected the list stays as it is.
     */
    @Override
    public void onAdsFailed() {
        if (mNativeAds.size() > 0) {
            insertAdsInMenuItems(mNativeAds.get(0));
        }
    }
}
