// Stands in for the Unity engine's host activity (the engine is not rebuilt): it does the host's
// Android-side part only. At start it loads the content server's catalogue (CatalogueLoad, off the
// main thread), then opens home; started from a tapped notification (String extra "theme_id") it
// opens that theme's screen instead. It stays underneath, where the engine would render.
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity.MainHomeActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity.NotificationDetailActivity;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String themeId = getIntent().getStringExtra("theme_id");
        new Thread(new Runnable() {
            public void run() {
                CatalogueLoad.load(getApplicationContext());
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (themeId != null) {
                            AndroidPlugin.theme_id = themeId;
                            startActivity(new Intent(UnityPlayerActivity.this, NotificationDetailActivity.class));
                        } else {
                            startActivity(new Intent(UnityPlayerActivity.this, MainHomeActivity.class));
                        }
                    }
                });
            }
        }).start();
    }
}
