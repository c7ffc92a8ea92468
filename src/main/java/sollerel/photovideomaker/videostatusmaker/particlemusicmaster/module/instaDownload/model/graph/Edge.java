/*
 * Gson maps an element's node key and its id, is_video, video_url and display_resources. Node is
 * also the base class of ResponseModel.ShortcodeMedia, so a post and each of its carousel children
 * share these fields.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.graph;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One child of a carousel post.
 */
public class Edge implements Serializable {

  @SerializedName("node")
  private Node node;

  public Node getNode() {
    return node;
  }

  public static class Node implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("is_video")
    private boolean is_video;

    /**
     * Stays null when the answer has no video_url key.
     */
    @SerializedName("video_url")
    private String video_url;

    /**
     * Sizes of the picture, smallest first.
     */
    @SerializedName("display_resources")
    private List<DisplayResource> display_resources;

    public String getId() {
      return id;
    }

    public boolean isIs_video() {
      return is_video;
    }

    public String getVideo_url() {
      return video_url;
    }

    public List<DisplayResource> getDisplay_resources() {
      return display_resources;
    }
  }

  /**
   * Holds one size's src address from display_resources.
   */
  public static class DisplayResource implements Serializable {
    @SerializedName("src")
    private String src;

    public String getSrc() {
      return src;
    }
  }
}
