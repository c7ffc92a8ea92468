/*
 * Lists story tray entries in a vertical list and opens StoryFeedDetailActivity for the user that
 * is tapped. When the view is created, the spinner is turned on and storyObserver is passed to
 * CommonClassForAPI.getStories. A swipe sends the same request again. The observer either puts the
 * tray into a new UserStoryAdapter or shows the no-result text, and it clears the spinner in every
 * callback. Taps come back through UserClick with the tapped UserModel, so the fragment keeps no
 * list of its own.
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
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity.FollowingActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity.StoryFeedDetailActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter.UserStoryAdapter;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.CommonClassForAPI;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces.FollowingUserClickInterface;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.StoryModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.UserModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;

import io.reactivex.observers.DisposableObserver;

import org.jetbrains.annotations.NotNull;

public class UserStoryFragment extends Fragment implements FollowingUserClickInterface {
    private FollowingActivity activity;
    TextView tvNoResult;
    SwipeRefreshLayout swiperefresh;
    ProgressBar prLoadingBar;
    RecyclerView rvList;
    CommonClassForAPI commonClassForAPI;
    private UserStoryAdapter userStoryAdapter;

    public static UserStoryFragment newInstance(String userId) {
        UserStoryFragment fragment = new UserStoryFragment();
        Bundle args = new Bundle();
        args.putString("m", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not FollowingActivity.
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
        // Reads the host again on resume, and the rest of the code uses this field as its context.
        activity = (FollowingActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_following, container, false);
        tvNoResult = view.findViewById(R.id.tv_NoResult);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        prLoadingBar = view.findViewById(R.id.pr_loading_bar);
        rvList = view.findViewById(R.id.rvList);
        // Must be set before initViews, because callStoriesApi sends nothing while this is null.
        commonClassForAPI = CommonClassForAPI.getInstance(activity);
        initViews();
        return view;
    }
    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rvList.setLayoutManager(layoutManager);
        rvList.setNestedScrollingEnabled(false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        swiperefresh.setRefreshing(true);
        callStoriesApi();
        // The spinner is not cleared here; it stays until the observer receives a result, an error
        // or completion, or until no request can be sent.
        swiperefresh.setOnRefreshListener(() -> {
            // A user swipe shows the spinner on its own, so only the request is sent here.
            callStoriesApi();

        });
    }
    private void callStoriesApi() {
        try {
            if (new Utils(activity).isNetworkAvailable()) {
                // The same storyObserver receives the answer to each request, whether it came from
                // the first load or from a swipe.
                if (commonClassForAPI != null)
                    commonClassForAPI.getStories(storyObserver);
            } else {
                // No observer callback will come, so the spinner from initViews or the swipe is
                // cleared here.
                swiperefresh.setRefreshing(false);
                Utils.setToast(activity, activity.getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            // Exceptions while starting the request are printed and swallowed.
            e.printStackTrace();
        }
    }
    private DisposableObserver<StoryModel> storyObserver = new DisposableObserver<StoryModel>() {
        @Override
        public void onNext(StoryModel value) {
            swiperefresh.setRefreshing(false);
            try {
                // A null tray throws here and is caught below. A tray of 4 users becomes 4 rows,
                // and an empty tray shows the text while the old rows stay.
                if (value.getTray().size() > 0) {
                    tvNoResult.setVisibility(View.GONE);
                    // The tray is given straight to the adapter, which hands back the tapped
                    // UserModel through UserClick.
                    userStoryAdapter = new UserStoryAdapter(activity, value.getTray(), UserStoryFragment.this);
                    rvList.setAdapter(userStoryAdapter);
                } else {
                    tvNoResult.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            // An error stops the spinner and keeps the rows that were already shown.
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
    public void UserClick(int position, UserModel userModel) {

        Intent intent = new Intent(activity, StoryFeedDetailActivity.class);
        // Every extra is turned into a String with "" +, so a null field arrives as the text
        // "null".
        intent.putExtra("UserId", "" + userModel.getPk());
        intent.putExtra("Name", "" + userModel.getFull_name());
        intent.putExtra("UserName", "" + userModel.getUsername());
        intent.putExtra("ProfileImage", "" + userModel.getProfile_pic_url());
        // Starts the activity through the fragment, while StoryFragment starts its activity
        // through the host.
        startActivity(intent);

    }
}
