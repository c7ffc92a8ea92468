/*
 * Opens the player screen through a small builder. configPlayer wraps the calling activity,
 * setScaleType records a scale type (default "fitParent"), and play puts the path and scale type
 * into the intent extras "url" and "scaleType". onCreate reads those extras back into a
 * GiraffePlayer, and the pause, resume and destroy callbacks pause, restart and release it.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.giraffeplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;

/** Full-screen player: configPlayer(activity).setScaleType(type).play(path). */
public class GiraffePlayerActivity extends AppCompatActivity {
    GiraffePlayer player;

    public static Config configPlayer(Activity activity) {
        return new Config(activity);
    }

    public static class Config {
        private final Activity activity;
        private String scaleType = "fitParent";

        Config(Activity activity) {
            this.activity = activity;
        }

        public Config setScaleType(String scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public void play(String path) {
            Intent intent = new Intent(activity, GiraffePlayerActivity.class);
            // These extra keys must match the ones onCreate reads.
            intent.putExtra("url", path);
            intent.putExtra("scaleType", scaleType);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giraffe_player);
        player = new GiraffePlayer(this);
        // Without the extra this passes null, and the view's onMeasure then skips aspect fitting,
        // because "fitParent".equals(null) is false.
        player.setScaleType(getIntent().getStringExtra("scaleType"));
        player.play(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate; since play already started the video, this call
        // only sets the play flag again.
        player.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.onDestroy();
    }
}
