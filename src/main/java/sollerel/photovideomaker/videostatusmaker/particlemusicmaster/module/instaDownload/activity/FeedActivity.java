/*
 * Shows a paged timeline of posts fetched through CommonClassForAPI, mixes native ads into the
 * same list, and saves, shares or reposts the media of a chosen post. callTimelineApi hands
 * timelineObserver the cursor MaxId. Each non-empty page is appended to timelineListAll, or
 * replaces it when pageCount is 0, and then advances MaxId and pageCount; the scroll listener asks
 * for the next page once isMoreAvailable is set and the end of the list is in view. Download,
 * repost and share clicks store the post code and action in Code and ShareRepostDownload and check
 * storage permissions; callDownloadImageApi then fetches the post JSON, and instaObserver picks
 * which media URLs go to Utils.startDownload. Banner ads fall back once between the Google and
 * Facebook networks, and leaving the screen goes through showInterstitialAds, which starts the
 * stored intent either right away or from onAdsDismissed.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter.TimelineAdapter;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.CommonClassForAPI;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.Config;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces.TimelineClickInterface;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.graph.Edge;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.graph.EdgeSidecarToChildren;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.graph.ResponseModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.timeline.TimelineItemModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.timeline.TimelineModel;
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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click target for TimelineAdapter rows and as the interstitial listener for
 * AdsHelper, so row clicks and ad events all arrive on this activity instance.
 */
