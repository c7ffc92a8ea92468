package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user as the tray, timeline and following answers give it. isFav is not part of the answer:
 * the following list sets it from the favourites table.
 */
public class UserModel implements Serializable {

  @SerializedName("pk")
  private long pk;

  @SerializedName("full_name")
  private String full_name;

  @SerializedName("username")
  private String username;

  @SerializedName("profile_pic_url")
  private String profile_pic_url;

  @SerializedName("profile_pic_id")
  private String profile_pic_id;

  @SerializedName("is_private")
  private boolean is_private;

  @SerializedName("is_verified")
  private boolean is_verified;

  /**
   * transient keeps Gson from reading or writing this field and keeps Java serialization from
   * saving it. After parsing or deserializing it is 0 until set again.
   */
  private transient int isFav;

  public long getPk() {
    return pk;
  }

  public String getFull_name() {
    return full_name;
  }

  public String getUsername() {
    return username;
  }

  public String getProfile_pic_url() {
    return profile_pic_url;
  }

  public String getProfile_pic_id() {
    return profile_pic_id;
  }

  public boolean isIs_private() {
    return is_private;
  }

  public boolean isIs_verified() {
    return is_verified;
  }

  public int getIsFav() {
    return isFav;
  }

  public void setIsFav(int isFav) {
    this.isFav = isFav;
  }
}
