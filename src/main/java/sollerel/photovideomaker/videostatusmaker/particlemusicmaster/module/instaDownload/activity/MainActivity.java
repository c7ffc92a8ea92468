/*
 * Shows a story row and a paged timeline feed, fetched through CommonClassForAPI with RxJava
 * observers, and turns post clicks into media downloads. At start the stories request runs first,
 * and its end, whether success or error, starts the first timeline page. Later pages are requested
 * when scrolling reaches the end, using the shared fields MaxId, pageCount and isMoreAvailable.
 * Download, repost and share clicks store the post code and action in fields, pass a
 * storage-permission check, then fetch the post JSON and pass each media URL to
 * Utils.startDownload. Back presses and story clicks go through showInterstitialAds, which starts
 * the pending intent either at once or after an ad is dismissed.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter.TimelineAdapter;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter.UserListAdapter;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.CommonClassForAPI;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.Config;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces.TimelineClickInterface;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces.UserListInterface;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.graph.Edge;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.graph.EdgeSidecarToChildren;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.graph.ResponseModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.StoryModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.TrayModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.timeline.TimelineItemModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.timeline.TimelineModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.AppLangSessionManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.SharePrefs;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.AdsHelper;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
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
import java.util.Locale;

/**
 * The activity is the callback target for both adapters and for AdsHelper interstitial events, so
 * it passes itself as the listener wherever those are created.
 */
