/*
 * Gson maps one item's id, code, media_type and its video and image address lists, and each Url
 * holds one address.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One feed or story item; media_type 2 is a video.
 */
public class ItemModel implements Serializable {

  @SerializedName("id")
  private String id;

  @SerializedName("code")
  private String code;

  /**
   * An int, so it reads 0 when the key is absent and never null.
   */
  @SerializedName("media_type")
  private int media_type;

  /**
   * Null when the key is absent, and for items without video_versions.
   */
  @SerializedName("video_versions")
  private List<Url> video_versions;

  @SerializedName("image_versions2")
  private ImageVersions2 image_versions2;

  public String getId() {
    return id;
  }

  public String getCode() {
    return code;
  }

  public int getMedia_type() {
    return media_type;
  }

  public List<Url> getVideo_versions() {
    return video_versions;
  }

  public ImageVersions2 getImage_versions2() {
    return image_versions2;
  }

  /**
   * Wraps the candidates array, one Url per available picture.
   */
  public static class ImageVersions2 implements Serializable {
    @SerializedName("candidates")
    private List<Url> candidates;

    public List<Url> getCandidates() {
      return candidates;
    }
  }

  public static class Url implements Serializable {
    @SerializedName("url")
    private String url;

    public String getUrl() {
      return url;
    }
  }
}
