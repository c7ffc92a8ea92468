/*
 * Callback for a tap on a user list entry, giving its position and the tray model behind it.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.TrayModel;

public interface UserListInterface {
  void userListClick(int position, TrayModel trayModel);
}
