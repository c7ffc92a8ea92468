/*
 * Plays one saved creation whose path arrives as the "filepath" extra, after checking that the
 * database has a row for it and that the file is still on disk. If either check fails, the screen
 * leaves through onBackPressed. Once the views are bound, playback starts after a 100 ms delay
 * through a GiraffePlayer that drives the IjkVideoView. The first rendered frame hides the
 * spinner, resizes the video box and animates the share buttons. The share methods hand the file
 * to other apps as a FileProvider content URI, and a banner ad falls back once to the other ad
 * network on failure. The pause flag ties onPause to onResume, and the model extra decides where
 * back leads.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.giraffeplayer.GiraffePlayer;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.giraffeplayer.GiraffePlayerActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.giraffeplayer.IjkVideoView;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.sdsmdg.tastytoast.TastyToast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerActivity extends AppCompatActivity {

    GiraffePlayer player;
    IjkVideoView videoView;
    RelativeLayout bottom_box;
    /**
     * Path of the creation taken from the launching intent; it is the database key for the row and
     * also the file that is played, shared and deleted.
     */
    String filepath;
    ImageView background, whatsapp, facebook, instagram, moreShare, back, fullscreen;
    DatabaseManager manager;
    RelativeLayout videobox;
    ProgressBar progressBar;

    Context context;
    /**
     * True only between an onPause that actually paused videoView and the next onResume, so
     * onResume calls start only when onPause had paused the view, and not on the first resume.
     */
    boolean pause = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the ViewPump library intercept view inflation for every
        // view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Stays 0 unless the intent carries a "model" extra; a value of 1 makes back return to the
     * caller, and any other value opens the home screen instead.
     */
    int model=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The secure flag is set before the content view, so the window's contents are excluded
        // from screenshots and non-secure displays from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // The launching intent must carry an extras bundle with a filepath string; this line reads
        // it with no null check.
        filepath=getIntent().getExtras().getString("filepath");
        try{
            // A missing "model" key yields the default 0, and the catch also leaves model at 0 if
            // the lookup throws.
            model=getIntent().getExtras().getInt("model",0);
        }catch (Exception e){}
        context=this;
        manager=new DatabaseManager(context);
        // The database row for this path decides whether the screen can show anything: having no
        // row, or having a row whose file is gone, both end the screen before any view is bound.
        Cursor cursor=manager.getcreationbyfilepath(filepath);
        if (cursor.moveToFirst()){
            // The path stored in the row is the one checked on disk, and the cursor is closed on
            // all three branches before leaving them.
            File file=new File(cursor.getString(cursor.getColumnIndex("filepath")));
            if (file.exists()){
                cursor.close();
            }else {
                manager.deletecreation(cursor.getString(cursor.getColumnIndex("filepath")));
                cursor.close();
                // onBackPressed only finishes the activity, so onCreate returns here and binds no
                // views and schedules no playback.
                onBackPressed();
                return;
            }
        }else {
            // With no matching row there is nothing to play or delete, so the screen leaves
            // without touching the database.
            cursor.close();
            onBackPressed();
            return;
        }
        videoView=findViewById(R.id.video_view);
        bottom_box=findViewById(R.id.app_video_bottom_box);
        manager=new DatabaseManager(context);
        progressBar=findViewById(R.id.app_video_loading);
        fullscreen=findViewById(R.id.app_video_fullscreen);
        background=findViewById(R.id.player_background);
        videobox=findViewById(R.id.app_video_box);
        whatsapp=findViewById(R.id.ivVideoShareWhatsapp);
        facebook=findViewById(R.id.ivVideoShareFb);
        instagram=findViewById(R.id.ivVideoShareInsta);
        moreShare=findViewById(R.id.ivVideoShareMore);
        back=findViewById(R.id.player_back_button);
        // When the helper rejects the context, none of these six Glide loads run, so the image
        // views get no Glide-loaded drawables.
        if (AndroidPlugin.isValidContextForGlide(context)) {
            Glide.with(context).load(R.drawable.home_bg).placeholder(R.drawable.home_bg).into(background);
            Glide.with(context).load(R.drawable.whatsapp).into(whatsapp);
            Glide.with(context).load(R.drawable.instagram).into(instagram);
            Glide.with(context).load(R.drawable.facebook).into(facebook);
            Glide.with(context).load(R.drawable.more).into(moreShare);
            Glide.with(context).load(R.drawable.icon_back).into(back);
        }
        // The player must exist before the delayed setupvideo call runs, because that call uses it
        // straight away.
        player = new GiraffePlayer(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideoWhatsApp();
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideoFacebook();
            }
        });
        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideoInsta();
            }
        });
        moreShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideoMore();
            }
        });
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inline player is stopped first, so that only the full-screen player,
                // launched with fillParent scaling on the same file, plays it.
                player.stop();
                GiraffePlayerActivity.configPlayer(PlayerActivity.this)
                        .setScaleType("fillParent")
                        .play(filepath);
            }
        });
        // A Handler created here posts to the main thread, so setupvideo runs about 100 ms after
        // onCreate returns rather than inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupvideo();
            }
        },100);
        if (Utils.isNetworkAvailable(this)){
            // The first attempt is the Facebook banner (ad type 1); AdMob is only the fallback.
            bannerads(this, findViewById(R.id.bannerAdContainer), getResources().getString(R.string.fbbanner2),1);
        }
    }
    /**
     * These two fields hold whichever banner view was created last; a fallback overwrites the
     * field for its network.
     */
    AdView admobBannerAds;
    com.facebook.ads.AdView fbBannerAds;
    /**
     * Both networks' listeners share this flag, and nothing resets it to false, so at most one
     * fallback request is made during the activity's life.
     */
    boolean bannerLoad=false;
    /**
     * adType 0 loads an AdMob adaptive banner and 1 a Facebook 50dp banner. On a load failure
     * the other network is tried once: bannerLoad allows a single fallback, so two failures in a
     * row leave the container empty.
     */
    public void bannerads(Activity activity, RelativeLayout layout, final String id, int adType){
        // Clearing the container first means a fallback banner replaces the failed view instead of
        // sitting beside it.
        layout.removeAllViews();
        if (adType==0){
            admobBannerAds = new AdView(activity);
            admobBannerAds.setAdUnitId(id);
            layout.addView(admobBannerAds);
            // The size is computed from the current screen width, so the banner spans the full
            // width in dp.
            admobBannerAds.setAdSize(getAdSize(activity));
            AdRequest adRequest=new AdRequest.Builder().build();
            admobBannerAds.loadAd(adRequest);
            admobBannerAds.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (!bannerLoad){
                        bannerLoad=true;
                        // The fallback uses the other network's unit id from resources, not the id
                        // that was passed in.
                        bannerads(activity, layout, activity.getResources().getString(R.string.fbbanner1),1);
                    }
                }
            });
        }else if (adType==1){
            fbBannerAds=new com.facebook.ads.AdView(activity,id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            layout.addView(fbBannerAds);
            com.facebook.ads.AdListener adListener=new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (!bannerLoad){
                        bannerLoad=true;
                        // Same single fallback in the other direction: a Facebook failure requests
                        // an AdMob banner with a resource id.
                        bannerads(activity, layout, activity.getResources().getString(R.string.admobbanner1),0);
                    }
                }
                @Override
                public void onAdLoaded(Ad ad) {
                }
                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            // The listener is attached through the load config, so it receives the result of this
            // particular load.
            fbBannerAds.loadAd(fbBannerAds.buildLoadAdConfig().withAdListener(adListener).build());        }
    }

    /**
     * Converts the screen width from pixels to dp and asks for an anchored adaptive size for the
     * current orientation. For example, a 1080 px wide display at density 2.75 gives 1080 / 2.75 =
     * 392.7, which is truncated to 392 dp.
     */
    private com.google.android.gms.ads.AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
    /**
     * Asks for confirmation, then removes the file if it exists, deletes its database row and
     * leaves through onBackPressed. Choosing no only dismisses the dialog.
     */
    public void deletevideo(){
        new AlertDialog.Builder(context)
                .setTitle("Delete Creation")
                .setMessage("Are you sure you want to delete this creation?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (new File(filepath).exists()){
                            new File(filepath).delete();
                        }
                        // The row is deleted even when the file was already missing, so a lost
                        // file still has its record cleared.
                        manager.deletecreation(filepath);
                        onBackPressed();
                    }})
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }
    /**
     * Loads the pop_in animation, overrides its duration to 1000 ms and starts it on the given
     * view.
     */
    private void setPopinAnimation(View view) {
        Animation popin = AnimationUtils.loadAnimation(context, R.anim.pop_in);
        popin.setDuration(1000);
        view.startAnimation(popin);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The null check matters because onCreate can return before videoView is bound, and the
        // flag is set only when a pause call really happened.
        if (!pause){
            if (videoView!=null){
                videoView.pause();
                pause=true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This mirrors onPause: playback restarts only if onPause set the flag, and the flag is
        // cleared together with the start call.
        if (pause){
            if (videoView!=null){
                videoView.start();
                pause=false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // player stays null when onCreate returned early, and this guard keeps the destroy call
        // from running on those paths.
        if (player!=null){
            player.onDestroy();
        }
        // The application context is used because this activity is being destroyed; only this
        // screen's background request is cleared, once onCreate has got as far as setting it.
        if (background != null && AndroidPlugin.isValidContextForGlide(getApplicationContext())) {
            Glide.with(getApplicationContext()).clear(background);
        }
    }
    /**
     * Starts playback of filepath with fitXY scaling, then waits for the first rendered frame
     * before changing the layout and animating the buttons.
     */
    public void setupvideo(){
        player.play(filepath);
        player.setScaleType("fitXY");
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int state, int extra) {
                // Only the rendering-start event is acted on; every other info code falls through
                // to the return.
                if (state== IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    if (progressBar.getVisibility()==View.VISIBLE){
                        progressBar.setVisibility(View.GONE);
                    }
                    // On the next layout pass, the video box is set once to the measured video
                    // width, centred horizontally.
                    videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removing the listener first stops later layout passes, including the
                            // one triggered by the new params below, from running this again.
                            videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(videoView.getMeasuredWidth(),RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            videobox.setLayoutParams(params);
                            videobox.setGravity(Gravity.CENTER);
                        }
                    });
                    setPopinAnimation(whatsapp);
                    setPopinAnimation(instagram);
                    setPopinAnimation(facebook);
                    setPopinAnimation(moreShare);
                }
                // Returning false reports the event as not handled by this listener.
                return false;
            }
        });
    }
    /**
     * The FileProvider authority is the package name plus ".fileprovider", and it must match the
     * provider the app declares. The read-permission flag lets the receiving app open the content
     * URI. Because the target package is fixed, a device without it raises
     * ActivityNotFoundException, which is shown as an error toast.
     */
    public void shareVideoWhatsApp() {
        Uri videoUri = FileProvider.getUriForFile(
                context, getPackageName() + ".fileprovider", new File(filepath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_SUBJECT, "App: Sparkle Studio™");
        intent.putExtra(Intent.EXTRA_TEXT, "Sparkle Studio™ : Particle Video Status Maker & Editor\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TastyToast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_LONG, TastyToast.ERROR);
        }
    }
    /**
     * Builds the same share intent as the previous method, pinned to a different package and with
     * its own error toast.
     */
    public void shareVideoFacebook() {
        Uri videoUri = FileProvider.getUriForFile(
                context, getPackageName() + ".fileprovider", new File(filepath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage("com.facebook.katana");
        intent.putExtra(Intent.EXTRA_SUBJECT, "App: Sparkle Studio™");
        intent.putExtra(Intent.EXTRA_TEXT, "Sparkle Studio™ : Particle Video Status Maker & Editor\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TastyToast.makeText(context, "Facebook have not been installed.", Toast.LENGTH_LONG, TastyToast.ERROR);
        }
    }
    /**
     * Builds the same share intent again, pinned to a third package; the failure case is handled
     * in the same way.
     */
    public void shareVideoInsta() {
        Uri videoUri = FileProvider.getUriForFile(
                context, getPackageName() + ".fileprovider", new File(filepath));;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage("com.instagram.android");
        intent.putExtra(Intent.EXTRA_SUBJECT, "App: Sparkle Studio™");
        intent.putExtra(Intent.EXTRA_TEXT, "Sparkle Studio™ : Particle Video Status Maker & Editor\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TastyToast.makeText(context, "Instagram have not been installed.", Toast.LENGTH_LONG, TastyToast.ERROR);
        }
    }
    public void shareVideoMore() {
        Uri videoUri = FileProvider.getUriForFile(
                context, getPackageName() + ".fileprovider", new File(filepath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "App: Sparkle Studio™");
        intent.putExtra(Intent.EXTRA_TEXT, "Sparkle Studio™ : Particle Video Status Maker & Editor\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        startActivity(Intent.createChooser(intent, "Share Video"));
    }

    @Override
    public void onBackPressed() {
        // model 1 returns to the caller. Any other value starts the home screen and finishes this
        // one, so back brings up the home screen rather than the screen beneath.
        if (model==1){
            super.onBackPressed();
        }else {
            startActivity(new Intent(context, MainHomeActivity.class));
            finish();
        }
    }
}
