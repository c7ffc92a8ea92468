/*
 * Shows one user's story items in a three-column grid and opens a full view of a tapped item,
 * sometimes after an interstitial ad. newInstance stores the user id under the "m" argument,
 * onCreate copies it into UserId, and each request passes that id with storyObserver to
 * CommonClassForAPI. The request runs when the view is created and on every swipe. storyObserver
 * replaces the grid with the reel feed items, or shows the no-result text. A tap stores an intent
 * in a field, and showInterstitialAds either starts it at once or shows a loaded ad and leaves the
 * start to onAdsDismissed.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity.FullViewActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity.StoryFeedDetailActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter.StoryViewAdapter;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.CommonClassForAPI;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces.FileListClickInterface;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.detail.FullDetailModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.ItemModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.AdsHelper;

import com.google.android.gms.ads.InterstitialAd;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class StoryFragment extends Fragment implements FileListClickInterface, AdsHelper.OnAdsListner {
    private StoryFeedDetailActivity activity;
    String UserId = "";
    TextView tvNoResult;
    SwipeRefreshLayout swiperefresh;
    ProgressBar prLoadingBar;
    RecyclerView rvList;
    CommonClassForAPI commonClassForAPI;
    ArrayList<ItemModel> storyImageList;
    private StoryViewAdapter storyViewAdapter;
    Intent intent;
    /**
     * The "m" key must match the key that onCreate reads, or UserId stays empty.
     */
    public static StoryFragment newInstance(String userId) {
        StoryFragment fragment = new StoryFragment();
        Bundle args = new Bundle();
        args.putString("m", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity.
        activity = (StoryFeedDetailActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            UserId = getArguments().getString("m");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = (StoryFeedDetailActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_story, container, false);
        tvNoResult = view.findViewById(R.id.tv_NoResult);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        prLoadingBar = view.findViewById(R.id.pr_loading_bar);
        rvList = view.findViewById(R.id.rvList);
        // This must come before initViews, because callStoriesDetailApi sends nothing while
        // commonClassForAPI is null.
        commonClassForAPI = CommonClassForAPI.getInstance(activity);
        initViews();
        return view;
    }
    private void initViews() {
        // Three columns, so a result of 5 items fills one row of 3 and a second row of 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        rvList.setLayoutManager(gridLayoutManager);
        rvList.setNestedScrollingEnabled(false);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        callStoriesDetailApi();
        swiperefresh.setOnRefreshListener(() -> {
            callStoriesDetailApi();
            // The call turns the spinner on at its start, and this turns it off as soon as the
            // call returns; the observer callbacks turn it off again.
            swiperefresh.setRefreshing(false);

        });
    }
    private void callStoriesDetailApi() {
        try {
            // Without a network no request is sent, only a toast is shown, and the current grid
            // stays.
            if (new Utils(activity).isNetworkAvailable()) {
                if (commonClassForAPI != null) {
                    swiperefresh.setRefreshing(true);
                    commonClassForAPI.getFullDetailFeed(storyObserver, UserId, "");
                }
            } else {
                Utils.setToast(activity, activity.getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A single observer instance receives every response, both from the first load and from each
     * swipe.
     */
    private DisposableObserver<FullDetailModel> storyObserver = new DisposableObserver<FullDetailModel>() {
        @Override
        public void onNext(FullDetailModel value) {
            swiperefresh.setRefreshing(false);
            try {
                // A null reel feed or item list throws here and is caught below, so the grid is
                // left unchanged.
                if (value.getReel_feed().getItems().size() > 0) {
                    tvNoResult.setVisibility(View.GONE);
                    storyImageList = value.getReel_feed().getItems();
                    // The adapter is rebuilt on each result instead of updated, and storyImageList
                    // is replaced, so onFileClick always indexes the list the grid is showing.
                    storyViewAdapter = new StoryViewAdapter(activity, storyImageList, StoryFragment.this);
                    rvList.setAdapter(storyViewAdapter);
                } else {
                    // An empty result shows the text but keeps the old adapter and storyImageList,
                    // so earlier items stay visible and clickable.
                    tvNoResult.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            // An error only stops the spinner and does not show the no-result text.
            swiperefresh.setRefreshing(false);
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
            swiperefresh.setRefreshing(false);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a late answer from reaching the views of a destroyed fragment.
        storyObserver.dispose();
    }

    @Override
    public void onFileClick(int position) {
        // The intent is kept in a field because onAdsDismissed may start it after the ad closes.
        intent = new Intent(activity, FullViewActivity.class);
        // The "" + turns the code into a String, so a null code arrives as the text "null";
        // position must lie inside storyImageList.
        intent.putExtra("Code", "" + storyImageList.get(position).getCode());
        intent.putExtra("Story", "" + 1);
        intent.putExtra("StoryList", storyImageList);
        intent.putExtra("Position", position);
        showInterstitialAds();
    }


    /**
     * A failed load leaves both ad fields as they were, so the next tap uses the other ad or opens
     * the view directly.
     */
    @Override
    public void onAdsFailedToLoad(int adError) {

    }

    @Override
    public void onAdsLoaded(InterstitialAd interstitialAd) {
        // The ad is stored here and shown on the next tap that finds it loaded.
        admobinterstitialAd = interstitialAd;

    }

    private InterstitialAd admobinterstitialAd = null;

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd interstitialAd) {
        fbinterstitialAd = interstitialAd;

    }

    @Override
    public void onAdsDismissed() {
        // Starts the intent built by the most recent tap.
        activity.startActivity(intent);

    }

    private com.facebook.ads.InterstitialAd fbinterstitialAd = null;

    /**
     * The AdMob ad is tried first, then a loaded Facebook ad that is not invalidated, and
     * otherwise the view opens at once.
     */
    public void showInterstitialAds() {

        if (admobinterstitialAd != null && admobinterstitialAd.isLoaded()) {
            admobinterstitialAd.show();
            // Requests the next ad with this fragment as listener, so the onAdsLoaded callback
            // replaces the field.
            new AdsHelper().interstitialAd(getActivity(), getResources().getString(R.string.admobinterstitial2), 0, this);
        } else if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && !fbinterstitialAd.isAdInvalidated()) {
            fbinterstitialAd.show();
            new AdsHelper().interstitialAd(getActivity(), getResources().getString(R.string.fbinterstitial1), 1, this);

        } else {
            // This branch is also taken before any ad has been delivered through onAdsLoaded, so
            // those taps open the view without an ad.
            activity.startActivity(intent);

        }

    }
}
