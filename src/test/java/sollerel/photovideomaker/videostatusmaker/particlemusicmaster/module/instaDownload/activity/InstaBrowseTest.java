/*
 * Signs in to the local server before each test, then walks the download module's screens. These
 * are the dashboard, the feed, the story list, and one user's feed and story tabs with the full
 * view. They also include the following and favourites lists, settings and help. Lists are read
 * through their adapters, and rows only once bound. Paging is triggered by scrolling, and
 * refreshes by calling each SwipeRefreshLayout's private listener. Downloads are checked by
 * waiting for the saved files. An expired session or a missing network must still end the
 * spinners.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.InstaStandIn.saved;
import static sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.InstaStandIn.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.facebook.ads.NativeAd;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.DB.DatabaseHandler;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.InstaStandIn;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.fragment.FeedFragment;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.fragment.FollowingFragment;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.fragment.StoryFragment;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.fragment.UserStoryFragment;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.AppLangSessionManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.SharePrefs;

@RunWith(RobolectricTestRunner.class)
public class InstaBrowseTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts signed in, with the session and the server's base URL set.
        InstaStandIn.signIn();
    }

    /**
     * Returns -1 until an adapter is set, so a wait for zero items cannot pass before anything has
     * loaded.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * RecyclerView binds only positions on screen, so callers scroll far rows into view before
     * asking for them.
     */
    private static View row(RecyclerView list, int position, int id) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Returns the rvList of the first attached fragment of the given type, and throws if none is
     * attached.
     */
    private static RecyclerView listOf(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView().findViewById(R.id.rvList);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Pulls a fragment's list down as a user does: the spinner shows and its listener runs. */
    private static SwipeRefreshLayout pull(RecyclerView list) throws Exception {
        // The list's direct parent must be the SwipeRefreshLayout. The listener field is private,
        // so it is reached through reflection, and the spinner is set first so tests can wait for
        // the code to clear it.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        return refresh;
    }

    /** Downloads the timeline's first post, a picture, then its second, a video, one after the other. */
    private static void downloadTheFirstTwoPosts(RecyclerView timeline) throws InterruptedException {
        // Each row is scrolled to before it is bound and tapped. The picture saves as
        // insta_3001.png and the video as insta_3002.mp4.
        timeline.scrollToPosition(0);
        row(timeline, 0, R.id.tv_download).performClick();
        waitFor(() -> saved("insta_3001.png").exists());
        timeline.scrollToPosition(1);
        row(timeline, 1, R.id.tv_download).performClick();
        waitFor(() -> saved("insta_3002.mp4").exists());
    }

    private static void expireSession() {
        // A session id the server does not know stands for an expired session.
        SharePrefs.getInstance(RuntimeEnvironment.getApplication()).putString(SharePrefs.SESSIONID, "expired");
    }

    private static String started(Activity activity) {
        // Consumes the next recorded intent and returns its target class name.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dashboardShowsTrayAndTimelinePagesOnScrollRefreshesAndDownloads() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView timeline = activity.findViewById(R.id.RVTimelineList);
        RecyclerView tray = activity.findViewById(R.id.RVUserList);
        // The first page gives two timeline posts and two tray users.
        waitFor(() -> count(timeline) == 2);
        assertEquals(2, count(tray));

        // Scrolling far past the end loads the next page, bringing the timeline to four.
        timeline.scrollBy(0, 5000);
        waitFor(() -> count(timeline) == 4);

        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> count(timeline) == 2 && !refresh.isRefreshing());

        downloadTheFirstTwoPosts(timeline);

        // A tray row opens that user's detail screen with UserId 101.
        row(tray, 0, R.id.RLStoryLayout).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryFeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("UserId"));
    }

    @Test
    public void dashboardStillEndsItsSpinnerWhenTheSessionHasExpired() throws Exception {
        // With the session rejected, the first load must still clear the spinner.
        expireSession();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void feedListsTheTimelineAndOpensAPostInFullView() throws Exception {
        FeedActivity activity = Robolectric.buildActivity(FeedActivity.class).setup().get();
        RecyclerView timeline = activity.findViewById(R.id.RVTimelineList);
        waitFor(() -> count(timeline) == 2);
        // Tapping a post's image opens the full view with the post code IMG1.
        row(timeline, 0, R.id.im_post).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("IMG1", full.getStringExtra("Code"));

        timeline.scrollBy(0, 5000);
        waitFor(() -> count(timeline) == 4);
        downloadTheFirstTwoPosts(timeline);

        // With the session expired, a download tap must still close its progress dialog.
        expireSession();
        row(timeline, 1, R.id.tv_download).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storiesListTheUsersWithStories() throws Exception {
        StoryActivty activity = Robolectric.buildActivity(StoryActivty.class).setup().get();
        RecyclerView users = activity.findViewById(R.id.RVUserList);
        waitFor(() -> count(users) == 2);
        // The first user is shown with the name prefix and as verified, and the second as private.
        assertEquals("Name: Alice Moss", ((TextView) row(users, 0, R.id.real_name)).getText().toString());
        assertEquals("Verified", ((TextView) row(users, 0, R.id.is_varified)).getText().toString());
        assertEquals("Private", ((TextView) row(users, 1, R.id.is_private)).getText().toString());
        // Tapping the row passes both the user id and the user name to the next screen.
        row(users, 1, R.id.mainView).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("102", detail.getStringExtra("UserId"));
        assertEquals("bob", detail.getStringExtra("UserName"));
    }

    @Test
    public void oneUsersFeedAndStoriesTabsOpenTheFullViewThatSavesAStory() throws Exception {
        Intent open = new Intent().putExtra("UserId", "101").putExtra("Name", "Alice Moss")
                .putExtra("UserName", "alice").putExtra("ProfileImage", "");
        StoryFeedDetailActivity activity = Robolectric.buildActivity(StoryFeedDetailActivity.class, open).setup().get();
        // The header shows the Name extra.
        assertEquals("Alice Moss", ((TextView) activity.findViewById(R.id.tvHeadName)).getText().toString());
        RecyclerView feed = listOf(activity, FeedFragment.class);
        RecyclerView stories = listOf(activity, StoryFragment.class);
        waitFor(() -> count(feed) == 2 && count(stories) == 2);
        // The stories adapter is kept so the wait can tell when a refresh has replaced it. The
        // feed must settle back at two items after its own refresh.
        Object shown = stories.getAdapter();
        SwipeRefreshLayout feedRefresh = pull(feed);
        pull(stories);
        waitFor(() -> !feedRefresh.isRefreshing() && count(feed) == 2 && stories.getAdapter() != shown);

        // This call only waits for row 1 to be bound. The tap goes to the whole item view, which
        // sends Story "1" and Position 1.
        row(stories, 1, R.id.im_item);
        stories.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", full.getStringExtra("Story"));
        assertEquals(1, full.getIntExtra("Position", -1));

        // The full view opens on page 1 of two and saves that story as insta_101_r1.mp4.
        FullViewActivity view = Robolectric.buildActivity(FullViewActivity.class, full).setup().get();
        ViewPager pager = view.findViewById(R.id.vp_view);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        view.findViewById(R.id.imDownload).performClick();
        waitFor(() -> saved("insta_101_r1.mp4").exists());
    }

    @Test
    public void oneUsersFeedEndsItsSpinnerWhenOffline() throws Exception {
        // A null active network makes the device report itself offline, so the spinner must
        // already be off when setup returns.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent open = new Intent().putExtra("UserId", "101");
        StoryFeedDetailActivity activity = Robolectric.buildActivity(StoryFeedDetailActivity.class, open).setup().get();
        assertFalse(((SwipeRefreshLayout) listOf(activity, FeedFragment.class).getParent()).isRefreshing());
    }

    @Test
    public void followingStarsAFavouriteThatTheFavouritesScreenListsAndRemoves() throws Exception {
        FollowingActivity following = Robolectric.buildActivity(FollowingActivity.class).setup().get();
        RecyclerView users = listOf(following, FollowingFragment.class);
        RecyclerView withStories = listOf(following, UserStoryFragment.class);
        waitFor(() -> count(users) == 2 && count(withStories) == 2);
        // Both lists are refreshed and must settle, with the users list back at two entries.
        SwipeRefreshLayout usersRefresh = pull(users);
        SwipeRefreshLayout storiesRefresh = pull(withStories);
        waitFor(() -> !usersRefresh.isRefreshing() && !storiesRefresh.isRefreshing() && count(users) == 2);

        // The star stores user 101 as a favourite at once, and its icon switches to fav_on once
        // the row is redrawn.
        row(users, 0, R.id.im_fav).performClick();
        DatabaseHandler db = new DatabaseHandler(following);
        assertTrue(db.checkFavUserData("101"));
        waitFor(() -> shadowOf(((ImageView) users.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.im_fav)).getDrawable()).getCreatedFromResId() == R.drawable.fav_on);

        FavoriteActvity favourites = Robolectric.buildActivity(FavoriteActvity.class).setup().get();
        RecyclerView list = favourites.findViewById(R.id.rvList);
        // The favourites screen lists that one user, and tapping the row opens the user's detail
        // screen.
        waitFor(() -> count(list) == 1);
        assertEquals("Alice Moss", ((TextView) row(list, 0, R.id.real_name)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(StoryFeedDetailActivity.class.getName(), started(favourites));

        // A second tap on the star removes the user from the list and the database, and shows the
        // empty message.
        row(list, 0, R.id.im_fav).performClick();
        waitFor(() -> count(list) == 0);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tv_NoResult).getVisibility());
        assertFalse(db.checkFavUserData("101"));
    }

    @Test
    public void favouritesPlaceTheTwoAdsThatFourteenFavouritesAskFor() throws Exception {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Fourteen favourites are inserted straight into the database, with empty image fields.
        for (int i = 1; i <= 14; i++) db.insertFavInstaUser("" + i, "user" + i, "User " + i, "", "");
        FavoriteActvity favourites = Robolectric.buildActivity(FavoriteActvity.class).setup().get();
        RecyclerView list = favourites.findViewById(R.id.rvList);
        waitFor(() -> count(list) == 14);
        // The ad network fills the two native ads asked for, one after the other.
        favourites.onAdsLoaded(new NativeAd(favourites, "ad1"));
        favourites.onAdsLoaded(new NativeAd(favourites, "ad2"));
        // Each loaded ad adds one row, so 14 favourites plus 2 ads give 16.
        assertEquals(16, count(list));
    }

    @Test
    public void theChosenLanguageIsAppliedToTheDashboard() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Choosing Hindi stores "hi", and a dashboard built afterwards uses it as its locale.
        settings.findViewById(R.id.rb_hindi).performClick();
        assertEquals("hi", new AppLangSessionManager(settings).getLanguage());
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("hi", dashboard.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void helpShowsItsTitleInsteadOfTheProfile() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Help puts its own title in the header and hides the profile part.
        assertEquals("Help", ((TextView) help.findViewById(R.id.tv_HeaderTitle)).getText().toString());
        assertEquals(View.GONE, help.findViewById(R.id.RLHeadProfile).getVisibility());
    }
}
