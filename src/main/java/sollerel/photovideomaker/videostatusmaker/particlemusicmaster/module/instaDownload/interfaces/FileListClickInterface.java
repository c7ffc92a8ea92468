/*
 * Callback for a tap on an item in a file list, identified by position only.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces;

public interface FileListClickInterface {
  void onFileClick(int position);
}
