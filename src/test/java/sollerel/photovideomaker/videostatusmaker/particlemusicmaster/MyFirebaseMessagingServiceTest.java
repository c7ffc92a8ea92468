/*
 * Drives the push-message service under Robolectric with native graphics and checks both the
 * notifications it posts and where tapping them leads. Before each test, Launch.reset clears
 * static state and a ContentServer starts; it is stopped after the test, and its root URL serves
 * the notification images. push creates the service, passes it a RemoteMessage built from a data
 * map, and reads back the notification posted under id 1, so a later push in the same test
 * replaces the earlier one there. The theme test replays the tap intent through the launcher to
 * reach the detail screen, and the last test stops the server to exercise the failure path.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity.MainHomeActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity.NotificationDetailActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog.DialogDownloadTheme;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyFirebaseMessagingServiceTest {
    private ContentServer server;

    @Before
    public void start() throws Exception {
        // Static fields such as the database handle, the chosen theme id and UnityPlayer.sent
        // outlive a Robolectric test, so they are cleared before the server or any screen starts.
        Launch.reset();
        server = new ContentServer();
    }

    @After
    public void stop() throws Exception {
        // Because @After runs even when a test fails, the server never stays up into the next
        // test.
        server.stop();
    }

    private Notification push(Map<String, String> data) {
        // Building the service through Robolectric gives it an application context, and the
        // message is handed to it directly rather than through Firebase delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) Launch.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only id 1 is read, so every check depends on each message being posted under that id.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void messagesPostNotificationsAndUrlsOpenTheirPage() {
        Notification plain = push(Map.of("title", "New theme", "text", "Try <b>Heart Sparks</b>"));
        assertEquals("New theme", plain.extras.getString(Notification.EXTRA_TITLE));
        // The pushed text contains bold tags, and the expected text has them stripped, so the body
        // is parsed as HTML rather than shown raw.
        assertEquals("Try Heart Sparks", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        String media = server.root + "media/themes/";
        // With both image and url set, the notification carries a big picture and its tap intent
        // is a VIEW of the url, not an app screen.
        Notification rich = push(Map.of("title", "Sale", "text", "Now", "icon", media + "hearts_small.png", "image", media + "hearts_big.png", "url", "https://app-site.example/"));
        assertNotNull(rich.extras.get(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(rich.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://app-site.example/", tap.getDataString());

        // An icon alone, with no image, still produces a custom content view.
        assertNotNull(push(Map.of("title", "Icon", "text", "Only", "icon", media + "hearts_small.png")).contentView);
    }

    @Test
    public void aTappedThemeNotificationOpensTheThemeToFavouriteDownloadAndUse() throws Exception {
        // An earlier theme notification is posted first, so the tap checked next must come from
        // the later push for theme 3 under the same id.
        push(Map.of("title", "Earlier", "text", "Diwali Lights", "theme_id", "1"));
        Intent tap = shadowOf(push(Map.of("title", "New", "text", "Heart Sparks", "theme_id", "3")).contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        DatabaseManager manager = new DatabaseManager(Launch.app());

        // The tap's extras ride on the launcher intent, as when the app starts from a
        // notification, and the detail screen must follow from there.
        Launch.launcher(tap);
        NotificationDetailActivity detail = Launch.follow(NotificationDetailActivity.class);
        TextView name = detail.findViewById(R.id.theme_video_name);
        assertTrue(Launch.await(() -> "Heart Sparks".contentEquals(name.getText())));
        // Views and likes are read before favouriting and downloading, so the later wait can
        // expect each to rise by exactly one, for example 10 and 4 becoming 11 and 5.
        int[] counts = Launch.counts(3);
        detail.findViewById(R.id.favorite).performClick();
        assertEquals("3", manager.GetAllFavorite().get(0).getVideo_id());
        ImageView icon = detail.findViewById(R.id.theme_download_image);
        icon.performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof DialogDownloadTheme);
        // Launch.shows compares pixels, which is why the class runs in native graphics mode. The
        // dialog must close and the icon must switch to the use drawable.
        assertTrue(Launch.await(() -> !download.isShowing() && Launch.shows(icon, R.drawable.use)));
        assertTrue(Launch.await(() -> Launch.counts(3)[0] == counts[0] + 1 && Launch.counts(3)[1] == counts[1] + 1));
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // Back from a detail screen opened by a notification goes to home rather than only
        // closing.
        Launch.follow(MainHomeActivity.class);

        // On the second launch the theme is already downloaded, so the same icon sends LoadTheme
        // to the engine and closes the screen instead of downloading again.
        Launch.launcher(tap);
        NotificationDetailActivity again = Launch.follow(NotificationDetailActivity.class);
        assertTrue(Launch.await(() -> "Heart Sparks".contentEquals(((TextView) again.findViewById(R.id.theme_video_name)).getText())));
        again.findViewById(R.id.theme_download_image).performClick();
        assertEquals("LoadTheme", UnityPlayer.sent.get(UnityPlayer.sent.size() - 1)[1]);
        assertTrue(again.isFinishing());
    }

    @Test
    public void aThemeTheServerCannotSendLeavesNoLoaderOverTheScreen() throws Exception {
        server.stop();
        // With no tap intent, the theme to show is set straight in AndroidPlugin.theme_id before
        // the screen is built, and the server is already down.
        AndroidPlugin.theme_id = "3";
        Robolectric.buildActivity(NotificationDetailActivity.class).setup();
        // Every dialog shown, any loader included, must end up hidden, and a toast must report the
        // failed fetch.
        assertTrue(Launch.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)));
        assertEquals("Error: Fetching Data", ShadowToast.getTextOfLatestToast());
    }
}
