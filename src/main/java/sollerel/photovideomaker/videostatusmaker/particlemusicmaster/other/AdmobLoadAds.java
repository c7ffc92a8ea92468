package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;

/**
 * Keeps one AdMob rewarded video ready for the locked particles. reward becomes 2 once the user
 * has earned the reward; the particle grid resets it when it starts the download.
 */
public class AdmobLoadAds {
    /**
     * Static and starts at 0. Only the earned-reward callback sets it, to 2; resetting it is the
     * caller's job.
     */
    public static int reward = 0;
    private static AdmobLoadAds instance;
    RewardedAd rewardedAd;

    public static AdmobLoadAds getInstance() {
        if (instance == null) {
            instance = new AdmobLoadAds();
        }
        return instance;
    }

    public void loadRewardVideoAd(Activity activity) {
        // A load that is still in progress is not loaded yet, so it gets replaced by a new
        // request.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            return;
        }
        rewardedAd = new RewardedAd(activity, activity.getString(R.string.admobreward1));
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
        });
    }

    /**
     * Shows the loaded video and returns true; done runs once it has closed or failed to show.
     * Returns false, without running done, when no video is loaded.
     */
    public boolean showRewardVideoAd(final Activity activity, final Runnable done) {
        if (rewardedAd == null || !rewardedAd.isLoaded()) {
            return false;
        }
        rewardedAd.show(activity, new RewardedAdCallback() {
            @Override
            public void onUserEarnedReward(RewardItem item) {
                reward = 2;
            }

            @Override
            public void onRewardedAdClosed() {
                // A new video is requested on close so the next unlock has one ready; a failed
                // show requests none.
                loadRewardVideoAd(activity);
                done.run();
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                // done still runs, so the caller is not left waiting when showing fails.
                done.run();
            }
        });
        return true;
    }
}
