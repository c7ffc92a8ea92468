package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api;

import android.content.Context;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;

/**
 * Addresses of the Instagram service. They are built from the insta_base_url setting on first
 * use, or from the address given to setBaseUrl.
 */
public class Config {
    /**
     * All addresses are static and shared by every caller. setBaseUrl rewrites all of them
     * together.
     */
    public static String BASE_URL;
    /** Post detail: POSTDETAILLINK + shortcode + "?__a=1". */
    public static String POSTDETAILLINK;
    public static String LOGINLINK;
    public static String STORIESLINK;
    /** Timeline: TIMELINELINK + max_id. */
    public static String TIMELINELINK;
    /** Users: USERSLINK + pk + "/full_detail_info/?max_id=" + max_id. */
    public static String USERSLINK;
    /** Following: FRIENDSHIPSLINK + pk + "/following/?max_id=" + max_id. */
    public static String FRIENDSHIPSLINK;

    /**
     * Paths are appended straight to baseUrl, so it must end with a slash. For example, base "x/"
     * gives USERSLINK "x/api/v1/users/".
     */
    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
        POSTDETAILLINK = baseUrl + "p/";
        LOGINLINK = baseUrl + "accounts/login/";
        STORIESLINK = baseUrl + "api/v1/feed/reels_tray/";
        TIMELINELINK = baseUrl + "api/v1/feed/timeline/?max_id=";
        USERSLINK = baseUrl + "api/v1/users/";
        FRIENDSHIPSLINK = baseUrl + "api/v1/friendships/";
    }

    public static void init(Context context) {
        // Only the first call reads the setting, and an address set earlier through setBaseUrl is
        // kept.
        if (BASE_URL == null) {
            setBaseUrl(context.getString(R.string.insta_base_url));
        }
    }
}
