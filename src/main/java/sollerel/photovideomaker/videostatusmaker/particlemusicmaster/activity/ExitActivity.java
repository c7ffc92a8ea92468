package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import android.app.Activity;
import android.os.Bundle;

/** Opened when the user leaves home: it closes the app's task, so the app ends. */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes every activity in the task and removes the task from recents.
        finishAndRemoveTask();
    }
}
