/*
 * Gson fills user and media_count. The adapters dereference user with no null check, and
 * media_count reads 0 when absent.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One user's stories in a tray.
 */
public class TrayModel implements Serializable {

  @SerializedName("user")
  private UserModel user;

  @SerializedName("media_count")
  private int media_count;

  public UserModel getUser() {
    return user;
  }

  public int getMedia_count() {
    return media_count;
  }
}
