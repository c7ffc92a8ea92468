/*
 * Shows media in a swipeable pager and lets the user download, share or repost the current page.
 * The media comes either from a story list passed in the intent or from a single post fetched by
 * its code. onCreate reads the intent extras, starts banner and interstitial loading when the
 * network is up, then calls initViews. initViews fills imageList synchronously from story items,
 * or asynchronously through callFetchImages and instaObserver. Position and ShareRepostDownload
 * tell Download which page to save and what to do with it. The onBack flag decides whether
 * dismissing an interstitial also closes the activity.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter.ViewPageAdapter;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.CommonClassForAPI;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.Config;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.FullViewModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.graph.Edge;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.graph.EdgeSidecarToChildren;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.graph.ResponseModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.ItemModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.AdsHelper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements AdsHelper.OnAdsListner so AdsHelper can hand back loaded interstitials and report
 * when one is dismissed.
 */
public class FullViewActivity extends AppCompatActivity implements AdsHelper.OnAdsListner {
    CommonClassForAPI commonClassForAPI;
    private FullViewActivity activity;
    RelativeLayout rlAdview;
    ViewPager vpView;
    FloatingActionButton imDownload, imShare, imRepost;
    /**
     * Index into imageList of the page the buttons act on; it starts from the "Position" extra and
     * is kept current by the page-change listeners.
     */
    private int Position = 0;
    ViewPageAdapter viewPageAdapter;

    ImageView imClose;
    /**
     * Set only by onBackPressed; while true, a dismissed or unavailable interstitial ends in
     * super.onBackPressed.
     */
    boolean onBack = false;
    /**
     * Runtime permissions checked before saving on API 23 and above.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Set by each button to "Download", "Share" or "Repost" just before Download runs, and passed
     * as the last argument to Utils.startDownload.
     */
    String ShareRepostDownload = "";
    AdView admobBannerAds;
    com.facebook.ads.AdView fbBannerAds;
    /**
     * Lets the banner fall back to the other network once. If the Google banner fails, this
     * becomes true and the Facebook banner loads; if that also fails, nothing more is tried.
     */
    boolean bannerLoad = false;


    /**
     * Read from the intent only when Story is "1".
     */
    ArrayList<ItemModel> IntentStoryImageList;
    /**
     * "1" selects story mode; any other value selects post mode in initViews.
     */
    String Story;
    ImageView[] dots;
    int dotscount;
    LinearLayout SliderDots;

    /**
     * Post code appended to Config.POSTDETAILLINK in callFetchImages.
     */
    String UrlCode;

    /**
     * Pages backing the adapter; recreated in initViews and filled there or in instaObserver.
     */
    private ArrayList<FullViewModel> imageList;

