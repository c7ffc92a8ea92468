/*
 * Callback for a tap on a followed user, giving the list position and that user's model.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.UserModel;

public interface FollowingUserClickInterface {
  void UserClick(int position, UserModel user);
}
