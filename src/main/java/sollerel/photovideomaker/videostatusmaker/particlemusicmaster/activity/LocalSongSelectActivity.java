/*
 * Shows the phone's storage as a FileManagerFragment inside frag_container, once write access to
 * external storage is granted. onCreate sets the title, hides select_fromphone, hands this
 * activity to AndroidPlugin and calls permission(). permission() loads the fragment if access is
 * held, and otherwise sends a message to Unity. A permission result with request code 1 runs
 * permission() again. Back always reopens SongSelectActivity and finishes this screen.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment.FileManagerFragment;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;

import com.bumptech.glide.Glide;
import com.unity3d.player.UnityPlayer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class LocalSongSelectActivity extends AppCompatActivity {

    public Context context;
    public ImageView back, select_fromphone;
    public FileManagerFragment fileManagerFragment;
    ImageView background;
    TextView title;

    @Override
    protected void attachBaseContext(Context base) {
        // Sends view inflation through ViewPump's interceptors; this must happen before
        // setContentView.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_select);
        context = this;
        title = findViewById(R.id.title);
        title.setText("Phone Storage");
        back = findViewById(R.id.song_select_back);
        select_fromphone = findViewById(R.id.select_fromphone);

        // Created once per onCreate and kept in a field, so permission() can attach the same
        // instance whenever access turns out to be held.
        fileManagerFragment = new FileManagerFragment();
        background = findViewById(R.id.song_select_background);
        select_fromphone.setVisibility(View.GONE);
        AndroidPlugin.setContext(context);
        // Runs before the Glide loads, so when access is already held the fragment transaction is
        // committed during onCreate.
        permission();
        if (AndroidPlugin.isValidContextForGlide(this)) {
            Glide.with(context).load(R.drawable.home_bg).placeholder(R.drawable.home_bg).into(background);
            Glide.with(context).load(R.drawable.icon_back).into(back);

        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AndroidPlugin.isValidContextForGlide(getApplicationContext())) {
            Glide.with(getApplicationContext()).clear(background);
        }
    }

    /**
     * Called from onCreate and after every result for request code 1. There is no retry limit:
     * each denied result sends Unity another message.
     */
    public void permission() {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The Unity side handles the storage permission request
            UnityPlayer.UnitySendMessage("PemissionHandler", "GetPermission", "Good Morning");
        } else {
            loadfragment(fileManagerFragment);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Request codes other than 1 fall through the switch and are ignored.
        switch (requestCode) {
            // Both branches call permission() again, which loads the fragment if access was
            // granted or messages Unity again if it was not. An empty result array, from an
            // interrupted request, takes the second branch.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permission();
                } else {
                    permission();
                }
                return;
            }
        }
    }

    /**
     * replace removes any fragment already in frag_container, so repeated calls leave one list.
     * commit is applied on a later main-thread pass, and throws if made after the activity's state
     * is saved.
     */
    public void loadfragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frag_container, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called: back starts a fresh SongSelectActivity rather than returning to the
        // screen below, and finish removes this one.
        startActivity(new Intent(getApplicationContext(), SongSelectActivity.class));
        finish();
    }
}
