package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.timeline.TimelineItemModel;

/**
 * Taps on the parts of a timeline row; position is the adapter index of that row.
 */
public interface TimelineClickInterface {
  /**
   * Every callback receives the bound item with its position, so a handler does not need to look
   * it up in the adapter's list.
   */
  void UserProfileClick(int position, TimelineItemModel item);

  void TimelineImageClick(int position, TimelineItemModel item);

  void DownloadClick(int position, TimelineItemModel item);

  void RepostClick(int position, TimelineItemModel item);

  void ShareClick(int position, TimelineItemModel item);
}
