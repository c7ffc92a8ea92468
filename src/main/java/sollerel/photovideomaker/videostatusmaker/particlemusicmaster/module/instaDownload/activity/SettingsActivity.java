/*
 * Shows a radio group of languages, each button tagged with a language code, and checks the button
 * for the code stored in AppLangSessionManager, or "en" when none is stored. Changing the
 * selection stores the checked button's tag and shows a toast. Back reopens InstaMainActivity.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.AppLangSessionManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;

/**
 * Chooses the language of the module's screens; it is stored in AppLangSessionManager.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_settings);
        final AppLangSessionManager appLangSessionManager = new AppLangSessionManager(this);
        findViewById(R.id.RLHeadProfile).setVisibility(View.GONE);
        TextView tvHeaderTitle = findViewById(R.id.tv_HeaderTitle);
        tvHeaderTitle.setVisibility(View.VISIBLE);
        tvHeaderTitle.setText(R.string.insta_settings);
        findViewById(R.id.im_back).setOnClickListener(v -> onBackPressed());
        RadioGroup rgLanguage = findViewById(R.id.rg_language);
        String language = appLangSessionManager.getLanguage();
        // The click happens before the listener is attached, so restoring the saved choice neither
        // saves again nor shows a toast. The group needs a button whose tag equals the stored
        // code.
        rgLanguage.findViewWithTag(language == null ? "en" : language).performClick();
        rgLanguage.setOnCheckedChangeListener((group, checkedId) -> {
            // Button tags must be Strings because of this cast; the tag is the code that
            // getLanguage returns later.
            appLangSessionManager.setLanguage((String) group.findViewById(checkedId).getTag());
            Utils.setToast(this, getString(R.string.insta_language_saved));
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, InstaMainActivity.class));
        finish();
    }
}
