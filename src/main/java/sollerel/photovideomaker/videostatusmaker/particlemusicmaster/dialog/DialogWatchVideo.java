/*
 * Shows the particle's name and preview image with a close button and a watch button. Watch asks
 * the AdmobLoadAds singleton to show a rewarded video on the dialog's context, which must be an
 * Activity. It also passes a callback that closes this dialog. When the ad is not shown, a toast
 * says no video is ready.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sdsmdg.tastytoast.TastyToast;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.AdmobLoadAds;

/**
 * Offers a rewarded video that unlocks a particle; the reward itself is recorded by AdmobLoadAds.
 * Dismisses itself when the video is over, when no video is ready and on cancel.
 */
public class DialogWatchVideo extends Dialog {
    /**
     * Kept apart from getContext() because the ad call needs the Activity itself, while a Dialog's
     * getContext() can be a themed wrapper.
     */
    Context context;
    String themeName, previewUrl;

    public DialogWatchVideo(Context context, String themeName, String previewUrl) {
        super(context);
        this.context = context;
        this.themeName = themeName;
        this.previewUrl = previewUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_watch_video);
        ((TextView) findViewById(R.id.watch_name)).setText(themeName);
        // Skips the preview when the activity is finishing or destroyed, and the image view then
        // stays as the layout defines it.
        if (AndroidPlugin.isValidContextForGlide(context)) {
            Glide.with(context).load(previewUrl).placeholder(R.drawable.logo).into((ImageView) findViewById(R.id.watch_preview));
        }
        findViewById(R.id.watch_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.watch_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short-circuits: a context that is not an Activity never reaches the ad code and
                // counts as not shown.
                boolean shown = context instanceof Activity && AdmobLoadAds.getInstance().showRewardVideoAd((Activity) context, new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                // Closes at once, so the user is not left with a button that has no video behind
                // it.
                if (!shown) {
                    TastyToast.makeText(getContext(), getContext().getString(R.string.no_video), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    dismiss();
                }
            }
        });
    }
}
