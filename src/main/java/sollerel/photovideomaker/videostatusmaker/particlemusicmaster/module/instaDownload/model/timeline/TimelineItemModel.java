/*
 * Gson-mapped record of one timeline post: each private field is filled from the JSON key named in
 * its SerializedName, and the getters only read those values back. The owner and picture reuse the
 * story model types, so a timeline post and a story item share one user shape and one
 * image-versions shape.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.timeline;

import com.google.gson.annotations.SerializedName;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.ItemModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.UserModel;

import java.io.Serializable;

/**
 * One timeline post: its owner and its picture (the first one of a carousel).
 */
public class TimelineItemModel implements Serializable {

  @SerializedName("pk")
  private long pk;

  @SerializedName("id")
  private String id;

  @SerializedName("code")
  private String code;

  @SerializedName("user")
  private UserModel user;

  /**
   * The Java name keeps the JSON key with its numeric suffix. Gson matches on the annotation
   * value, so changing that value leaves this field null after parsing.
   */
  @SerializedName("image_versions2")
  private ItemModel.ImageVersions2 image_versions2;

  public long getPk() {
    return pk;
  }

  public String getId() {
    return id;
  }

  public String getCode() {
    return code;
  }

  public UserModel getUser() {
    return user;
  }

  public ItemModel.ImageVersions2 getImage_versions2() {
    return image_versions2;
  }
}
