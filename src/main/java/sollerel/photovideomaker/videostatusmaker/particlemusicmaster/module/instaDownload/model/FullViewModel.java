/*
 * Mutable bean for one full-view page, filled through setters. ViewPageAdapter reads isVideo,
 * imageUrl and videoUrl from it.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model;

/**
 * One page of the full view: a picture, or a video with its preview picture.
 */
public class FullViewModel {
  /**
   * When true, ViewPageAdapter shows the play mark and plays videoUrl on tap; imageUrl is still
   * the picture shown first.
   */
  private boolean video;
  private String videoUrl;
  private String imageUrl;
  private String thumbnail;
  private String id;

  public boolean isVideo() {
    return video;
  }

  public void setVideo(boolean video) {
    this.video = video;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }
}
