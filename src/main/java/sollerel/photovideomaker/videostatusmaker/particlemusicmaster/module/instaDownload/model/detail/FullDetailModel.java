/*
 * Gson maps the user_detail.user, feed and reel_feed keys into the nested static classes, and feed
 * and reel_feed share the Feed shape. Every nested class is Serializable too, because Java
 * serialization of the outer object needs it.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.detail;

import com.google.gson.annotations.SerializedName;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.ItemModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson-mapped profile of one user: the user, a page of the feed and the story (reel) items.
 */
public class FullDetailModel implements Serializable {

  /**
   * Any key missing from the answer leaves its field null; booleans left unset read false.
   */
  @SerializedName("user_detail")
  private UserDetail user_detail;

  @SerializedName("feed")
  private Feed feed;

  @SerializedName("reel_feed")
  private Feed reel_feed;

  public UserDetail getUser_detail() {
    return user_detail;
  }

  public Feed getFeed() {
    return feed;
  }

  public Feed getReel_feed() {
    return reel_feed;
  }

  public static class UserDetail implements Serializable {
    @SerializedName("user")
    private User user;

    public User getUser() {
      return user;
    }
  }

  public static class User implements Serializable {
    @SerializedName("full_name")
    private String full_name;

    @SerializedName("username")
    private String username;

    @SerializedName("hd_profile_pic_url_info")
    private HdProfile hd_profile_pic_url_info;

    public String getFull_name() {
      return full_name;
    }

    public String getUsername() {
      return username;
    }

    /**
     * The getter's name differs from the hd_profile_pic_url_info key it returns.
     */
    public HdProfile getHdProfileModel() {
      return hd_profile_pic_url_info;
    }
  }

  /**
   * Wraps the single url key inside hd_profile_pic_url_info.
   */
  public static class HdProfile implements Serializable {
    @SerializedName("url")
    private String url;

    public String getUrl() {
      return url;
    }
  }

  /**
   * The feed (paged) or the reel; the reel has no paging fields.
   */
  public static class Feed implements Serializable {
    @SerializedName("items")
    private ArrayList<ItemModel> items;

    /**
     * Reads false when the key is absent, so a reel feed always reports no more items and a null
     * next_max_id.
     */
    @SerializedName("more_available")
    private boolean more_available;

    @SerializedName("next_max_id")
    private String next_max_id;

    /**
     * Null when the answer has no items key, and an empty list when the array is empty.
     */
    public ArrayList<ItemModel> getItems() {
      return items;
    }

    public boolean isMore_available() {
      return more_available;
    }

    public String getNext_max_id() {
      return next_max_id;
    }
  }
}
