/*
 * Wraps the layout's video view and loading indicator. play shows the indicator, hands the path to
 * the view and starts it, and the info listener hides the indicator once the first frame renders.
 * pause, start, stop and onDestroy pass straight through to the view, so the owning activity must
 * call them from its own lifecycle.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.giraffeplayer;

import android.app.Activity;
import android.view.View;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Drives the player views of the activity's layout: video_view plays, app_video_loading shows
 * until the first frame is drawn.
 */
public class GiraffePlayer {
    private final IjkVideoView videoView;
    private final View loading;

    public GiraffePlayer(Activity activity) {
        videoView = activity.findViewById(R.id.video_view);
        loading = activity.findViewById(R.id.app_video_loading);
        // The listener returns false, so the event counts as unhandled for the media player that
        // relays it.
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    loading.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    public void play(String path) {
        // The indicator is shown again on each play, so a later path also keeps it up until its
        // own first frame is drawn.
        loading.setVisibility(View.VISIBLE);
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void setScaleType(String scaleType) {
        videoView.setScaleType(scaleType);
    }

    public void pause() {
        videoView.pause();
    }

    public void start() {
        videoView.start();
    }

    public void stop() {
        videoView.stopPlayback();
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }
}
