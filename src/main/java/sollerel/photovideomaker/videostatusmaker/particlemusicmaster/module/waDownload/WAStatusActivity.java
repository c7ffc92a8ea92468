package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter.TabAdapter;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.fragment.Menu1;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.fragment.Menu2;

/**
 * The status saver: the recent statuses (Menu1) and the saved files (Menu2) as two tabs. Both
 * pages stay alive together, since Menu1 adds its copies to Menu2's list.
 */
public class WAStatusActivity extends AppCompatActivity {

    /**
     * Must equal the request code the tabs use, or their results are not forwarded.
     */
    int REQUEST_STORAGE_PERMISSION = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wastatus);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is the action bar, so the saved tab's options menu shows on it.
        setSupportActionBar(toolbar);
        ViewPager viewpager = findViewById(R.id.viewpager);
        TabLayout tabs = findViewById(R.id.tabs);
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        adapter.addFragment(new Menu1(), getString(R.string.wa_recent));
        adapter.addFragment(new Menu2(), getString(R.string.wa_saved));
        // With two pages, a limit of 1 keeps both fragments created at once, which Menu1's writes
        // into Menu2's list rely on.
        viewpager.setOffscreenPageLimit(1);
        viewpager.setAdapter(adapter);
        tabs.setupWithViewPager(viewpager);
    }

    /**
     * The tabs ask for storage through the activity, so their answer arrives here; it is handed to
     * each tab.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // Every tab gets every storage result, whichever tab asked for it.
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