    /**
     * Parses the post JSON into slides. Every getter chain here assumes the graphql and
     * shortcode_media objects exist; any missing piece throws, and the catch below reports it, so
     * the pager stays empty.
     */
    private final DisposableObserver<JsonObject> instaObserver = new DisposableObserver<JsonObject>() {
        @Override
        public void onNext(JsonObject response) {
            Utils.hideProgress();
            try {
                Type type = new TypeToken<ResponseModel>() {
                }.getType();
                // Gson maps the whole response onto ResponseModel through the type token.
                ResponseModel responseModel = new Gson().fromJson(response.toString(), type);
                EdgeSidecarToChildren edgeSidecarToChildren = responseModel.getGraphql().getShortcode_media().getEdge_sidecar_to_children();
                // A null edge_sidecar_to_children means a single-media post; otherwise each edge
                // becomes one page, in order.
                if (edgeSidecarToChildren != null) {
                    List<Edge> slides = edgeSidecarToChildren.getEdges();
                    for (int i = 0; i < slides.size(); i++) {
                        // Video pages keep the video URL for saving and an image URL as preview;
                        // image pages get an empty video URL.
                        if (slides.get(i).getNode().isIs_video()) {

                            String strVideoUrl = slides.get(i).getNode().getVideo_url();
                            // last display resource is used as preview image
                            String imageUrl = slides.get(i).getNode().getDisplay_resources().get(slides.get(i).getNode().getDisplay_resources().size() - 1).getSrc();
                            FullViewModel model = new FullViewModel();
                            model.setVideo(true);
                            model.setVideoUrl(strVideoUrl);
                            model.setImageUrl(imageUrl);
                            model.setThumbnail(imageUrl);
                            model.setId(String.valueOf(slides.get(i).getNode().getId()));
                            imageList.add(model);

                        } else {
                            String imageUrl = slides.get(i).getNode().getDisplay_resources().get(slides.get(i).getNode().getDisplay_resources().size() - 1).getSrc();
                            FullViewModel model = new FullViewModel();
                            model.setVideoUrl("");
                            model.setVideo(false);
                            model.setImageUrl(imageUrl);
                            model.setThumbnail(imageUrl);
                            model.setId(String.valueOf(slides.get(i).getNode().getId()));
                            imageList.add(model);
                        }
                    }
                    // The adapter is built after the loop, so it receives every page at once.
                    viewPageAdapter = new ViewPageAdapter(imageList, activity);
                    vpView.setAdapter(viewPageAdapter);
                } else {

                    // Single-media branch builds exactly one page from shortcode_media itself.
                    boolean isVideo = responseModel.getGraphql().getShortcode_media().isIs_video();

                    FullViewModel model = new FullViewModel();

                    if (isVideo) {
                        model.setVideo(true);
                        String strVideoUrl = responseModel.getGraphql().getShortcode_media().getVideo_url();
                        String imageUrl = responseModel.getGraphql().getShortcode_media().getDisplay_resources().get(responseModel.getGraphql().getShortcode_media().getDisplay_resources().size() - 1).getSrc();
                        model.setVideoUrl(strVideoUrl);
                        model.setImageUrl(imageUrl);
                        model.setThumbnail(imageUrl);
                        model.setId(String.valueOf(responseModel.getGraphql().getShortcode_media().getId()));

                    } else {
                        model.setVideoUrl("");
                        model.setVideo(false);
                        String imageUrl = responseModel.getGraphql().getShortcode_media().getDisplay_resources().get(responseModel.getGraphql().getShortcode_media().getDisplay_resources().size() - 1).getSrc();

                        model.setImageUrl(imageUrl);
                        model.setThumbnail(imageUrl);
                        model.setId(String.valueOf(responseModel.getGraphql().getShortcode_media().getId()));
                    }

                    imageList.add(model);
                    viewPageAdapter = new ViewPageAdapter(imageList, activity);
                    vpView.setAdapter(viewPageAdapter);
                }

                // Runs only after the adapter is set, since AddDots reads its page count from
                // viewPageAdapter.
                AddDots(Position);

            } catch (Exception e) {
                e.printStackTrace();
                // A missing field or empty list in the response ends here as a not-found toast
                // instead of a crash.
                Utils.setToast(activity, activity.getString(R.string.insta_post_not_found));
            }
        }

        @Override
        public void onError(Throwable e) {
            // No pages are added on error, so later button presses reach Download with an empty
            // list and return.
            Utils.hideProgress();
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
            // Progress is hidden in every callback, so the dialog closes whichever way the request
            // ends.
            Utils.hideProgress();
        }
    };
    /**
     * Both interstitials stay null until AdsHelper delivers them through onAdsLoaded;
     * showInterstitialAds tries the Google one first.
     */
    private InterstitialAd admobinterstitialAd = null;
    private com.facebook.ads.InterstitialAd fbinterstitialAd = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_view);
        activity = FullViewActivity.this;
        commonClassForAPI = CommonClassForAPI.getInstance(activity);
        // Read before initViews, which branches on it.
        Story = getIntent().getStringExtra("Story");
        if (Story.equals("1")) {
            IntentStoryImageList = (ArrayList<ItemModel>) getIntent().getSerializableExtra("StoryList");
        }
        // Defaults to the first page when the extra is absent.
        Position = getIntent().getIntExtra("Position", 0);
        UrlCode = getIntent().getStringExtra("Code");
        rlAdview = findViewById(R.id.rlAdview);
        SliderDots = findViewById(R.id.SliderDots);
        imClose = findViewById(R.id.im_close);
        imRepost = findViewById(R.id.imRepost);
        imDownload = findViewById(R.id.imDownload);
        imShare = findViewById(R.id.imShare);
        vpView = findViewById(R.id.vp_view);

        // Without a network no ads are requested, the interstitial fields stay null, and back
        // navigation completes at once.
        if (new Utils(this).isNetworkAvailable()) {
            bannerads(this, rlAdview, getResources().getString(R.string.admobbanner1), 0);
            AdsHelper adsHelper = new AdsHelper();
            // AdsHelper reports the loaded interstitial back through onAdsLoaded and dismissal
            // through onAdsDismissed.
            adsHelper.interstitialAd(this, getResources().getString(R.string.admobinterstitial2), 0, this);
        }

        // Called after every findViewById because initViews uses the pager and buttons.
        initViews();
    }

    /**
     * Flag 0 loads a Google banner and flag 1 a Facebook banner into rlAdview. The container is
     * cleared first, so only one banner view is present. On failure, each network switches to the
     * other one, with fixed placement ids.
     */
    public void bannerads(final Activity activity, final RelativeLayout rlAdview, final String placementid, final int flag) {
        rlAdview.removeAllViews();
        if (flag == 0) {
            admobBannerAds = new AdView(activity);
            admobBannerAds.setAdUnitId(placementid);
            rlAdview.addView(admobBannerAds);
            // Size is derived from the screen width in dp by getAdSize.
            admobBannerAds.setAdSize(getAdSize(activity));

            AdRequest adRequest = new AdRequest.Builder().build();
            admobBannerAds.loadAd(adRequest);
            admobBannerAds.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    if (!bannerLoad) {
                        bannerLoad = true;
                        // The fallback always uses fbbanner1, whatever placement id was passed in.
                        bannerads(FullViewActivity.this, rlAdview, getResources().getString(R.string.fbbanner1), 1);
                    }
                }
            });
        } else if (flag == 1) {
            fbBannerAds = new com.facebook.ads.AdView(activity, placementid, AdSize.BANNER_HEIGHT_50);
            rlAdview.addView(fbBannerAds);
            // Create an ad listener to get notified when the ad is loaded.
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (!bannerLoad) {
                        bannerLoad = true;
                        bannerads(activity, rlAdview, activity.getResources().getString(R.string.admobbanner1), 0);
                    }
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };

            // Request an ad
            fbBannerAds.loadAd(
                    fbBannerAds.buildLoadAdConfig()
                            .withAdListener(adListener)
                            .build());
        }
    }

    /**
     * Converts the screen width from pixels to dp and requests an anchored adaptive banner of that
     * width for the current orientation. For example, 1080 px at density 2.625 gives 411.43,
     * truncated to 411 dp.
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

    /**
     * Builds the page list. Story mode fills it synchronously here, while post mode fills it later
     * in instaObserver. Until then imageList is empty, and Download does nothing.
     */
    public void initViews() {
        // A fresh list on each call, so pages never pile up from earlier calls.
        imageList = new ArrayList<>();
        if (Story.equals("1")) {
            for (int i = 0; i < IntentStoryImageList.size(); i++) {
                FullViewModel model = new FullViewModel();
                // Items whose media_type is 2 are treated as video, using the first video_versions
                // entry as the download URL.
                if (IntentStoryImageList.get(i).getMedia_type() == 2) {
                    model.setVideo(true);
                    model.setVideoUrl(IntentStoryImageList.get(i).getVideo_versions().get(0).getUrl());
                } else {
                    model.setVideo(false);
                    model.setVideoUrl("");
                }
                // The first image_versions2 candidate serves as both image and thumbnail.
                model.setImageUrl(IntentStoryImageList.get(i).getImage_versions2().getCandidates().get(0).getUrl());
                model.setThumbnail(IntentStoryImageList.get(i).getImage_versions2().getCandidates().get(0).getUrl());
                model.setId(IntentStoryImageList.get(i).getId());
                imageList.add(model);
            }
            viewPageAdapter = new ViewPageAdapter(imageList, activity);
            vpView.setAdapter(viewPageAdapter);
            // Set after the adapter so the page chosen by the "Position" extra opens first.
            vpView.setCurrentItem(Position);
            // Keeps Position in step with swipes so Download saves the visible page; story mode
            // shows no dots.
            vpView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    Position = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            callFetchImages();
        }
        // Each button records its action, then saves through the permission check on Android 6.0
        // and later, where permissions are granted at runtime; earlier versions call Download
        // directly.
        imDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareRepostDownload = "Download";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(100);
                } else {
                    Download();
                }
            }
        });
        imShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareRepostDownload = "Share";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(100);
                } else {
                    Download();
                }
            }
        });
        imRepost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareRepostDownload = "Repost";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(100);
                } else {
                    Download();
                }
            }
        });
        // Closing goes through onBackPressed, so it may show an interstitial first.
        imClose.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        onBack = true;
        showInterstitialAds();
    }

    public String getImageFilenameFromURL(String imageUrl, String type) {
        try {
            return new File(new URL(imageUrl).getPath().toString()).getName();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (type.equals("video")) {
            return System.currentTimeMillis() + ".mp4";
        } else {
            return System.currentTimeMillis() + ".png";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late answer from reaching the views of a destroyed activity.
        instaObserver.dispose();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the activity reference used by callbacks and helpers.
        activity = FullViewActivity.this;
    }

    private void callFetchImages() {
        // For code "abc" this is POSTDETAILLINK + "abc?__a=1", a request answered with the JSON
        // that instaObserver parses.
        String url = Config.POSTDETAILLINK + UrlCode + "?__a=1";
        try {
            // A null API helper is reported as no connection, and no request is made.
            if (commonClassForAPI != null) {
                Utils.showProgress(activity);
                // Progress is shown before the call and hidden by each instaObserver callback.
                commonClassForAPI.callResult(instaObserver, url);
            } else {
                Utils.setToast(activity, activity.getResources().getString(R.string.no_internet_connection));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one dot per adapter page with the first one active, then listens for page changes to
     * move the highlight and update Position. With 3 pages, selecting page 2 resets all three dots
     * and activates dots[2].
     */
    public void AddDots(int position) {
        dotscount = viewPageAdapter.getCount();
        dots = new ImageView[dotscount];

        for (int i = 0; i < dotscount; i++) {
            dots[i] = new ImageView(activity);
            dots[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.non_active_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            SliderDots.addView(dots[i], params);
        }
        dots[0].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.active_dot));
        vpView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Position = position;
                for (int i = 0; i < dotscount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.non_active_dot));
                }
                dots[position].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.active_dot));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Collects the permissions not yet granted. If there are any, it requests them and returns
     * false, and Download waits for onRequestPermissionsResult. If all are granted and the code is
     * 100, Download runs immediately and true is returned.
     */
    private boolean checkPermissions(int permissionCode) {
        List<String> allNeededPermission = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allNeededPermission.add(permission);
            }
        }
        if (!allNeededPermission.isEmpty()) {
            ActivityCompat.requestPermissions(activity, allNeededPermission.toArray(new String[allNeededPermission.size()]), permissionCode);
            return false;
        } else if (permissionCode == 100) {
            Download();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int permissionCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Download();
            }
        }
    }

    /**
     * Saves the current page as insta_<id>.mp4 or insta_<id>.png under Utils.RootDirectoryInsta,
     * then shows an interstitial. onBack is false here, so dismissing that ad does not close the
     * activity. Before a post's pages have arrived, or when they could not be read, it does nothing.
     */
    public void Download() {
        if (imageList.isEmpty()) {
            return;
        }
        // Video pages save videoUrl as .mp4 and the others save imageUrl as .png; names come from
        // the page id, so saving the same page twice gives the same name.
        if (imageList.get(Position).isVideo()) {
            Utils.startDownload(imageList.get(Position).getVideoUrl(), Utils.RootDirectoryInsta, activity, "insta_" + imageList.get(Position).getId() + ".mp4", ShareRepostDownload);
        } else {
            Utils.startDownload(imageList.get(Position).getImageUrl(), Utils.RootDirectoryInsta, activity, "insta_" + imageList.get(Position).getId() + ".png", ShareRepostDownload);
        }
        showInterstitialAds();
    }

    @Override
    public void onAdsDismissed() {
        if (onBack) {
            super.onBackPressed();
        }
    }

    /**
     * Shows the Google interstitial if loaded, otherwise the Facebook one if loaded and not
     * invalidated. When neither can be shown, back navigation completes at once if onBack is set;
     * after a download nothing happens.
     */
    public void showInterstitialAds() {

        if (admobinterstitialAd != null && admobinterstitialAd.isLoaded()) {
            admobinterstitialAd.show();
        } else if (fbinterstitialAd != null) {
            if (fbinterstitialAd.isAdLoaded()) {
                if (!fbinterstitialAd.isAdInvalidated()) {
                    fbinterstitialAd.show();
                } else {
                    if (onBack) {
                        // Calls the superclass directly, because this.onBackPressed would return
                        // to showInterstitialAds.
                        super.onBackPressed();
                    }
                }
            } else {
                if (onBack) {
                    super.onBackPressed();
                }
            }
        } else {
            if (onBack) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onAdsLoaded(InterstitialAd admobinterstitialAd) {
        // Kept for the next showInterstitialAds call.
        this.admobinterstitialAd = admobinterstitialAd;
    }

    @Override
    public void onAdsFailedToLoad(int i) {

    }

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd interstitialAd) {
        // Kept for showInterstitialAds, which checks isAdLoaded and isAdInvalidated before showing
        // it.
        fbinterstitialAd = interstitialAd;
    }
}
