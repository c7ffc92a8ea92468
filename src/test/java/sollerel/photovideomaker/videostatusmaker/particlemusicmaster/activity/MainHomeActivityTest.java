/*
 * Covers the home screen reached by following the launcher. It checks that back leads to exit and
 * that toolbar and downloader buttons open their screens. It also checks that update, rating and
 * storage prompts appear under the stored conditions. Each test clears static state and starts a
 * ContentServer, which is stopped after the test. resume pauses and resumes the controller
 * Launch.follow kept for home, so checks made on resume run again after a test changes preferences
 * or permissions. Launch.next consumes the next started intent, so clicks are checked one at a
 * time, in the order made.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.ContentServer;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Launch;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity.InstaMainActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.WAStatusActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Pref;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.RateThisApp;

@RunWith(RobolectricTestRunner.class)
public class MainHomeActivityTest {
    private ContentServer server;
    private MainHomeActivity home;

    @Before
    public void start() throws Exception {
        Launch.reset();
        server = new ContentServer();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private void launch() throws Exception {
        Launch.launcher(null);
        home = Launch.follow(MainHomeActivity.class);
    }

    private void resume() {
        // Launch.controller is home's controller from the last follow, so launch must run before
        // any resume.
        Launch.controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void backOnHomeOpensExitWhichEndsTheApp() throws Exception {
        launch();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Home finishes itself and starts ExitActivity, which must also be finishing as soon as it
        // is set up.
        assertTrue(Launch.follow(ExitActivity.class).isFinishing());
    }

    @Test
    public void toolbarAndDownloaderHubOpenTheirScreens() throws Exception {
        launch();
        home.findViewById(R.id.iv_store).performClick();
        // next only takes the started intent, so the store and settings screens are never built.
        assertEquals(ParticleActivity.class.getName(), Launch.next());
        home.findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), Launch.next());
        home.findViewById(R.id.iv_downloader).performClick();
        // The hub is built through follow because its own buttons are clicked next.
        DownloderActivity hub = Launch.follow(DownloderActivity.class);
        hub.findViewById(R.id.cv_insta).performClick();
        assertEquals(InstaMainActivity.class.getName(), Launch.next());
        hub.findViewById(R.id.cv_whatsapp).performClick();
        assertEquals(WAStatusActivity.class.getName(), Launch.next());
    }

    @Test
    public void aNewerStoredVersionShowsTheUpdatePromptForcedWhenRequired() throws Exception {
        launch();
        // Before the stored version is raised, launching shows no dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null);
        // Raising the stored appVersion to 2 and resuming brings up the update prompt.
        Pref.setIntValue(home, "appVersion", 2);
        resume();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // An optional update keeps its cancel button visible.
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.btncancel).getVisibility());
        prompt.findViewById(R.id.btnsave).performClick();
        assertEquals("android.intent.action.VIEW market://details?id=" + home.getPackageName(), Launch.next());
        // After opening the store page, the update button closes an optional prompt.
        assertTrue(!prompt.isShowing());

        // With updateRequired set, cancel and discard are hidden and the prompt stays open after
        // Update, so it cannot be dismissed.
        Pref.setBooleanValue(home, "updateRequired", true);
        resume();
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.btncancel).getVisibility());
        assertEquals(View.GONE, forced.findViewById(R.id.btndiscard).getVisibility());
        forced.findViewById(R.id.btnsave).performClick();
        assertTrue(forced.isShowing());
    }

    @Test
    public void theRatePromptShowsOnceEnoughStartsAreCounted() throws Exception {
        // One start short of LAUNCH_TIMES is counted here, and the rate prompt is expected as soon
        // as home opens.
        for (int i = 1; i < RateThisApp.LAUNCH_TIMES; i++) {
            RateThisApp.onStart(Launch.app());
        }
        launch();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("android.intent.action.VIEW market://details?id=" + home.getPackageName(), Launch.next());
        // Once the rate button has been pressed, showRateDialogIfNeeded returns false, so the
        // prompt does not come back.
        assertTrue(!RateThisApp.showRateDialogIfNeeded(home));
    }

    @Test
    public void storageIsRequestedAndAfterADenialTheSettingsDialogShows() throws Exception {
        launch();
        // The launcher granted storage, so the grant is revoked after home opens to make the next
        // resume request it.
        shadowOf(Launch.app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        resume();
        // Write storage must be the second of the permissions requested.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[1]);
        // Robolectric records the permission request as a started intent with this action and no
        // data, which next prints as the action followed by null.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS null", Launch.next());

        // Request code 12 with both results -1, which is PERMISSION_DENIED, acts as the user
        // refusing both.
        home.onRequestPermissionsResult(12, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1, -1});
        resume();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button opens this app's details page in settings through a
        // package: URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + home.getPackageName(), Launch.next());
    }

    @Test
    public void leavingTheDownloaderHubLeavesTheAppsImageLoadsRunning() {
        // Destroying the downloader hub must not pause Glide's application-wide requests.
        Robolectric.buildActivity(DownloderActivity.class).setup().destroy();
        assertFalse(Glide.with(Launch.app()).isPaused());
    }
}
