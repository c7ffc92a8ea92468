/*
 * Callback for a tap on a favourite user, giving the list position and that user's model.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.UserModel;

public interface FavUserClickInterface {
  void FavClicked(int position, UserModel user);
}
