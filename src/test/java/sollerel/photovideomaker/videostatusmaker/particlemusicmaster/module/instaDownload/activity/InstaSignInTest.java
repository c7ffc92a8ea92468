/*
 * Checks the account flow across LoginActivity, InstaMainActivity and SharePrefs. Signing in
 * stores the account and opens the hub, and a rejected password leaves everything signed out.
 * Signing out clears the stored state and changes which hub tiles show. InstaStandIn.start runs
 * before each test, and the sign-out test calls InstaStandIn.signIn itself to begin signed in.
 * Outcomes are read from the stored preferences, the hub's views and the intents each activity
 * started.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.InstaStandIn.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.InstaStandIn;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.SharePrefs;

@RunWith(RobolectricTestRunner.class)
public class InstaSignInTest {

    @Before
    public void setUp() throws Exception {
        InstaStandIn.start();
    }

    /**
     * Builds a fresh login screen on each call, fills in the user name demo with the given
     * password and submits. The result arrives later, so callers wait on finishing or on a toast.
     */
    private LoginActivity typeAndSignIn(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("demo");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void signInOpensTheHubWithTheProfileHeader() throws Exception {
        LoginActivity login = typeAndSignIn("demo123");
        // The login screen finishes only on success, so that is the wait. After it, the started
        // intent must target the hub, and the preferences must hold the login flag and user id
        // 100.
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(InstaMainActivity.class.getName(), next.getComponent().getClassName());
        SharePrefs prefs = SharePrefs.getInstance(login);
        assertTrue(prefs.getBoolean(SharePrefs.ISINSTALOGIN));
        assertEquals("100", prefs.getString(SharePrefs.USERID));

        // The hub is built from the exact intent the login started. The header name is awaited,
        // while the user name text is compared directly.
        InstaMainActivity hub = Robolectric.buildActivity(InstaMainActivity.class, next).setup().get();
        TextView name = hub.findViewById(R.id.tvHeadName);
        waitFor(() -> "Demo User".equals(name.getText().toString()));
        assertEquals("demo", ((TextView) hub.findViewById(R.id.tvHeadUserName)).getText().toString());
        // With a profile loaded, the header block is visible and the plain title is gone.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.RLHeadProfile).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.tv_title).getVisibility());

        // The home tile leads to MainActivity.
        hub.findViewById(R.id.cv_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServiceMessageAndStaysSignedOut() throws Exception {
        LoginActivity login = typeAndSignIn("wrong");
        // Any toast ends the wait, and then its text is compared in full. The screen must stay
        // open, start nothing and leave the login flag false.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The username or password you entered is incorrect.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SharePrefs.getInstance(login).getBoolean(SharePrefs.ISINSTALOGIN));
    }

    @Test
    public void signOutForgetsTheAccountAndTheTilesAskToSignIn() throws Exception {
        InstaStandIn.signIn();
        InstaMainActivity hub = Robolectric.buildActivity(InstaMainActivity.class).setup().get();
        // Logout finishes the hub and starts another, which is built from that intent so the
        // signed-out layout can be checked.
        hub.findViewById(R.id.cv_logout).performClick();

        assertTrue(hub.isFinishing());
        assertFalse(SharePrefs.getInstance(hub).getBoolean(SharePrefs.ISINSTALOGIN));
        assertEquals("", SharePrefs.getInstance(hub).getString(SharePrefs.SESSIONID));
        Intent next = shadowOf(hub).getNextStartedActivity();
        InstaMainActivity again = Robolectric.buildActivity(InstaMainActivity.class, next).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.RLHeadProfile).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.cv_logout).getVisibility());
        // While signed out, the feeds tile sends the user to LoginActivity.
        again.findViewById(R.id.cv_feeds).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
