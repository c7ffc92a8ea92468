/*
 * Feeds every touch to a ScaleGestureDetector, multiplies each scale factor it reports into a
 * running scale clamped to 1–4, and applies that scale to the view around the fingers' focus
 * point.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView that two fingers zoom in and out, between its fitted size and four times it. */
public class ZoomImageView extends AppCompatImageView {

    private final ScaleGestureDetector detector;
    private float scale = 1f;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                // For example, a scale of 3.5 with a factor of 1.5 gives 5.25, which is clamped to
                // 4. Pinching in stops at 1, the fitted size.
                scale = Math.max(1f, Math.min(4f, scale * gesture.getScaleFactor()));
                // Pivoting on the gesture focus keeps the point between the fingers in place while
                // the view scales.
                setPivotX(gesture.getFocusX());
                setPivotY(gesture.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Every event is consumed so the detector sees whole gestures. super.onTouchEvent is never
        // called, so the view's own click handling does not run.
        return true;
    }
}
