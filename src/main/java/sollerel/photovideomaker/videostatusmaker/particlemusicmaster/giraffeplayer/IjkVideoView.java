/*
 * Plays one path at a time on a SurfaceView, through a MediaPlayer subclass that also carries the
 * IMediaPlayer type. setVideoPath releases any earlier player, prepares a new one asynchronously
 * and attaches the surface if it exists; the surface callbacks attach or detach it later. The
 * flags prepared, playWhenReady and surfaceReady let start and pause be called before preparation
 * ends. onMeasure uses the video size once it is known to keep the aspect ratio.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.giraffeplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A view that plays one video file through Android's MediaPlayer. Scale types: "fitParent"
 * (default, keeps the aspect ratio inside the parent), "fitXY" and "fillParent" (fill the parent).
 */
public class IjkVideoView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Lets the same object be handed to IMediaPlayer listeners, as the info relay in setVideoPath
     * does.
     */
    private static class Player extends MediaPlayer implements IMediaPlayer {
    }

    private Player player;
    private boolean prepared;
    /**
     * start sets this and pause clears it; onPrepared reads it to decide whether playback begins
     * as soon as preparation ends.
     */
    private boolean playWhenReady;
    private boolean surfaceReady;
    private String scaleType = "fitParent";
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoPath(String path) {
        // stopPlayback also clears prepared, so no state from the earlier video carries over to
        // the new one.
        stopPlayback();
        final Player mp = new Player();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer p) {
                prepared = true;
                // Triggers a new measure pass, now that prepared is true and onMeasure can read
                // the video size.
                requestLayout();
                if (playWhenReady) {
                    p.start();
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer p, int width, int height) {
                requestLayout();
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                // Passes the wrapping Player (mp), not the raw MediaPlayer argument, so the
                // listener receives an IMediaPlayer; with no listener set, the event counts as
                // unhandled.
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
        try {
            mp.setDataSource(path);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (surfaceReady) {
                mp.setDisplay(getHolder());
            }
            mp.prepareAsync();
        } catch (Exception e) {
            // A file that cannot be opened leaves the view empty.
            stopPlayback();
        }
    }

    public void start() {
        playWhenReady = true;
        if (prepared) {
            // Before preparation only the flag is set, and onPrepared starts playback.
            player.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset even when there is no player, so start and pause fall back to only setting the
        // flag.
        prepared = false;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, getDefaultSize takes the spec's size for AT_MOST and EXACTLY and 0
        // for UNSPECIFIED; "fitXY" and "fillParent" keep these full sizes.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (prepared && "fitParent".equals(scaleType) && player.getVideoWidth() > 0 && player.getVideoHeight() > 0) {
            int videoWidth = player.getVideoWidth();
            int videoHeight = player.getVideoHeight();
            // Compares aspect ratios by cross-multiplying instead of dividing. Example: parent
            // 1080x1920 and video 1920x1080 give 1920*1920 > 1080*1080, so the height becomes
            // 1080*1080/1920 = 607 and the width stays 1080.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching when the surface goes away stops the player from drawing into a destroyed
        // surface; surfaceCreated attaches it again.
        surfaceReady = false;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