public class FeedActivity extends AppCompatActivity implements TimelineClickInterface, AdsHelper.OnAdsListner {
    FeedActivity activity;
    ImageView imBack;
    TextView tvHeadName, tvHeadUserName, tvNoResult;
    CircleImageView imHeadImage;
    Intent intent;
    SwipeRefreshLayout swiperefresh;
    RecyclerView RVTimelineList;
    TimelineAdapter timelineAdapter;
    /**
     * Holds both TimelineItemModel posts and native ad objects, hence List<Object>. The adapter
     * receives this same list at construction, so rows appear by adding here and calling
     * notifyDataSetChanged.
     */
    List<Object> timelineListAll;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    /**
     * Cursor for the next page: empty for the first request and after a refresh. It is replaced
     * only when an answer carries a non-null next_max_id, so an answer without one leaves the
     * previous cursor in place for the next request.
     */
    String MaxId = "";
    boolean isMoreAvailable = false;
    CommonClassForAPI commonClassForAPI;
    SharePrefs sharePrefs;
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Code of the post whose download, share or repost was clicked, kept so the permission result
     * callback can act on the same post.
     */
    String Code = "";
    ProgressBar prLoadingBar;
    /**
     * Number of pages received since the last reset; 0 means the next non-empty answer replaces
     * the list. Being static, it is one counter for the class rather than one per instance.
     */
    private static int pageCount = 0;
    /**
     * Set only by onBackPressed; tells showInterstitialAds and onAdsDismissed to finish this
     * screen after starting the intent.
     */
    boolean onBack = false;
    /**
     * Holds "Download", "Repost" or "Share". instaObserver uses it to choose between saving every
     * carousel child or just the first, and passes it on to Utils.startDownload.
     */
    String ShareRepostDownload = "";
    RelativeLayout rlAdview;
    AdView admobBannerAds;
    /**
     * Set on the first banner failure, so exactly one fallback to the other network is tried and a
     * second failure ends the chain.
     */
    boolean bannerLoad = false;
    /**
     * Receives timeline pages from commonClassForAPI.getTimeline. The same observer is passed on
     * each request and is disposed in onDestroy.
     */
    private DisposableObserver<TimelineModel> timelineObserver = new DisposableObserver<TimelineModel>() {

        @Override
        public void onNext(@NonNull TimelineModel timelineModel) {
            swiperefresh.setRefreshing(false);
            prLoadingBar.setVisibility(View.GONE);
            try {
                if (timelineModel != null) {
                    // An empty page ends paging: isMoreAvailable turns false while MaxId and
                    // pageCount stay as they were.
                    if (timelineModel.getItems().size() > 0) {
                        // On the first page, or after a refresh has reset pageCount, the old posts
                        // and any inserted ads are dropped before the new items go in.
                        if (pageCount == 0) {
                            timelineListAll.clear();

                        }

                        for (int i = 0; i < timelineModel.getItems().size(); i++) {
                            // Items with pk 0 or a null id are skipped. For example, a 10-item
                            // page containing two such items adds 8 rows, yet pageCount still
                            // grows by one.
                            if (timelineModel.getItems().get(i).getPk() != 0 && timelineModel.getItems().get(i).getId() != null)
                                timelineListAll.add(timelineModel.getItems().get(i));
                        }
                        pageCount = pageCount + 1;
                        // This flag gates the scroll listener; it is false while a request is
                        // running and is set again here, when a non-empty page arrives, or after a
                        // page that failed or could not be asked for.
                        isMoreAvailable = timelineModel.isMore_available();
                        if (timelineModel.getNext_max_id() != null) {
                            MaxId = timelineModel.getNext_max_id();
                        }
                        // Each non-empty page starts one native ad request. A loaded ad is
                        // appended after the posts, so ads end up at page boundaries.
                        loadNativeAds(FeedActivity.this);
                    } else {
                        isMoreAvailable = false;
                    }
                }
                // Runs even for a null or empty answer, so the list is redrawn in every case.
                timelineAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(@NonNull Throwable e) {
            swiperefresh.setRefreshing(false);
            prLoadingBar.setVisibility(View.GONE);
            // A failed page can be asked for again by scrolling, once pages were loaded.
            isMoreAvailable = pageCount > 0;
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
            swiperefresh.setRefreshing(false);
            prLoadingBar.setVisibility(View.GONE);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        activity = FeedActivity.this;
        commonClassForAPI = CommonClassForAPI.getInstance(activity);
        sharePrefs = SharePrefs.getInstance(activity);
        imBack = findViewById(R.id.im_back);
        tvHeadName = findViewById(R.id.tvHeadName);
        tvHeadUserName = findViewById(R.id.tvHeadUserName);
        imHeadImage = findViewById(R.id.imHeadImage);
        swiperefresh = findViewById(R.id.swiperefresh);
        tvNoResult = findViewById(R.id.tv_NoResult);
        RVTimelineList = findViewById(R.id.RVTimelineList);
        prLoadingBar = findViewById(R.id.pr_loading_bar);
        rlAdview = findViewById(R.id.rlAdview);

        // Ads are requested only when a network is present. initViews runs either way, and an
        // offline first load ends in callTimelineApi's toast.
        if (new Utils(this).isNetworkAvailable()) {
            // The banner starts on Facebook with fbbanner2. If it fails, AdMob with admobbanner1
            // is tried; if that fails too, bannerLoad is already true and no third attempt is
            // made.
            bannerads(this, rlAdview, getResources().getString(R.string.fbbanner2), 1);
            AdsHelper adsHelper = new AdsHelper();
            // Preloads a Facebook interstitial. AdsHelper hands it back through
            // onAdsLoaded(com.facebook.ads.InterstitialAd), which stores it for
            // showInterstitialAds.
            adsHelper.interstitialAd(this, getResources().getString(R.string.fbinterstitial1), 1, this);
        }
        initViews();
    }
    /**
     * adType 0 builds an AdMob banner and 1 a Facebook banner; any other value just leaves the
     * container empty. The container is cleared first so a fallback banner replaces the failed one
     * instead of stacking under it.
     */
    public void bannerads(Activity activity, RelativeLayout rlAdView, String adUnitId, int adType) {
        rlAdView.removeAllViews();
        if (adType == 0) {
            admobBannerAds = new AdView(activity);
            admobBannerAds.setAdUnitId(adUnitId);
            rlAdView.addView(admobBannerAds);
            // The Google Mobile Ads AdView needs its size and unit id set before loadAd is called.
            admobBannerAds.setAdSize(getAdSize(activity));
            AdRequest adRequest = new AdRequest.Builder().build();
            admobBannerAds.loadAd(adRequest);
            admobBannerAds.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (!bannerLoad) {
                        bannerLoad = true;
                        // The AdMob fallback retries on Facebook with fbbanner1, but only when
                        // AdMob was the first network tried.
                        bannerads(FeedActivity.this, rlAdView, getResources().getString(R.string.fbbanner1), 1);
                    }
                }
            });
        } else if (adType == 1) {
            // Facebook banners use a fixed 50dp height instead of the adaptive width that AdMob
            // uses.
            fbBannerAds = new com.facebook.ads.AdView(activity, adUnitId, AdSize.BANNER_HEIGHT_50);
            rlAdView.addView(fbBannerAds);
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (!bannerLoad) {
                        bannerLoad = true;
                        bannerads(activity, rlAdView, activity.getResources().getString(R.string.admobbanner1), 0);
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
            fbBannerAds.loadAd(fbBannerAds.buildLoadAdConfig()
                    .withAdListener(adListener)
                    .build());
        }

    }
    com.facebook.ads.AdView fbBannerAds;

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080px at
     * density 2.75 gives 392dp after the int cast, and the anchored size for that width in the
     * current orientation is returned.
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
     * Fills the header from saved preferences, where a failure is only logged. It then wires the
     * list, refresh, back button and paging, and starts the first timeline request.
     */
    private void initViews() {
        try {
            tvHeadName.setText(sharePrefs.getString(SharePrefs.FULLNAME));
            tvHeadUserName.setText(sharePrefs.getString(SharePrefs.USERNAME));
            Glide.with(activity).load(sharePrefs.getString(SharePrefs.PROFILEIMAGEURL)).into(imHeadImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        timelineListAll = new ArrayList<>();
        // Declared final so the scroll listener below can read positions from it.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        RVTimelineList.setLayoutManager(linearLayoutManager);
        RVTimelineList.setNestedScrollingEnabled(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        timelineAdapter = new TimelineAdapter(activity, timelineListAll, FeedActivity.this);
        RVTimelineList.setAdapter(timelineAdapter);

        // Shows the refresh spinner for the first load; timelineObserver or the offline branch of
        // callTimelineApi hides it again.
        swiperefresh.setRefreshing(true);
        callTimelineApi();
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the paging state so the next answer replaces the list.
                pageCount = 0;
                isMoreAvailable = false;
                MaxId = "";
                callTimelineApi();
            }
        });
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RVTimelineList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger a load; upward scrolls and layout passes with
                // dy 0 are ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (isMoreAvailable) {
                        // Fires when the last visible position reaches the end. For example, 5
                        // visible rows with the first at position 15 in 20 items gives 20 >= 20,
                        // so a load starts. The item count includes inserted ads.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so later scroll events during the request
                            // don't send duplicate requests.
                            isMoreAvailable = false;
                            prLoadingBar.setVisibility(View.VISIBLE);
                            callTimelineApi();
                        }
                    }
                }
            }
        });
        // On API 23 and up, storage permissions are asked at runtime with code 100; granting them
        // triggers nothing further.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(100);
        }
        Utils.createFileFolder();
    }

    /**
     * Sends the request with the current MaxId, and the answer arrives on timelineObserver.
     * Exceptions thrown while starting the request are only logged.
     */
    private void callTimelineApi() {
        try {
            if (new Utils(activity).isNetworkAvailable()) {
                if (commonClassForAPI != null) {
                    commonClassForAPI.getTimeline(timelineObserver, MaxId);
                }
            } else {
                // Nothing is asked for, so the indicators are cleared and a later page can still be
                // asked for once pages were loaded.
                swiperefresh.setRefreshing(false);
                prLoadingBar.setVisibility(View.GONE);
                isMoreAvailable = pageCount > 0;
                Utils.setToast(activity, activity.getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further timeline callbacks once the activity is gone, so they no longer touch its
        // released views.
        timelineObserver.dispose();
    }


    @Override
    public void onBackPressed() {
        intent = new Intent(getApplicationContext(), InstaMainActivity.class);
        onBack = true;
        showInterstitialAds();
    }

    /**
     * Gathers the permissions not yet granted. If there are any, it requests them and returns
     * false, and the answer comes to onRequestPermissionsResult with the same code. If all are
     * granted, code 101 starts the download of Code at once and code 100 does nothing more.
     */
    private boolean checkPermissions(int RequestCode) {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(activity, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity
                    , listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()])
                    , RequestCode);
            return false;
        } else if (RequestCode == 100) {
        } else if (RequestCode == 101) {
            callDownloadImageApi(Code);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Only the first entry of grantResults is checked, which matches the first
                // permission that was still denied when the request was made.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    }
                }
                break;

            case 101:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        callDownloadImageApi(Code);
                    }
                }
                break;
        }
    }


    @Override
    public void UserProfileClick(int position, TimelineItemModel timelineItemModel) {
        intent = new Intent(activity, StoryFeedDetailActivity.class);
        intent.putExtra("UserId", "" + timelineItemModel.getUser().getPk());
        intent.putExtra("Name", "" + timelineItemModel.getUser().getFull_name());
        intent.putExtra("UserName", "" + timelineItemModel.getUser().getUsername());
        intent.putExtra("ProfileImage", "" + timelineItemModel.getUser().getProfile_pic_url());
        startActivity(intent);
    }

    @Override
    public void TimelineImageClick(int position, TimelineItemModel timelineItemModel) {
        // Opens the full view for this post's code, with Story set to "0", an empty StoryUrl and
        // position 0.
        intent = new Intent(activity, FullViewActivity.class);
        intent.putExtra("Code", "" + timelineItemModel.getCode());
        intent.putExtra("Story", "0");
        intent.putExtra("StoryUrl", "");
        intent.putExtra("Position", 0);
        startActivity(intent);
    }

    @Override
    public void DownloadClick(int position, TimelineItemModel timelineItemModel) {
        // The download, repost and share handlers differ only in the ShareRepostDownload value
        // they store.
        Code = timelineItemModel.getCode();
        ShareRepostDownload = "Download";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up the download waits for permission; when the permissions are already
            // held, checkPermissions starts it right away.
            checkPermissions(101);
        } else {
            // Below API 23 permissions are granted at install time, so the download starts
            // directly.
            callDownloadImageApi(timelineItemModel.getCode());
        }
    }

    @Override
    public void RepostClick(int position, TimelineItemModel timelineItemModel) {
        Code = timelineItemModel.getCode();
        ShareRepostDownload = "Repost";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(101);
        } else {
            callDownloadImageApi(timelineItemModel.getCode());
        }
    }

    @Override
    public void ShareClick(int position, TimelineItemModel timelineItemModel) {
        Code = timelineItemModel.getCode();
        ShareRepostDownload = "Share";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(101);
        } else {
            callDownloadImageApi(timelineItemModel.getCode());
        }
    }

    /**
     * Parses the post JSON into ResponseModel with Gson and chooses the media to save from its
     * shortcode_media.
     */
    private DisposableObserver<JsonObject> instaObserver = new DisposableObserver<JsonObject>() {

        @Override
        public void onNext(@NonNull JsonObject jsonObject) {
            Utils.hideProgress();
            try {
                Type type = new TypeToken<ResponseModel>() {
                }.getType();

                Gson gson = new Gson();
                ResponseModel responseModel = gson.fromJson(jsonObject.toString(), type);
                EdgeSidecarToChildren edgeSidecarToChildren = responseModel.getGraphql().getShortcode_media().getEdge_sidecar_to_children();
                // A non-null edge_sidecar_to_children marks a multi-item post. Download saves
                // every child, while Share and Repost use only the first child.
                if (edgeSidecarToChildren != null) {
                    List<Edge> childrenEdge = edgeSidecarToChildren.getEdges();
                    if (ShareRepostDownload.equals("Download")) {
                        for (int i = 0; i < childrenEdge.size(); i++) {
                            // Video children are saved from video_url as insta_<id>.mp4; other
                            // children take the src of the last display_resources entry and are
                            // saved as insta_<id>.png.
                            if (childrenEdge.get(i).getNode().isIs_video()) {
                                Utils.startDownload(childrenEdge.get(i).getNode().getVideo_url(), Utils.RootDirectoryInsta,
                                        activity, "insta_" + childrenEdge.get(i).getNode().getId() + ".mp4", ShareRepostDownload);
                            } else {
                                // Picks the last entry by index. For example, with three display
                                // resources the src at index 2 is used.
                                Utils.startDownload(childrenEdge.get(i).getNode().getDisplay_resources()
                                                .get((childrenEdge.get(i).getNode().getDisplay_resources().size() - 1)).getSrc(),
                                        Utils.RootDirectoryInsta, activity, "insta_" + childrenEdge.get(i).getNode().getId() + ".png", ShareRepostDownload);
                            }
                        }
                    } else {
                        if (childrenEdge.get(0).getNode().isIs_video()) {
                            Utils.startDownload(childrenEdge.get(0).getNode().getVideo_url(), Utils.RootDirectoryInsta,
                                    activity, "insta_" + childrenEdge.get(0).getNode().getId() + ".mp4", ShareRepostDownload);
                        } else {
                            Utils.startDownload(childrenEdge.get(0).getNode().getDisplay_resources()
                                            .get((childrenEdge.get(0).getNode().getDisplay_resources().size() - 1)).getSrc(),
                                    Utils.RootDirectoryInsta, activity, "insta_" + childrenEdge.get(0).getNode().getId() + ".png", ShareRepostDownload);
                        }
                    }
                } else {
                    // A single-media post: the same video or image choice, applied to
                    // shortcode_media itself.
                    if (responseModel.getGraphql().getShortcode_media().isIs_video()) {
                        Utils.startDownload(responseModel.getGraphql().getShortcode_media().getVideo_url(),
                                Utils.RootDirectoryInsta, activity, "insta_" + responseModel.getGraphql().getShortcode_media().getId() + ".mp4", ShareRepostDownload);
                    } else {
                        Utils.startDownload(responseModel.getGraphql().getShortcode_media().getDisplay_resources()
                                        .get((responseModel.getGraphql().getShortcode_media().getDisplay_resources().size() - 1)).getSrc(), Utils.RootDirectoryInsta,
                                activity, "insta_" + responseModel.getGraphql().getShortcode_media().getId() + ".png", ShareRepostDownload);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during parsing or field access, such as a missing graphql object,
                // ends here with the post-not-found toast.
                Utils.setToast(activity, activity.getString(R.string.insta_post_not_found));
            }


        }

        @Override
        public void onError(@NonNull Throwable e) {
            // A failed request only hides the progress and logs the error; no toast is shown.
            Utils.hideProgress();
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
            Utils.hideProgress();
        }
    };

    private void callDownloadImageApi(String Code) {
        // The URL is the post detail link, then the code, then "?__a=1". For example, code "ABC"
        // adds "ABC?__a=1" after Config.POSTDETAILLINK.
        String url = Config.POSTDETAILLINK + Code + "?__a=1";
        try {
            if (commonClassForAPI != null) {
                // The progress dialog is hidden again in instaObserver's onNext, onError or
                // onComplete.
                Utils.showProgress(activity);
                commonClassForAPI.callResult(instaObserver, url);
            } else {
                // Reached only when commonClassForAPI is null; network availability is not checked
                // in this method.
                Utils.setToast(activity, activity.getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last path segment of the URL. When the URL is malformed, it falls back to the
     * current time in milliseconds plus ".mp4" for type "video", or ".png" for any other type;
     * type must be non-null for that fallback to work.
     */
    public String getImageFilenameFromURL(String path, String type) {
        try {
            //from "http://www.domain.tld/dir/to/image.jpg" returns "image.jpg"
            return new File(new URL(path).getPath().toString()).getName();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (type.equals("video")) {
                return System.currentTimeMillis() + ".mp4";
            } else {
                return System.currentTimeMillis() + ".png";
            }
        }
    }

    /**
     * Most recent AdMob interstitial handed over by AdsHelper through onAdsLoaded; null until one
     * loads.
     */
    private InterstitialAd admobinterstitialAd = null;
    /**
     * Most recent Facebook interstitial from AdsHelper; showInterstitialAds checks it is loaded
     * and not invalidated before showing it.
     */
    private com.facebook.ads.InterstitialAd fbinterstitialAd = null;


    @Override
    public void onAdsDismissed() {
        startActivity(intent);
        if (onBack) {
            finish();
            intent = null;
        }
    }

    @Override
    public void onAdsFailedToLoad(int type) {

    }

    /**
     * Prefers a loaded AdMob interstitial, then a usable Facebook one. After showing an ad, a
     * fresh one is requested on the same network for next time, and navigation waits for
     * onAdsDismissed. With no ad ready, the intent starts at once.
     */
    public void showInterstitialAds() {
        if (admobinterstitialAd != null && admobinterstitialAd.isLoaded()) {
            admobinterstitialAd.show();
            AdsHelper adsHelper = new AdsHelper();
            adsHelper.interstitialAd(this, getResources().getString(R.string.admobinterstitial2), 0, this);
        } else if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && !fbinterstitialAd.isAdInvalidated()) {
            fbinterstitialAd.show();
            AdsHelper adsHelper = new AdsHelper();
            adsHelper.interstitialAd(this, getResources().getString(R.string.fbinterstitial1), 1, this);
        } else {
            startActivity(intent);
            if (onBack) {
                finish();
                intent = null;
            }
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
    private AdLoader adLoader;
    /**
     * Requests one AdMob unified native ad and falls back to a Facebook native ad through
     * AdsHelper on failure. The listeners read the adLoader field, which each call replaces with
     * the loader it builds.
     */
    private void loadNativeAds(final Activity activity) {
        adLoader = new AdLoader.Builder(activity, activity.getString(R.string.admobnative1))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The ad is inserted once the loader has finished; since only one ad is
                        // requested, that is after it has arrived.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems(unifiedNativeAd);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The Facebook fallback starts only once the AdMob loader has stopped
                        // loading, and a Facebook failure is ignored.
                        if (!adLoader.isLoading()) {
                            final AdsHelper adsHelper = new AdsHelper();
                            adsHelper.nativeAd(activity, getResources().getString(R.string.fbnative1), 1, new AdsHelper.OnNativeAdsListner() {
                                @Override
                                public void onAdsLoaded(UnifiedNativeAd unifiedNativeAd) {
                                    insertAdsInMenuItems(unifiedNativeAd);
                                }

                                @Override
                                public void onAdsLoaded(NativeAd nativeAd) {
                                    insertAdsInMenuItems(nativeAd);
                                }

                                @Override
                                public void onAdsFailed() {

                                }
                            });
                        }
                    }
                })
                .build();

        // Asks for a single ad, which matches the one insertion per page done in onNext.
        adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }

    /**
     * Appends an ad object at the end of the shared list and hands the list to the adapter.
     */
    private void insertAdsInMenuItems(Object object) {
        if (object == null) {
            return;
        }
        // Skips insertion while no posts are loaded, so an ad never appears on an empty feed.
        if (timelineListAll.size() < 1) {
            return;
        }
        timelineListAll.add(object);
        timelineAdapter.setData(timelineListAll);
        timelineAdapter.notifyDataSetChanged();
    }
}
