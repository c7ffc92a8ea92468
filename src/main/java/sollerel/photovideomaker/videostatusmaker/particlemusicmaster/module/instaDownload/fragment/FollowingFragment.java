/*
 * Loads a paged list of users from getFollowUsers into a vertical list and lets each row open that
 * user's details or toggle it as a favourite. initViews sends the first request, swipe-to-refresh
 * resets pageCount, isMoreAvailable and MaxId before asking again, and a downward scroll that
 * reaches the last row asks for the next page with the saved MaxId. followingObserver replaces the
 * list on page 0 or appends to it, takes isMoreAvailable from isBig_list and the cursor from
 * getNext_max_id, and notifies the adapter. Favourites are kept in the local DatabaseHandler
 * store, and each row's isFav flag is set to match it.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.DB.DatabaseHandler;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity.FollowingActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity.StoryFeedDetailActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter.FollowingAdapter;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.CommonClassForAPI;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces.FavUserClickInterface;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces.FollowingUserClickInterface;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.following.FollowingUserModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.UserModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Use the {@link FollowingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FollowingFragment extends Fragment implements FollowingUserClickInterface, FavUserClickInterface {

  /* Api Variable*/
  CommonClassForAPI commonClassForAPI;
  /**
   * Created in onCreateView and used only by FavClicked to check, insert and delete favourites.
   */
  DatabaseHandler databaseHandler;
  SwipeRefreshLayout swiperefresh;
  TextView tvNoResult;
  ProgressBar prLoadingBar;
  RecyclerView rvList;

  /**
   * Paging cursor sent with each request; empty asks for the first page.
   */
  String MaxId = "";
  /**
   * Cleared before each paging request so scrolling triggers only one load at a time; set again
   * from the response, or after a page that failed or could not be asked for.
   */
  boolean isMoreAvailable = false;
  /**
   * The adapter is built on this same list, so pages and favourite flags are changed in place and
   * the adapter is then notified.
   */
  ArrayList<UserModel> followingUserList;
  private FollowingAdapter followingAdapter;
  private FollowingActivity activity;
  /**
   * Scratch values written and read only by the scroll listener.
   */
  private int pastVisiblesItems, visibleItemCount, totalItemCount;
  /**
   * Counts the pages this fragment has loaded; 0 makes the next response replace the list.
   */
  private int pageCount = 0;

  public FollowingFragment() {
    // Required empty public constructor
  }

  public static FollowingFragment newInstance(String UserId) {
    FollowingFragment fragment = new FollowingFragment();
    Bundle args = new Bundle();
    args.putString("m", UserId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(@NotNull Context context) {
    super.onAttach(context);
    // The cast ties this fragment to FollowingActivity; any other host throws ClassCastException
    // on attach.
    activity = (FollowingActivity) context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();
  }

  @Override
  public void onResume() {
    super.onResume();
    activity = (FollowingActivity) getActivity();
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_following, container, false);
    tvNoResult = view.findViewById(R.id.tv_NoResult);
    swiperefresh = view.findViewById(R.id.swiperefresh);
    prLoadingBar = view.findViewById(R.id.pr_loading_bar);
    rvList = view.findViewById(R.id.rvList);
    // Both fields must be set before initViews, because it sends the first request at once and
    // rows can be tapped soon after.
    commonClassForAPI = CommonClassForAPI.getInstance(activity);
    databaseHandler = new DatabaseHandler(activity);
    initViews();
    return view;
  }

  private void initViews() {
    followingUserList = new ArrayList<>();
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
    rvList.setLayoutManager(mLayoutManager);
    rvList.setNestedScrollingEnabled(false);
    mLayoutManager.setOrientation(RecyclerView.VERTICAL);
    // The fragment is passed twice, as the row-click listener and as the favourite-click listener.
    followingAdapter = new FollowingAdapter(activity, followingUserList, FollowingFragment.this, FollowingFragment.this);
    rvList.setAdapter(followingAdapter);

    // Shows the refresh spinner for the first load; followingObserver or the offline branch hides
    // it again.
    swiperefresh.setRefreshing(true);
    callFollowingApi();

    /*Swipe refresh*/
    swiperefresh.setOnRefreshListener(() -> {
      // pageCount 0 makes the next answer replace the list, and an empty MaxId asks from the first
      // page.
      pageCount = 0;
      isMoreAvailable = false;
      MaxId = "";
      callFollowingApi();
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
          // Example: with 20 users loaded, first visible position 14 and 6 children on screen, 14
          // + 6 = 20 reaches totalItemCount, so the next page is asked for; clearing the flag
          // first keeps later scroll events from sending it again.
          if (isMoreAvailable && ((visibleItemCount + pastVisiblesItems) >= totalItemCount)) {
            isMoreAvailable = false;
            prLoadingBar.setVisibility(View.VISIBLE);
            callFollowingApi();
          }
        }
      }
    });
  }

  /*Get following users*/
  private void callFollowingApi() {
    try {
      if (new Utils(activity).isNetworkAvailable()) {
        if (commonClassForAPI != null) {
          // No user id is sent; only the cursor chooses the page.
          commonClassForAPI.getFollowUsers(followingObserver, MaxId);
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
      e.printStackTrace();
    }
  }

  /**
   * observer for following users
   */
  private DisposableObserver<FollowingUserModel> followingObserver = new DisposableObserver<FollowingUserModel>() {
    @Override
    public void onNext(FollowingUserModel model) {
      // Indicators are hidden before the model is read, so they clear even when the model is null
      // or reading it throws.
      swiperefresh.setRefreshing(false);
      prLoadingBar.setVisibility(View.GONE);
      try {
        if (model != null) {
          if (model.getUserList().size() > 0) {
            tvNoResult.setVisibility(View.GONE);
            // Old rows are cleared only when the first page after start or refresh has users.
            if (pageCount == 0) {
              followingUserList.clear();
            }
            followingUserList.addAll(model.getUserList());
            pageCount++;
            isMoreAvailable = model.isBig_list();
            // The cursor is updated only while paging continues, and concatenation stores the next
            // id as text whatever its type.
            if (isMoreAvailable) MaxId = "" + model.getNext_max_id();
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
        followingAdapter.notifyDataSetChanged();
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
      // The no-result text is left as it was, even when the first page fails.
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
    followingObserver.dispose();
  }

  @Override
  public void UserClick(int position, UserModel model) {
    // Every extra is sent as a string; concatenation turns a null field into the text "null".
    Intent i = new Intent(activity, StoryFeedDetailActivity.class);
    i.putExtra("UserId", "" + model.getPk());
    i.putExtra("Name", "" + model.getFull_name());
    i.putExtra("UserName", "" + model.getUsername());
    i.putExtra("ProfileImage", "" + model.getProfile_pic_url());
    startActivity(i);

  }

  @Override
  public void FavClicked(int position, UserModel model) {
    // The database decides the toggle: a stored user is deleted and flagged 0, any other user is
    // inserted and flagged 1.
    if (databaseHandler.checkFavUserData(String.valueOf(model.getPk()))) {
      databaseHandler.deleteFavInstaUser(String.valueOf(model.getPk()));
      // position indexes followingUserList, so it must be the row of the model that was passed in.
      followingUserList.get(position).setIsFav(0);
      followingAdapter.notifyDataSetChanged();
    } else {
      databaseHandler.insertFavInstaUser(String.valueOf(model.getPk()), model.getUsername(), model.getFull_name(), model.getProfile_pic_id(), model.getProfile_pic_url());
      followingUserList.get(position).setIsFav(1);
      followingAdapter.notifyDataSetChanged();
    }
  }
}
