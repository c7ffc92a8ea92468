/*
 * Gson maps the answer's tray array into TrayModel objects; the list is null when the key is
 * absent.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson-mapped story tray of the signed-in account.
 */
public class StoryModel implements Serializable {

  @SerializedName("tray")
  private List<TrayModel> tray;

  public List<TrayModel> getTray() {
    return tray;
  }
}
