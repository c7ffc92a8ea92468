/*
 * Gson maps a carousel's edges array to a list of Edge; the list stays null when the key is
 * absent.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.graph;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Children of a carousel post.
 */
public class EdgeSidecarToChildren implements Serializable {

  @SerializedName("edges")
  private List<Edge> edges;

  public List<Edge> getEdges() {
    return edges;
  }
}
