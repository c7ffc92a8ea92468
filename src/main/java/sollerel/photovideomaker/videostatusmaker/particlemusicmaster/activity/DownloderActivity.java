/*
 * A hub screen whose two cards open the InstaMainActivity and WAStatusActivity download screens,
 * and whose back image leaves through onBackPressed. onCreate sets the window secure, inflates the
 * layout and binds its views. It loads the background and back icon through Glide only when
 * AndroidPlugin accepts the context, and asks AdsHelper for a native ad in the frame layout only
 * when Utils reports a network. onDestroy then clears the background load.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity.InstaMainActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.WAStatusActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.AdsHelper;

import com.bumptech.glide.Glide;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class DownloderActivity extends AppCompatActivity {

    ImageView back,background;
    CardView cv_insta,cv_whatsapp;
    FrameLayout frameLayout;
Context context;
    @Override
    protected void attachBaseContext(Context base) {
        // Sends this activity's view inflation through ViewPump's interceptors; it has to be done
        // here, before any layout is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is secure from its first
        // frame, which blocks screenshots and display on non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloader);
        // Glide is keyed to this activity, so its loads follow the activity's lifecycle.
        context=this;
        frameLayout=findViewById(R.id.frameLayout);
        cv_whatsapp=findViewById(R.id.cv_whatsapp);
        cv_insta=findViewById(R.id.cv_insta);
        back=findViewById(R.id.text_select_back_button);
        background=findViewById(R.id.text_select_background);

        // If the check fails, both images keep whatever the layout declares.
        if (AndroidPlugin.isValidContextForGlide(context)) {
            Glide.with(context).load(R.drawable.downloader_bg).placeholder(R.drawable.downloader_bg).into(background);
            Glide.with(context).load(R.drawable.icon_back).into(back);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });
        cv_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context only names the target class; startActivity is the
                // activity's own, so the new screen opens in this task.
                startActivity(new Intent(getApplicationContext(), InstaMainActivity.class));
            }
        });
        cv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), WAStatusActivity.class));
            }
        });
        Utils utils = new Utils(this);
        // With no network no ad is requested, and frameLayout stays as laid out.
        if (utils.isNetworkAvailable()) {
            new AdsHelper().nativeAd(this, frameLayout, getResources().getString(R.string.admobnative1), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this screen's background request is cleared; Glide passes the clear to whichever
        // manager holds it, and the app's other loads keep running.
        if (AndroidPlugin.isValidContextForGlide(getApplicationContext())) {
            Glide.with(getApplicationContext()).clear(background);
        }
    }

    @Override
    public void onBackPressed() {

        // Only defers to the default, so both the system back key and the back image finish this
        // activity.
        super.onBackPressed();
    }
}
