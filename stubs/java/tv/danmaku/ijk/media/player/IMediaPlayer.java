// Stand-in for ijkplayer's player interface (the library is not served here); the app's
// giraffeplayer.IjkVideoView plays through Android's MediaPlayer and reports through this.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    /** The first video frame has been drawn (same value as Android's MediaPlayer constant). */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
