/*
 * Gson-mapped response holding a list of trays under "reels_media" plus a status string; the class
 * is Serializable so it can travel in a Bundle or Intent.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoryItemModel implements Serializable {

  @SerializedName("reels_media")
  private ArrayList<TrayModel> reels_media;

  @SerializedName("status")
  private String status;

  /**
   * Returns the stored ArrayList itself, typed as List, so callers that change it change this
   * model.
   */
  public List<TrayModel> getReelsMedia() {
    return reels_media;
  }

  public void setReelsMedia(ArrayList<TrayModel> reels_media) {
    this.reels_media = reels_media;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
