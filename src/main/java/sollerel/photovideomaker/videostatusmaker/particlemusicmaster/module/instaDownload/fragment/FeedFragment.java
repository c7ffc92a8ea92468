/*
 * Loads one user's feed items from getFullDetailFeed into a three-column grid and pages through
 * them. initViews sends the first request, swipe-to-refresh resets pageCount, isMoreAvailable and
 * MaxId before asking again, and a downward scroll that reaches the last item asks for the next
 * page with the saved MaxId. Every answer reaches storyObserver, which replaces the list on page 0
 * or appends to it, updates isMoreAvailable and MaxId, and notifies the adapter. Tapping an item
 * builds an intent for FullViewActivity, shows a loaded interstitial ad if there is one and
 * requests another through AdsHelper, and starts the intent at once or from onAdsDismissed.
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

/**
 * Use the {@link FeedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FeedFragment extends Fragment implements FileListClickInterface, AdsHelper.OnAdsListner {

  /* Api Variable*/
  CommonClassForAPI commonClassForAPI;
  SwipeRefreshLayout swiperefresh;
  TextView tvNoResult;
  ProgressBar prLoadingBar;
  RecyclerView rvList;
  Intent intent;
  /**
   * Paging cursor sent with each request; empty asks for the first page, and it is overwritten
   * only when an answer with items carries a non-null next id.
   */
  String MaxId = "";
  /**
   * Cleared before each paging request and set again from the response, or after a page that
   * failed or could not be asked for, so at most one load-more call is in flight from scrolling.
   */
  boolean isMoreAvailable = false;
  /**
   * Read back from the "m" argument in onCreate and sent with every feed request.
   */
  String UserId = "";
  /**
   * The adapter is built on this same list, so pages are added and cleared in place and the
   * adapter is then notified.
   */
  ArrayList<ItemModel> feedImageList;
  private StoryViewAdapter storyViewAdapter;
  private StoryFeedDetailActivity activity;
  /**
   * Scratch values written and read only by the scroll listener.
   */
  private int pastVisiblesItems, visibleItemCount, totalItemCount;
  /**
   * Counts the pages this fragment has loaded; 0 means the next result replaces the list instead
   * of appending.
   */
  private int pageCount = 0;

  /**
   * The two ad fields are set only by the onAdsLoaded callbacks; while both are null,
   * showInterstitialAds opens the item directly.
   */
  private InterstitialAd admobinterstitialAd = null;
  private com.facebook.ads.InterstitialAd fbinterstitialAd = null;

  public FeedFragment() {
    // Required empty public constructor
  }

  /**
   * Puts the user id under key "m", the key onCreate reads it back from.
   */
  public static FeedFragment newInstance(String UserId) {
    FeedFragment fragment = new FeedFragment();
    Bundle args = new Bundle();
    args.putString("m", UserId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(@NotNull Context context) {
    super.onAttach(context);
    // The cast ties this fragment to StoryFeedDetailActivity; any other host throws
    // ClassCastException on attach.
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
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_story, container, false);
    tvNoResult = view.findViewById(R.id.tv_NoResult);
    swiperefresh = view.findViewById(R.id.swiperefresh);
    prLoadingBar = view.findViewById(R.id.pr_loading_bar);
    rvList = view.findViewById(R.id.rvList);
    // The API object must be set before initViews, which sends the first request at once and skips
    // it when this field is null.
    commonClassForAPI = CommonClassForAPI.getInstance(activity);
    initViews();
    return view;
  }

  private void initViews() {
    feedImageList = new ArrayList<>();
    GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 3);
    rvList.setLayoutManager(mLayoutManager);
    rvList.setNestedScrollingEnabled(false);
    mLayoutManager.setOrientation(RecyclerView.VERTICAL);
    storyViewAdapter = new StoryViewAdapter(activity, feedImageList,FeedFragment.this);
    rvList.setAdapter(storyViewAdapter);

    // Shows the refresh spinner for the first load; storyObserver or the offline branch hides it
    // again.
    swiperefresh.setRefreshing(true);
    callStoriesDetailApi();

    /*Swipe refresh*/
    swiperefresh.setOnRefreshListener(() -> {
      // pageCount 0 makes the next answer replace the list, and an empty MaxId asks from the first
      // page.
      pageCount = 0;
      isMoreAvailable = false;
      MaxId = "";
      callStoriesDetailApi();
    });

    rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        /*Call Load maore or not*/
        if (dy > 0) {
          visibleItemCount = mLayoutManager.getChildCount();
          totalItemCount = mLayoutManager.getItemCount();
          pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
          // Example: with 30 items loaded, first visible position 21 and 9 children on screen, 21
          // + 9 = 30 reaches totalItemCount, so the next page is asked for; clearing the flag
          // first keeps later scroll events from sending it again.
          if (isMoreAvailable && ((visibleItemCount + pastVisiblesItems) >= totalItemCount)) {
            isMoreAvailable = false;
            prLoadingBar.setVisibility(View.VISIBLE);
            callStoriesDetailApi();
          }
        }
      }
    });
  }

  /*Call api for  story detail*/
  private void callStoriesDetailApi() {
    try {
      if (new Utils(activity).isNetworkAvailable()) {
        if (commonClassForAPI != null) {
          // The answer goes to storyObserver, with the user id and the current cursor choosing the
          // page.
          commonClassForAPI.getFullDetailFeed(storyObserver, UserId, MaxId);
        }
      } else {
        // Nothing is asked for, so the indicators are cleared and a later page can still be asked
        // for once pages were loaded.
        swiperefresh.setRefreshing(false);
        prLoadingBar.setVisibility(View.GONE);
        isMoreAvailable = pageCount > 0;
        Utils.setToast(activity, activity.getResources().getString(R.string.no_internet_connection));
      }
    } catch (Exception e) {
      // Exceptions are only printed; nothing in this path resets the indicators for that case.
      e.printStackTrace();
    }
  }

  /**
   * observer for story
   */
  private DisposableObserver<FullDetailModel> storyObserver = new DisposableObserver<FullDetailModel>() {
    @Override
    public void onNext(FullDetailModel model) {
      // Indicators are hidden before the model is read, so they clear even when the model is null
      // or reading it throws.
      swiperefresh.setRefreshing(false);
      prLoadingBar.setVisibility(View.GONE);
      try {
        if (model != null) {
          if (model.getFeed().getItems().size() > 0) {
            tvNoResult.setVisibility(View.GONE);
            // Old items are cleared only when the first page after start or refresh has items.
            if (pageCount == 0) {
              feedImageList.clear();
            }
            feedImageList.addAll(model.getFeed().getItems());
            pageCount++;
            // The answer's flag alone decides whether scrolling may ask again.
            isMoreAvailable = model.getFeed().isMore_available();
            if (model.getFeed().getNext_max_id() != null ) {
              MaxId = model.getFeed().getNext_max_id();
            }
          } else {
            // An empty page stops paging until a refresh; the no-result text appears only if
            // nothing was loaded since start or refresh.
            isMoreAvailable = false;
            if (pageCount == 0) {
              tvNoResult.setVisibility(View.VISIBLE);
            }
          }
        }
        // Runs even for a null model, and reports the whole set as changed because the list may
        // have been cleared.
        storyViewAdapter.notifyDataSetChanged();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onError(Throwable e) {
      swiperefresh.setRefreshing(false);
      prLoadingBar.setVisibility(View.GONE);
      // A failed page can be asked for again by scrolling, once pages were loaded.
      isMoreAvailable = pageCount > 0;
      // Only a failed first page shows the no-result text; a failed later page keeps the loaded
      // items.
      if (pageCount == 0) {
        tvNoResult.setVisibility(View.VISIBLE);
      }
      e.printStackTrace();
    }

    @Override
    public void onComplete() {
      // Hides both indicators again, which also covers a stream that completes without onNext.
      prLoadingBar.setVisibility(View.GONE);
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
    // Kept in a field because, when an ad is shown, onAdsDismissed starts it later.
    intent = new Intent(activity, FullViewActivity.class);
    // String concatenation turns the code into text, giving "null" when the code is null.
    intent.putExtra("Code", "" + feedImageList.get(position).getCode());
    intent.putExtra("Story", "" + 0);
    // The whole list goes as a Serializable extra, so its items must serialize; Position is 0
    // here, not the tapped position.
    intent.putExtra("StoryList", feedImageList);
    intent.putExtra("Position", 0);
    showInterstitialAds();
  }

  /**
   * A failed load is ignored and the ad fields keep what they held.
   */
  @Override
  public void onAdsFailedToLoad(int error) {

  }

  @Override
  public void onAdsDismissed() {
    // Uses the intent built by the last onFileClick call.
    activity.startActivity(intent);
  }

  public void showInterstitialAds() {
    // The com.google.android.gms ad is checked first; the other ad is used only when this one is
    // not loaded.
    if (admobinterstitialAd != null && admobinterstitialAd.isLoaded()) {
      admobinterstitialAd.show();
      // Another ad is requested with type 0 and this fragment as listener; the intent is not
      // started here, only from onAdsDismissed.
      new AdsHelper().interstitialAd(getActivity(), getResources().getString(R.string.admobinterstitial2), 0, this);
    } else if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && !fbinterstitialAd.isAdInvalidated()) {
      fbinterstitialAd.show();
      // Same as above for the other ad, requested with type 1.
      new AdsHelper().interstitialAd(getActivity(), getResources().getString(R.string.fbinterstitial1), 1, this);
    } else {
      // No ad is ready, so the item opens at once.
      activity.startActivity(intent);
    }
  }

  @Override
  public void onAdsLoaded(InterstitialAd mInterstitialAd) {
    // Stored for the next showInterstitialAds call.
    admobinterstitialAd = mInterstitialAd;

  }

  @Override
  public void onAdsLoaded(com.facebook.ads.InterstitialAd interstitialAd) {
    fbinterstitialAd = interstitialAd;

  }

}
