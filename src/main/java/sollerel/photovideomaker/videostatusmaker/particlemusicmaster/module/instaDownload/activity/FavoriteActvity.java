/*
 * Shows the favourite accounts saved in the local database as a vertical list, with a banner ad,
 * an interstitial ad shown before leaving the screen, and native ads mixed into the list. onCreate
 * binds the views, then initView fills the list through callFavDBList, which reloads the database
 * rows, works out how many native ads to want and starts loading them. Each native-ad callback
 * collects ads into mNativeAds, and insertAdsInMenuItems places them into favUserList, which this
 * class and the adapter share. Both ways of leaving the screen first store their destination in
 * intent, then call showInterstitialAds, which starts it at once or after the interstitial closes.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.DB.DatabaseHandler;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter.FavoriteAdapter;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.FavModel;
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

import java.util.ArrayList;
import java.util.List;

public class FavoriteActvity extends AppCompatActivity implements AdsHelper.OnAdsListner, AdsHelper.OnNativeAdsListner{

    FavoriteAdapter favoriteAdapter;
    ImageView imBack;
    TextView tvHeadName, tvHeadUserName, tvNoResult;
    CircleImageView imHeadImage;
    RecyclerView rvList;
    SwipeRefreshLayout swiperefresh;
    DatabaseHandler databaseHandler;
    /**
     * The same list object is handed to the adapter and holds FavModel rows and ad objects
     * together; it is cleared and refilled, never replaced, so the adapter keeps seeing the
     * current contents.
     */
    List<Object> favUserList;
    private FavoriteActvity activity;
    SharePrefs sharePrefs;
    /**
     * Destination set by UserClick or onBackPressed before an interstitial is shown; it is read
     * only later, when the ad closes or when no ad is ready.
     */
    Intent intent;
    /**
     * Set only in onBackPressed and never reset in this class, so once back was pressed every
     * later navigation also finishes this screen.
     */
    boolean onBack=false;
    AdView admobBannerAds;
    com.facebook.ads.AdView fbBannerAds;
    /**
     * Allows a single switch between banner networks: the first failure sets it and loads the
     * other network, and any failure after that does nothing.
     */
    boolean bannerLoad = false;
    RelativeLayout rlAdview;
    /**
     * Recomputed on every list reload; ad callbacks compare the collected count against it.
     */
    int NUMBERS_OF_NATIVEADS = 1;
    /**
     * Typed as Object because it holds both AdMob and Facebook native ads.
     */
    private List<Object> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    private InterstitialAd admobinterstitialAd = null;
    private com.facebook.ads.InterstitialAd fbinterstitialAd=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_actvity);
        activity = FavoriteActvity.this;
        databaseHandler = new DatabaseHandler(activity);
        sharePrefs = SharePrefs.getInstance(activity);
        imBack = findViewById(R.id.im_back);
        tvHeadName = findViewById(R.id.tvHeadName);
        tvHeadUserName = findViewById(R.id.tvHeadUserName);
        imHeadImage = findViewById(R.id.imHeadImage);
        swiperefresh = findViewById(R.id.swiperefresh);
        tvNoResult = findViewById(R.id.tv_NoResult);
        rvList = findViewById(R.id.rvList);
        rlAdview = findViewById(R.id.rlAdview);

        initView();
        // Without a network no ads are requested; navigation still works because
        // showInterstitialAds falls through to starting the intent directly.
        if (new Utils(this).isNetworkAvailable()) {
            bannerads(this,rlAdview,getResources().getString(R.string.fbbanner2),1);
            new AdsHelper().interstitialAd(this,getResources().getString(R.string.fbinterstitial2),1,this);
        }
    }

    /**
     * adType 0 builds an AdMob adaptive banner and 1 builds a 50dp Facebook banner; a load failure
     * of either retries once with the other network.
     */
    public void bannerads(final Activity activity , final RelativeLayout rlAdview, final String adUnitId , final int adType) {
        // Clears the previous, failed banner so the fallback replaces it rather than stacking a
        // second view.
        rlAdview.removeAllViews();
        if(adType==0){
            admobBannerAds=new AdView(activity);
            admobBannerAds.setAdUnitId(adUnitId);
            rlAdview.addView(admobBannerAds);
            admobBannerAds.setAdSize(getAdSize(activity));
            admobBannerAds.loadAd(new AdRequest.Builder().build());
            admobBannerAds.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    if(!bannerLoad) {
                        bannerLoad = true;
                        bannerads(FavoriteActvity.this, rlAdview, getResources().getString(R.string.fbbanner1), 1);
                    }
                }
            });
        }else if(adType==1){
            fbBannerAds=new com.facebook.ads.AdView(activity, adUnitId, AdSize.BANNER_HEIGHT_50);
            rlAdview.addView(fbBannerAds);

            // Create listener object
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    if(!bannerLoad) {
                        bannerLoad = true;
                        bannerads(activity, rlAdview, activity.getResources().getString(R.string.admobbanner1), 0);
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

            // Request an ad
            fbBannerAds.loadAd(fbBannerAds.buildLoadAdConfig().withAdListener(adListener).build());

        }

    }

    /**
     * Converts the screen width from pixels to dp because the adaptive size call takes dp: 1080 px
     * at density 3.0 gives 360.
     */
    private com.google.android.gms.ads.AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity, adWidth);
    }

    /**
     * favUserList is created before the adapter so both hold the same list, and the first load
     * runs only after the adapter is attached.
     */
    private void initView() {
        favUserList = new ArrayList<Object>();
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A failure reading the saved profile or loading its image is only logged, so the list
        // setup below still runs.
        try {
            tvHeadName.setText(sharePrefs.getString(SharePrefs.FULLNAME));
            tvHeadUserName.setText(sharePrefs.getString(SharePrefs.USERNAME));
            Glide.with(activity).load(sharePrefs.getString(SharePrefs.PROFILEIMAGEURL)).into(imHeadImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        swiperefresh.setOnRefreshListener(
                () -> {
                    callFavDBList();
                }
        );
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setNestedScrollingEnabled(false);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        favoriteAdapter = new FavoriteAdapter(activity, favUserList, activity);
        rvList.setAdapter(favoriteAdapter);
        callFavDBList();
    }

    /**
     * Used for the first load, for pull-to-refresh and after each favourite toggle; every call
     * replaces any ads inserted earlier with the plain database rows.
     */
    private void callFavDBList() {

        ArrayList<FavModel> favModelArrayList = databaseHandler.getFavList();
        favUserList.clear();
        favUserList.addAll(favModelArrayList);
        if (favUserList.size() == 0) {
            tvNoResult.setVisibility(View.VISIBLE);
        } else {
            tvNoResult.setVisibility(View.GONE);
        }
        favoriteAdapter.notifyDataSetChanged();
        // Stops the pull-to-refresh spinner whether or not the reload was started by a swipe.
        swiperefresh.setRefreshing(false);

        // One ad per seven favourites by integer division, at most five: 20 favourites give 2, 40
        // give 5, and fewer than 7 give 0.
        NUMBERS_OF_NATIVEADS = favUserList.size() / 7;
        if (NUMBERS_OF_NATIVEADS > 5) {
            NUMBERS_OF_NATIVEADS = 5;
        }
        // The list was refilled without ads, so the ads of the last load are dropped as well.
        mNativeAds.clear();
        loadNativeAds(this);

    }

    /**
     * Requests the wanted number of AdMob ads in one call; each arrival is collected, and the list
     * is only changed once the loader reports it is no longer loading.
     */
    private void loadNativeAds(Activity activity) {
        adLoader = new AdLoader.Builder(activity, activity.getString(R.string.admobnative1))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        mNativeAds.add(unifiedNativeAd);
                        // The ad passed in is used only as a non-null check; insertAdsInMenuItems
                        // inserts everything in mNativeAds.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems(unifiedNativeAd);
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Once the loader is done, either fall back to Facebook native ads
                        // or insert the ads already loaded into the list.
                        if (!adLoader.isLoading()) {
                            // Once loading stops, Facebook native ads are requested if fewer than
                            // the wanted number arrived; otherwise whatever is already collected
                            // is inserted, if any.
                            if (mNativeAds.size() < NUMBERS_OF_NATIVEADS) {
                                // Passing this as listener routes the Facebook results to
                                // onAdsLoaded(NativeAd) or onAdsFailed below.
                                new AdsHelper().nativeAd(FavoriteActvity.this, getResources().getString(R.string.fbnative1), 1,
                                        FavoriteActvity.this);
                            } else if (mNativeAds.size() > 0) {
                                insertAdsInMenuItems(mNativeAds.get(0));
                            }
                        }
                    }
                }).build();

        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBERS_OF_NATIVEADS);
    }


    /**
     * The argument only guards against null; what is inserted is every ad collected in mNativeAds,
     * not just this one.
     */
    private void insertAdsInMenuItems(Object nativeAd) {
        if (nativeAd == null) {
            return;
        }

        if(favUserList == null) {
            return;
        }
        // Ads are spaced evenly through the current list. With 15 favourites and 2 ads, offset is
        // 15/2+1 = 8, so ads go in at 8 and 16; each insert shifts later rows, which is why the
        // step is offset rather than a fixed gap. A size that divides evenly, such as 14 with 2
        // ads, gives 14/2 = 7 and ads at 7 and 14, and with one ad the offset is the list size, so
        // the last ad lands at the end. mNativeAds must not be empty here or the division throws.
        final int offset = favUserList.size() / mNativeAds.size() + (favUserList.size() % mNativeAds.size() == 0 ? 0 : 1);
        int index = offset;
        for (Object ad : mNativeAds) {
            favUserList.add(index, ad);
            index = index + offset;
        }
        // Hands the adapter the same list it already holds, then redraws so the inserted ads
        // appear.
        favoriteAdapter.setData(favUserList);
        favoriteAdapter.notifyDataSetChanged();

    }

    /**
     * Copies the account fields into string extras for the detail screen; prefixing "" turns each
     * value into a String, so a null field becomes the text "null".
     */
    public void UserClick(int position, FavModel favModel) {
        intent = new Intent(activity, StoryFeedDetailActivity.class);
        intent.putExtra("UserId", "" + favModel.getPk());
        intent.putExtra("Name", "" + favModel.getFull_name());
        intent.putExtra("UserName", "" + favModel.getUsername());
        intent.putExtra("ProfileImage", "" + favModel.getProfile_pic_url());
        showInterstitialAds();
    }

    /**
     * Does not call the superclass, so back never simply closes the screen; it goes to
     * InstaMainActivity through the interstitial path, and onBack makes the screen finish after
     * that start.
     */
    @Override
    public void onBackPressed() {
        intent = new Intent(getApplicationContext(), InstaMainActivity.class);
        onBack=true;
        showInterstitialAds();

    }

    /**
     * Toggles the account by its pk: deletes it if already saved, otherwise saves it with its name
     * and picture fields, then reloads the list, which also reloads the native ads.
     */
    public void FavClicked(int position, FavModel favModel) {
        if (databaseHandler.checkFavUserData(String.valueOf(favModel.getPk()))) {
            databaseHandler.deleteFavInstaUser(String.valueOf(favModel.getPk()));
            callFavDBList();
        } else {
            databaseHandler.insertFavInstaUser(String.valueOf(favModel.getPk()), favModel.getUsername(),
                    favModel.getFull_name(), favModel.getProfile_pic_id(), favModel.getProfile_pic_url());
            callFavDBList();
        }
    }

    /**
     * Kept for showInterstitialAds; AdMob is preferred there whenever this ad is loaded.
     */
    @Override
    public void onAdsLoaded(InterstitialAd interstitialAd) {
        admobinterstitialAd = interstitialAd;
    }

    /**
     * Used only when no AdMob interstitial is loaded.
     */
    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd interstitialAd) {
        fbinterstitialAd=interstitialAd;
    }



    /**
     * Resumes the navigation that showInterstitialAds deferred while the ad was on screen.
     */
    @Override
    public void onAdsDismissed() {
        startActivity(intent);
        if (onBack==true){
            finish();
        }
    }

    /**
     * Tries AdMob, then a loaded and still valid Facebook ad, else navigates at once; intent must
     * be set before calling, since the dismiss callback relies on it.
     */
    public void showInterstitialAds(){
        if(admobinterstitialAd!=null && admobinterstitialAd.isLoaded()) {
            admobinterstitialAd.show();
        }else if(fbinterstitialAd!=null && fbinterstitialAd.isAdLoaded() && !fbinterstitialAd.isAdInvalidated()){
            fbinterstitialAd.show();
        }else {
            startActivity(intent);
            if (onBack==true){
                finish();
            }
        }
    }

    @Override
    public void onAdsLoaded(UnifiedNativeAd unifiedNativeAd) {
        mNativeAds.add(unifiedNativeAd);
        if (mNativeAds.size() < NUMBERS_OF_NATIVEADS) {
            new AdsHelper().nativeAd(this, getResources().getString(R.string.fbnative1), 1,
                    this);
        } else {
            insertAdsInMenuItems(unifiedNativeAd);
        }
    }

    @Override
    public void onAdsLoaded(NativeAd nativeAd) {
        mNativeAds.add(nativeAd);
        if (mNativeAds.size() < NUMBERS_OF_NATIVEADS) {
            new AdsHelper().nativeAd(this, getResources().getString(R.string.fbnative1), 1,
                    this);
        } else {
            insertAdsInMenuItems(nativeAd);
        }
    }

    @Override
    public void onAdsFailedToLoad(int code) {
    }

    @Override
    public void onAdsFailed() {
        if (mNativeAds.size() > 0) {
            insertAdsInMenuItems(mNativeAds.get(0));
        }
    }
}