public class MainActivity extends AppCompatActivity implements UserListInterface, TimelineClickInterface,
        AdsHelper.OnAdsListner {
    RecyclerView RVTimelineList;
    RecyclerView RVUserList;
    ImageView imBack;
    /**
     * Holds this instance, set in onCreate, so that anonymous callbacks can use it as the Context.
     */
    MainActivity activity;
    CircleImageView imHeadImage;
    TextView tvHeadName;
    TextView tvHeadUserName;
    ProgressBar prLoadingBar;
    SwipeRefreshLayout swipeRefreshLayout;
    TimelineAdapter timelineAdapter;
    /**
     * Holds both timeline items and native ad objects, which is why the element type is Object.
     * The adapter is given this same list instance, so adding to it and then notifying the adapter
     * updates the display.
     */
    List<Object> timelineListAll;
    CommonClassForAPI commonClassForAPI;
    AppLangSessionManager appLangSessionManager;
    /**
     * Paging cursor sent with each timeline request. The empty string asks for the first page; it
     * is reset on refresh and replaced by next_max_id from each response.
     */
    String MaxId = "";
    /**
     * Gates the endless-scroll trigger. It is set false before each page request, so repeated
     * scroll events cannot fire the same request twice, and it is set true again from the
     * server's answer, or after a page that failed or could not be asked for.
     */
    boolean isMoreAvailable = false;
    //Pagination and Endless Scroll
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Counts the timeline pages loaded; 0 means the next response replaces the list instead of
     * extending it. Being static, it is shared by every instance of this activity in the process
     * and is reset only by a pull-to-refresh.
     */
    private static int pageCount = 0;
    UserListAdapter userListAdapter;
    SharePrefs sharePrefs;
    /**
     * Pending navigation target. It is set before showInterstitialAds and started either by that
     * method or by onAdsDismissed once an ad closes.
     */
    Intent intent;
    /**
     * Once set by a back press, the activity finishes after the pending intent starts. Nothing
     * sets it back to false.
     */
    boolean onBack = false;
    AdView admobBannerAds;

    com.facebook.ads.AdView fbBannerAds;

    RelativeLayout rlAdview;

    private AdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instadash);
        activity = MainActivity.this;
        appLangSessionManager = new AppLangSessionManager(activity);
        commonClassForAPI = CommonClassForAPI.getInstance(activity);
        sharePrefs = SharePrefs.getInstance(activity);
        imBack = findViewById(R.id.im_back);
        tvHeadName = findViewById(R.id.tvHeadName);
        tvHeadUserName = findViewById(R.id.tvHeadUserName);
        imHeadImage = findViewById(R.id.imHeadImage);
        prLoadingBar = findViewById(R.id.pr_loading_bar);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RVTimelineList = findViewById(R.id.RVTimelineList);
        RVUserList = findViewById(R.id.RVUserList);

        rlAdview = findViewById(R.id.rlAdview);


        setLocale(appLangSessionManager.getLanguage());
        initViews();

        if (new Utils(MainActivity.this).isNetworkAvailable()) {
            bannerads(MainActivity.this, rlAdview, getResources().getString(R.string.admobbanner1), 0);
            new AdsHelper().interstitialAd(this, getResources().getString(R.string.admobinterstitial1), 0,
                    this);
        }
    }

    /**
     * Allows only one switch between banner networks. The first failure sets it, so a failure of
     * the fallback banner loads nothing more, and at most two banner loads happen.
     */
    boolean bannerLoad = false;

    /**
     * adType 0 loads an AdMob banner with an adaptive size, and 1 loads a 50dp Facebook banner.
     * The container is emptied first so that a fallback banner replaces the failed one. For
     * example, AdMob fails, bannerLoad becomes true, and a Facebook banner with fbbanner1 is
     * loaded; if that also fails, the slot stays empty.
     */
    public void bannerads(final Activity activity, final RelativeLayout relativeLayout, String bannerId, int adType) {
        relativeLayout.removeAllViews();
        if (adType == 0) {

            admobBannerAds = new com.google.android.gms.ads.AdView(activity);
            admobBannerAds.setAdUnitId(bannerId);
            relativeLayout.addView(admobBannerAds);

            // The unit id and size are both set before loadAd, which AdMob needs in order to load.
            admobBannerAds.setAdSize(getAdSize(activity));
            AdRequest adRequest = new AdRequest.Builder().build();

            admobBannerAds.loadAd(adRequest);


            admobBannerAds.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    // On failure, falls back to the Facebook banner unit, but only if no fallback
                    // has happened yet.
                    if (!bannerLoad) {
                        bannerLoad = true;
                        bannerads(MainActivity.this, relativeLayout, MainActivity.this.getResources().getString(R.string.fbbanner1), 1);
                    }
                }
            });
        } else if (adType == 1) {
            fbBannerAds = new com.facebook.ads.AdView(activity, bannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            relativeLayout.addView(fbBannerAds);
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Falls back to AdMob with admobbanner1. When this banner was itself the
                    // fallback, bannerLoad is already true, so the two networks cannot call each
                    // other in a loop.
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
            fbBannerAds.loadAd(fbBannerAds.buildLoadAdConfig().withAdListener(adListener).build());
        }
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 3.0 gives 360 dp, and the SDK picks a matching height for that width in the current
     * orientation.
     */
    private com.google.android.gms.ads.AdSize getAdSize(Activity activity) {
        // Determine the screen width to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Fills the header from saved preferences and sets up both lists. It then starts the stories
     * request with the refresh spinner showing and registers the refresh, back and scroll
     * listeners. Finally it asks for storage permissions on API 23 and above and creates the
     * download folder.
     */
    private void initViews() {
        // Errors from reading preferences or loading the header image are only logged, so the rest
        // of the setup still runs.
        try {
            tvHeadName.setText(sharePrefs.getString(SharePrefs.FULLNAME));
            tvHeadUserName.setText(sharePrefs.getString(SharePrefs.USERNAME));
            Glide.with(activity).load(sharePrefs.getString(SharePrefs.PROFILEIMAGEURL)).into(imHeadImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A grid with one span, turned horizontal, lays the story avatars out as a single
        // scrolling row.
        GridLayoutManager storyLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        RVUserList.setLayoutManager(storyLayoutManager);
        RVUserList.setNestedScrollingEnabled(false);
        storyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        timelineListAll = new ArrayList<>();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        RVTimelineList.setLayoutManager(linearLayoutManager);
        RVTimelineList.setNestedScrollingEnabled(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        timelineAdapter = new TimelineAdapter(activity, timelineListAll, this);
        RVTimelineList.setAdapter(timelineAdapter);


        // The spinner is shown before the request starts. It is cleared by the timeline observer,
        // or by the offline branches of the two call methods.
        swipeRefreshLayout.setRefreshing(true);
        callStoriesApi();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging so the next timeline request asks for the first page (MaxId empty)
                // and its response clears the list (pageCount 0). Setting isMoreAvailable to false
                // stops scrolling from starting a page during the reload. Stories are fetched
                // again, and their end chains into the timeline.
                pageCount = 0;
                isMoreAvailable = false;
                MaxId = "";
                callStoriesApi();
            }
        });

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        RVTimelineList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can start the next page.
                if (dy > 0) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                    if (isMoreAvailable) {
                        // Fires when the last visible position reaches the end of the list. For
                        // example, 20 items with the first visible at 15 and 5 children on screen
                        // gives 20 >= 20, so the next page is requested. Native ad entries count
                        // toward totalItemCount.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            isMoreAvailable = false;
                            prLoadingBar.setVisibility(View.VISIBLE);
                            callTimelineApi();
                        }
                    }
                }
            }
        });
        // Runtime permissions exist only from API 23. Request code 100 does nothing further once
        // the permissions are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(100);
        }
        Utils.createFileFolder();
    }


    /**
     * Starts the first step of the load chain; the story observer then starts the timeline.
     */
    private void callStoriesApi() {
        try {
            if ((new Utils(activity)).isNetworkAvailable()) {
                if (commonClassForAPI != null)
                    commonClassForAPI.getStories(storyObserver);
            } else {
                // No answer will come to clear the spinner, so it is cleared here.
                swipeRefreshLayout.setRefreshing(false);
                Utils.setToast(activity, activity.getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Fills the story row. onComplete and onError chain into the timeline request, so the timeline
     * is fetched once the stories call has ended, whether or not it succeeded.
     */
    private DisposableObserver<StoryModel> storyObserver = new DisposableObserver<StoryModel>() {
        // Each emission builds a new adapter for the tray list. Any exception is only logged, and
        // the row keeps its earlier adapter.
        @Override
        public void onNext(final StoryModel storyModel) {
            try {
                userListAdapter = new UserListAdapter(activity, storyModel.getTray(), activity);
                RVUserList.setAdapter(userListAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            callTimelineApi();
        }

        @Override
        public void onComplete() {
            callTimelineApi();
        }
    };


    /**
     * Requests the page that follows MaxId; an empty MaxId means the first page.
     */
    private void callTimelineApi() {
        try {
            if ((new Utils(activity)).isNetworkAvailable()) {
                if (commonClassForAPI != null)
                    commonClassForAPI.getTimeline(timelineObserver, MaxId);
            } else {
                // Nothing is asked for, so the indicators are cleared and a later page can still be
                // asked for once pages were loaded.
                swipeRefreshLayout.setRefreshing(false);
                prLoadingBar.setVisibility(View.GONE);
                isMoreAvailable = pageCount > 0;
                Utils.setToast(activity, activity.getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives each timeline page. It merges the items into timelineListAll and updates the paging
     * state used by the scroll listener.
     */
    private DisposableObserver<TimelineModel> timelineObserver = new DisposableObserver<TimelineModel>() {
        @Override
        public void onNext(TimelineModel timelineModel) {
            swipeRefreshLayout.setRefreshing(false);
            prLoadingBar.setVisibility(View.GONE);
            try {
                // A null model changes nothing except the adapter refresh below.
                if (timelineModel != null) {
                    if (timelineModel.getItems().size() > 0) {
                        // The first page clears the old list only when new items have arrived. An
                        // empty first page takes the else branch and leaves the old content on
                        // screen.
                        if (pageCount == 0)
                            timelineListAll.clear();
                        for (int i = 0; i < timelineModel.getItems().size(); i++) {
                            // Skips items whose pk is 0 or whose id is null. For example, a page
                            // of 10 with 2 such items adds 8, and pageCount still increases by
                            // one.
                            if (timelineModel.getItems().get(i).getPk() != 0 && timelineModel.getItems().get(i).getId() != null)
                                timelineListAll.add(timelineModel.getItems().get(i));
                        }
                        pageCount = pageCount + 1;
                        // The server's flag re-enables the scroll trigger that was switched off
                        // when this page was requested.
                        isMoreAvailable = timelineModel.isMore_available();
                        // If next_max_id is null, MaxId keeps its previous value.
                        if (timelineModel.getNext_max_id() != null)
                            MaxId = timelineModel.getNext_max_id();
                        // One native ad is requested per loaded page and is appended after that
                        // page's items.
                        loadNativeAds(MainActivity.this);


                    } else {
                        isMoreAvailable = false;
                    }
                }
                // The adapter holds this same list, so a full refresh shows any items added or
                // cleared above.
                timelineAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onError(Throwable e) {
            swipeRefreshLayout.setRefreshing(false);
            prLoadingBar.setVisibility(View.GONE);
            // A failed page can be asked for again by scrolling, once pages were loaded.
            isMoreAvailable = pageCount > 0;
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
            swipeRefreshLayout.setRefreshing(false);
            prLoadingBar.setVisibility(View.GONE);
        }
    };

    /**
     * Disposing the two feed observers stops their callbacks from touching views after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        storyObserver.dispose();
        timelineObserver.dispose();
    }

    @Override
    public void onBackPressed() {
        intent = new Intent(MainActivity.this, InstaMainActivity.class);
        onBack = true;
        showInterstitialAds();
    }

    /**
     * Opens the story detail for the tapped user. Each extra is built with "" +, so a null field
     * is sent as the text "null". Navigation waits on showInterstitialAds.
     */
    @Override
    public void userListClick(int position, TrayModel item) {
        intent = new Intent(activity, StoryFeedDetailActivity.class);
        intent.putExtra("UserId", "" + item.getUser().getPk());
        intent.putExtra("Name", "" + item.getUser().getFull_name());
        intent.putExtra("UserName", "" + item.getUser().getUsername());
        intent.putExtra("ProfileImage", "" + item.getUser().getProfile_pic_url());
        showInterstitialAds();
    }

    /**
     * A null language falls back to "en". Updating the resources' configuration changes the
     * strings resolved afterwards, such as toast texts.
     */
    public void setLocale(String lang) {
        if (lang == null)
            lang = "en";
        Locale locale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Collects the permissions not yet granted. If any are missing, they are requested and the
     * method returns false, and the flow continues in onRequestPermissionsResult. If all are
     * granted, request code 101 starts the download for the stored Code at once, and 100 does
     * nothing more.
     */
    private boolean checkPermissions(int requestCode) {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(activity, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestCode);
            return false;
        } else if (requestCode == 100) {

        } else if (requestCode == 101) {
            callDownloadImageApi(Code);
        }


        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // For 101, only the first result is checked. When both permissions were missing, the
        // request array is in the order WRITE, READ, so grantResults[0] is the write result.
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0) {
                    int firstResult = grantResults[0];
                }
                break;
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDownloadImageApi(Code);
                }
                break;
        }
    }

    @Override
    public void UserProfileClick(int position, final TimelineItemModel item) {
        intent = new Intent(activity, StoryFeedDetailActivity.class);
        intent.putExtra("UserId", "" + item.getUser().getPk());
        intent.putExtra("Name", "" + item.getUser().getFull_name());
        intent.putExtra("UserName", "" + item.getUser().getUsername());
        intent.putExtra("ProfileImage", "" + item.getUser().getProfile_pic_url());
        startActivity(intent);
    }

    @Override
    public void TimelineImageClick(int position, TimelineItemModel item) {
        intent = new Intent(activity, FullViewActivity.class);
        intent.putExtra("Code", "" + item.getCode());
        intent.putExtra("Story", "0");
        intent.putExtra("StoryUrl", "");
        intent.putExtra("Position", 0);
        startActivity(intent);
    }

    /**
     * Shared between the click handlers and instaObserver because the permission step may finish
     * later. The last click wins. ShareRepostDownload holds "Download", "Repost" or "Share" and is
     * also passed on to Utils.startDownload.
     */
    String Code = "";
    String ShareRepostDownload = "";

    @Override
    public void DownloadClick(int position, TimelineItemModel item) {
        Code = item.getCode();
        ShareRepostDownload = "Download";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(101);
        } else {
            callDownloadImageApi(item.getCode());
        }
    }

    @Override
    public void RepostClick(int position, TimelineItemModel item) {
        Code = item.getCode();
        ShareRepostDownload = "Repost";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(101);
        } else {
            callDownloadImageApi(item.getCode());
        }
    }

    @Override
    public void ShareClick(int position, TimelineItemModel item) {
        Code = item.getCode();
        ShareRepostDownload = "Share";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(101);
        } else {
            callDownloadImageApi(item.getCode());
        }
    }

    /**
     * Builds the post-detail URL as Config.POSTDETAILLINK + code + "?__a=1" and shows the progress
     * dialog, which instaObserver hides. When commonClassForAPI is null, only the no-internet
     * toast is shown.
     */
    private void callDownloadImageApi(String code) {
        String url = Config.POSTDETAILLINK + code + "?__a=1";
        try {
            if (commonClassForAPI != null) {
                Utils.showProgress(activity);
                commonClassForAPI.callResult(instaObserver, url);
            } else
                Utils.setToast(activity, activity.getResources().getString(R.string.no_internet_connection));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts the JSON object to a string and parses it into ResponseModel with Gson. It then
     * chooses which media URLs to download from the stored action.
     */
    private DisposableObserver<JsonObject> instaObserver = new DisposableObserver<JsonObject>() {
        @Override
        public void onNext(JsonObject jsonObject) {
            Utils.hideProgress();
            try {

                Type type = new TypeToken<ResponseModel>() {
                }.getType();
                ResponseModel responseModel = new Gson().fromJson(jsonObject.toString(), type);
                // A post with edge_sidecar_to_children holds several children. Download saves
                // every child, while Repost and Share use only the first one.
                if (responseModel.getGraphql().getShortcode_media().getEdge_sidecar_to_children() != null) {
                    EdgeSidecarToChildren edgeSidecarToChildren = responseModel.getGraphql().getShortcode_media().getEdge_sidecar_to_children();
                    List<Edge> edgeList = edgeSidecarToChildren.getEdges();
                    if (ShareRepostDownload.equals("Download")) {
                        for (int i = 0; i < edgeList.size(); i++) {
                            // Videos are saved as insta_<node id>.mp4 and images as insta_<node
                            // id>.png. For example, node id 123 as a video becomes insta_123.mp4.
                            if (edgeList.get(i).getNode().isIs_video()) {
                                Utils.startDownload(edgeList.get(i).getNode().getVideo_url(),
                                        Utils.RootDirectoryInsta,
                                        activity, "insta_" + edgeList.get(i).getNode().getId() + ".mp4", ShareRepostDownload);
                            } else {
                                // Takes the last entry of display_resources. An empty list throws,
                                // and the exception is reported below.
                                Utils.startDownload(edgeList.get(i).getNode().getDisplay_resources().get(edgeList.get(i).getNode().getDisplay_resources().size() - 1).getSrc(),
                                        Utils.RootDirectoryInsta,
                                        activity, "insta_" + edgeList.get(i).getNode().getId() + ".png", ShareRepostDownload);
                            }
                        }
                    } else {
                        // Only the first child is used here. An empty edge list throws, and the
                        // catch below shows the not-found toast.
                        if (edgeList.get(0).getNode().isIs_video()) {
                            Utils.startDownload(edgeList.get(0).getNode().getVideo_url(),
                                    Utils.RootDirectoryInsta,
                                    activity, "insta_" + edgeList.get(0).getNode().getId() + ".mp4", ShareRepostDownload);
                        } else {
                            Utils.startDownload(edgeList.get(0).getNode().getDisplay_resources().get(edgeList.get(0).getNode().getDisplay_resources().size() - 1).getSrc(),
                                    Utils.RootDirectoryInsta,
                                    activity, "insta_" + edgeList.get(0).getNode().getId() + ".png", ShareRepostDownload);
                        }
                    }
                } else {
                    // A single-media post is handled the same way, using the id and URLs of
                    // shortcode_media itself.
                    if (responseModel.getGraphql().getShortcode_media().isIs_video()) {
                        Utils.startDownload(responseModel.getGraphql().getShortcode_media().getVideo_url(),
                                Utils.RootDirectoryInsta,
                                activity, "insta_" + responseModel.getGraphql().getShortcode_media().getId() + ".mp4", ShareRepostDownload);
                    } else {
                        Utils.startDownload(responseModel.getGraphql().getShortcode_media().getDisplay_resources().get(responseModel.getGraphql().getShortcode_media().getDisplay_resources().size() - 1).getSrc(),
                                Utils.RootDirectoryInsta,
                                activity, "insta_" + responseModel.getGraphql().getShortcode_media().getId() + ".png", ShareRepostDownload);
                    }
                }


            } catch (Exception e) {
                // Any parse error or missing nested object in the chain above lands here and is
                // reported to the user as post not found.
                e.printStackTrace();
                Utils.setToast(activity, activity.getString(R.string.insta_post_not_found));
            }


        }

        @Override
        public void onError(Throwable e) {
            // Hides the progress dialog shown by callDownloadImageApi, since no onNext will come.
            Utils.hideProgress();
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
            Utils.hideProgress();
        }
    };

    /**
     * Returns the last path segment of the URL. For example, a URL whose path ends in
     * /a/b/pic.jpg, with a query after it, gives pic.jpg, because getPath leaves out the query. A
     * malformed URL gives the current time in milliseconds plus .mp4 when source is "video", and
     * .png otherwise.
     */
    public String getImageFilenameFromURL(String imageUrl, String source) {
        String fileNameWithExtension;
        URL url;
        try {
            url = new URL(imageUrl);
            fileNameWithExtension = new File(url.getPath()).getName();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (source.equals("video")) {
                long now = System.currentTimeMillis();
                fileNameWithExtension = now + ".mp4";
            } else {
                long now = System.currentTimeMillis();
                fileNameWithExtension = now + ".png";
            }

        }
        return fileNameWithExtension;
    }

    /**
     * Filled by the AdsHelper callbacks below and read by showInterstitialAds.
     */
    private InterstitialAd admobinterstitialAd = null;
    private com.facebook.ads.InterstitialAd fbinterstitialAd = null;

    @Override
    public void onAdsLoaded(InterstitialAd interstitialAd) {
        admobinterstitialAd = interstitialAd;
    }

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd interstitialAd) {
        fbinterstitialAd = interstitialAd;
    }

    @Override
    public void onAdsFailedToLoad(int errorCode) {

    }

    @Override
    public void onAdsDismissed() {
        startActivity(intent);
        if (onBack) {
            finish();
        }
    }

    /**
     * Prefers a loaded AdMob ad, then a loaded, still-valid Facebook ad, and otherwise navigates
     * at once. After showing one, it requests the next interstitial from the other network: after
     * AdMob, Facebook with fbinterstitial1; after Facebook, AdMob with admobinterstitial2. The new
     * ad arrives through onAdsLoaded and replaces the stored field.
     */
    public void showInterstitialAds() {
        if (admobinterstitialAd != null && admobinterstitialAd.isLoaded()) {
            admobinterstitialAd.show();
            new AdsHelper().interstitialAd(this, getResources().getString(R.string.fbinterstitial1), 1,
                    this);
        } else {
            if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && !fbinterstitialAd.isAdInvalidated()) {
                fbinterstitialAd.show();
                new AdsHelper().interstitialAd(this, getResources().getString(R.string.admobinterstitial2), 0,
                        this);
            } else {
                startActivity(intent);
                if (onBack) {
                    finish();
                }
            }
        }
    }


    /**
     * Requests one AdMob native ad with admobnative2. When an ad loads while the loader still
     * reports loading, a Facebook native ad is requested and inserted instead; otherwise the AdMob
     * ad itself is inserted. Any AdMob failure requests a Facebook native ad in both branches.
     */
    private void loadNativeAds(final Activity activity) {


        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.admobnative2));
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {

                        if (adLoader.isLoading()) {
                            new AdsHelper().nativeAd(activity, getResources().getString(R.string.fbnative1), 1,
                                    new AdsHelper.OnNativeAdsListner() {
                                        @Override
                                        public void onAdsLoaded(UnifiedNativeAd nativeAd) {
                                            insertAdsInMenuItems(nativeAd);
                                        }

                                        @Override
                                        public void onAdsFailed() {

                                        }

                                        @Override
                                        public void onAdsLoaded(NativeAd nativeAd) {
                                            insertAdsInMenuItems(nativeAd);
                                        }
                                    });

                        } else {
                            insertAdsInMenuItems(ad);
                        }

                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (adLoader.isLoading()) {
                            new AdsHelper().nativeAd(activity, getResources().getString(R.string.fbnative1), 1,
                                    new AdsHelper.OnNativeAdsListner() {
                                        @Override
                                        public void onAdsLoaded(UnifiedNativeAd nativeAd) {
                                            insertAdsInMenuItems(nativeAd);
                                        }

                                        @Override
                                        public void onAdsFailed() {

                                        }

                                        @Override
                                        public void onAdsLoaded(NativeAd nativeAd) {
                                            insertAdsInMenuItems(nativeAd);
                                        }
                                    });
                        } else {
                            new AdsHelper().nativeAd(activity, getResources().getString(R.string.fbnative1), 1,
                                    new AdsHelper.OnNativeAdsListner() {
                                        @Override
                                        public void onAdsLoaded(UnifiedNativeAd nativeAd) {
                                            insertAdsInMenuItems(nativeAd);
                                        }

                                        @Override
                                        public void onAdsFailed() {

                                        }

                                        @Override
                                        public void onAdsLoaded(NativeAd nativeAd) {
                                            insertAdsInMenuItems(nativeAd);
                                        }
                                    });
                        }
                    }
                }).build();

        adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }

    /**
     * Appends the ad at the end of the list, and only when the list already holds items, so ads
     * never appear alone. For example, with 8 timeline items the ad lands at index 8. Null ads are
     * ignored.
     */
    private void insertAdsInMenuItems(Object nativeAd) {
        if (nativeAd == null) {
            return;
        }

        if (timelineListAll.size() < 1) {
            return;
        }

        timelineListAll.add(nativeAd);
        timelineAdapter.setData(timelineListAll);
        timelineAdapter.notifyDataSetChanged();
    }
}
