/*
 * Gson fills users, big_list and next_max_id from one page of the answer.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.following;

import com.google.gson.annotations.SerializedName;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.UserModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the users the account follows; big_list tells that more pages follow.
 */
public class FollowingUserModel implements Serializable {

  /**
   * The getter is named getUserList but returns this users list, which is null when the key is
   * absent.
   */
  @SerializedName("users")
  private ArrayList<UserModel> users;

  /**
   * Reads false when the key is absent.
   */
  @SerializedName("big_list")
  private boolean big_list;

  @SerializedName("next_max_id")
  private String next_max_id;

  public ArrayList<UserModel> getUserList() {
    return users;
  }

  public boolean isBig_list() {
    return big_list;
  }

  public String getNext_max_id() {
    return next_max_id;
  }
}
