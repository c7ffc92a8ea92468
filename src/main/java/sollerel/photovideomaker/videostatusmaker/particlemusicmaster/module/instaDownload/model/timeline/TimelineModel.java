/*
 * Gson-mapped page of timeline posts, read only through its getters. Any key missing from the JSON
 * leaves its field at the Java default, so items can be null and more_available false.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.timeline;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the timeline; next_max_id asks for the page after it.
 */
public class TimelineModel implements Serializable {

  @SerializedName("items")
  private List<TimelineItemModel> items;

  /**
   * Taken together with next_max_id, this tells a caller whether asking for a further page is
   * worthwhile.
   */
  @SerializedName("more_available")
  private boolean more_available;

  @SerializedName("next_max_id")
  private String next_max_id;

  public List<TimelineItemModel> getItems() {
    return items;
  }

  public boolean isMore_available() {
    return more_available;
  }

  public String getNext_max_id() {
    return next_max_id;
  }
}
