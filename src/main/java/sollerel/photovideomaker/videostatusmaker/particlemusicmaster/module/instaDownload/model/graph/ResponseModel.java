package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.graph;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped post detail: {graphql:{shortcode_media:{...}}}.
 */
public class ResponseModel implements Serializable {

  @SerializedName("graphql")
  private Graphql graphql;

  public Graphql getGraphql() {
    return graphql;
  }

  public static class Graphql implements Serializable {
    @SerializedName("shortcode_media")
    private ShortcodeMedia shortcode_media;

    public ShortcodeMedia getShortcode_media() {
      return shortcode_media;
    }
  }

  /**
   * The post itself; a carousel also has its children, each a node of the same form.
   */
  public static class ShortcodeMedia extends Edge.Node {
    /**
     * Gson leaves this null when the answer has no edge_sidecar_to_children key, so null marks a
     * post without children.
     */
    @SerializedName("edge_sidecar_to_children")
    private EdgeSidecarToChildren edge_sidecar_to_children;

    public EdgeSidecarToChildren getEdge_sidecar_to_children() {
      return edge_sidecar_to_children;
    }
  }
}
