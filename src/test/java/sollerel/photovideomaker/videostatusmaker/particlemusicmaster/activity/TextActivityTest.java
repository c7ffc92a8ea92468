/*
 * Checks the text editor. It fills its fields from the textList extra and refuses to send while a
 * shown field is empty. Otherwise it sends the trimmed texts to the engine as a JSON array and
 * finishes.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    @Before
    public void clear() {
        UnityPlayer.sent.clear();
    }

    @Test
    public void editedTextsGoToTheEngineAndAnEmptyFieldIsRefused() {
        // With "Happy--Bits--Diwali", the first field reads Happy, the second row is shown and the
        // third stays hidden. As a result, two values are sent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextActivity.class).putExtra("textList", "Happy--Bits--Diwali");
        TextActivity activity = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        EditText first = activity.findViewById(R.id.text_name1);
        EditText second = activity.findViewById(R.id.text_name2);
        assertEquals("Happy", first.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_text2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_text3).getVisibility());

        // An empty second field sets an error on that field, and nothing is sent.
        second.setText("");
        activity.findViewById(R.id.text_done).performClick();
        assertTrue(UnityPlayer.sent.isEmpty());
        assertNotNull(second.getError());

        // Surrounding spaces are trimmed: " New Year " is sent as "New Year" beside the unchanged
        // "Happy".
        second.setText(" New Year ");
        activity.findViewById(R.id.text_done).performClick();
        assertArrayEquals(new String[]{"SelectImage", "EditText", "[\"Happy\",\"New Year\"]"}, UnityPlayer.sent.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheScreenLeavesTheAppsImageLoadsRunning() {
        // Closing the screen must leave Glide's application-wide loads running.
        Robolectric.buildActivity(TextActivity.class).setup().destroy();
        assertFalse(Glide.with(RuntimeEnvironment.getApplication()).isPaused());
    }
}
