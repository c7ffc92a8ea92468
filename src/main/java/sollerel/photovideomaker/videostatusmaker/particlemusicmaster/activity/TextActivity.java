/*
 * Lets the user edit up to five captions that arrive joined in one intent extra, with one input
 * row shown per caption. On confirm, the trimmed texts go as a JSON array to the Unity object
 * SelectImage. validation both checks the inputs and fills textjsonList, so the tick handler
 * clears the list first and sends only when no shown field is empty. A native ad is loaded into
 * ad_frame when the network is available.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.AdsHelper;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

import com.bumptech.glide.Glide;
import com.unity3d.player.UnityPlayer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TextActivity extends AppCompatActivity {
    Context context;
    /**
     * Holds the captions split from the intent extra. Its length decides how many rows are shown
     * and checked. It stays null when the extra is absent.
     */
    String[] textList;
    EditText text_name1, text_name2, text_name3, text_name4, text_name5;
    RelativeLayout rl_text1, rl_text2, rl_text3, rl_text4, rl_text5, tick;
    ImageView back, done_back, background;
    /**
     * validation fills this list in row order with the trimmed texts. It is cleared before each
     * confirm, so a refused attempt leaves nothing behind for the next one.
     */
    List<String> textjsonList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before the content is shown, so the system blocks screenshots of this
        // window from its first frame.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        context = this;
        text_name1 = findViewById(R.id.text_name1);
        text_name2 = findViewById(R.id.text_name2);
        text_name3 = findViewById(R.id.text_name3);
        text_name4 = findViewById(R.id.text_name4);
        text_name5 = findViewById(R.id.text_name5);

        rl_text1 = findViewById(R.id.rl_text1);
        rl_text2 = findViewById(R.id.rl_text2);
        rl_text3 = findViewById(R.id.rl_text3);
        rl_text4 = findViewById(R.id.rl_text4);
        rl_text5 = findViewById(R.id.rl_text5);
        tick = findViewById(R.id.text_done);
        back = findViewById(R.id.text_select_back_button);
        background = findViewById(R.id.text_select_background);
        done_back = findViewById(R.id.text_done_back);

        String joinedTexts = getIntent().getStringExtra("textList");
        if (joinedTexts != null) {
            // Captions are joined by the --Bits-- marker. For example, "Happy--Bits--Birthday"
            // splits into two entries and shows rows 1 and 2. Entries past the fifth get no row,
            // and String.split drops trailing empty entries.
            textList = joinedTexts.split("--Bits--");
            for (int i = 0; i < textList.length; i++) {
                if (i == 0) {
                    rl_text1.setVisibility(View.VISIBLE);
                    text_name1.setText(textList[i]);
                } else if (i == 1) {
                    rl_text2.setVisibility(View.VISIBLE);
                    text_name2.setText(textList[i]);
                } else if (i == 2) {
                    rl_text3.setVisibility(View.VISIBLE);
                    text_name3.setText(textList[i]);
                } else if (i == 3) {
                    rl_text4.setVisibility(View.VISIBLE);
                    text_name4.setText(textList[i]);
                } else if (i == 4) {
                    rl_text5.setVisibility(View.VISIBLE);
                    text_name5.setText(textList[i]);
                }
            }
        }
        if (AndroidPlugin.isValidContextForGlide(context)) {
            Glide.with(context).load(R.drawable.home_bg).placeholder(R.drawable.home_bg).into(background);
            Glide.with(context).load(R.drawable.icon_back).into(back);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared because validation only appends. Without this, texts from an
                // earlier refused tap would be sent twice.
                textjsonList.clear();
                if (!validation()) {
                    // AndroidPlugin.android_2 is set to false before Unity receives the texts. The
                    // JSON array keeps row order, so the example above is sent as
                    // ["Happy","Birthday"].
                    AndroidPlugin.android_2 = false;
                    UnityPlayer.UnitySendMessage("SelectImage", "EditText", new JSONArray(textjsonList).toString());
                    onBackPressed();
                }
            }
        });

        //==========ad
        FrameLayout nativeAdLayout = findViewById(R.id.ad_frame);
        if (Utils.isNetworkAvailable(this)) {
            // A native ad with the admobnative1 unit and type 0 is requested through AdsHelper
            // into the frame. Without a network the frame is left empty.
            new AdsHelper().nativeAd(this, nativeAdLayout, this.context.getResources().getString(R.string.admobnative1), 0);
        }
    }

    // Returns true when any shown field is empty
    public boolean validation() {
        // Only the first textList.length rows are checked, up to five. Every row is visited, so
        // all empty rows show their error at once. For example, with "Hi" and "  " in rows 1 and
        // 2, the list gets "Hi", row 2 is flagged, and the result is true, so nothing is sent.
        boolean hasEmptyField = false;
        for (int i = 0; i < textList.length; i++) {
            if (i == 0) {
                // The emptiness check uses the trimmed text, so a field of only spaces is refused
                // like an empty one.
                if (text_name1.getText().toString().trim().length() > 0) {
                    textjsonList.add(text_name1.getText().toString().trim());
                } else {
                    hasEmptyField = true;
                    text_name1.setError("Please enter Something...");
                }
            } else if (i == 1) {
                if (text_name2.getText().toString().trim().length() > 0) {
                    textjsonList.add(text_name2.getText().toString().trim());
                } else {
                    hasEmptyField = true;
                    text_name2.setError("Please enter Something...");
                }
            } else if (i == 2) {
                if (text_name3.getText().toString().trim().length() > 0) {
                    textjsonList.add(text_name3.getText().toString().trim());
                } else {
                    hasEmptyField = true;
                    text_name3.setError("Please enter Something...");
                }
            } else if (i == 3) {
                if (text_name4.getText().toString().trim().length() > 0) {
                    textjsonList.add(text_name4.getText().toString().trim());

                } else {
                    hasEmptyField = true;
                    text_name4.setError("Please enter Something...");
                }
            } else if (i == 4) {
                if (text_name5.getText().toString().trim().length() > 0) {
                    textjsonList.add(text_name5.getText().toString().trim());

                } else {
                    hasEmptyField = true;
                    text_name5.setError("Please enter Something...");
                }
            }
        }
        return hasEmptyField;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background request is cleared once the activity is destroyed, if the application
        // context passes AndroidPlugin's Glide check.
        if (AndroidPlugin.isValidContextForGlide(getApplicationContext())) {
            Glide.with(getApplicationContext()).clear(background);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
