/*
 * Drives the Instagram download screens under Robolectric: each test builds an activity, clicks
 * its buttons, then checks files written through Utils, the toasts shown and the intents started.
 * InstaStandIn.signIn runs before every test. InstaStandIn's static helpers supply waitFor, which
 * gates steps that finish later; saved(name), which names a downloaded file to check; and
 * mediaSize, whose value each saved length is compared with. InstagramActivity takes a link
 * through the clipboard, and FullViewActivity takes a post code as intent extras. GalleryActivity
 * lists what Utils.startDownload has written.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.InstaStandIn.mediaSize;
import static sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.InstaStandIn.saved;
import static sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.InstaStandIn.waitFor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.InstaStandIn;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.Config;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class InstaDownloadTest {

    @Before
    public void setUp() throws Exception {
        InstaStandIn.signIn();
    }

    /**
     * The link goes onto the system clipboard first because the paste button reads it from there.
     * The download click must come after the paste so it acts on the pasted text.
     */
    private void pasteAndDownload(InstagramActivity activity, String link) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
        activity.findViewById(R.id.btn_paste).performClick();
        activity.findViewById(R.id.btn_download).performClick();
    }

    @Test
    public void pastedLinksOfAPictureAVideoAndACarouselAreSaved() throws Exception {
        InstagramActivity activity = Robolectric.buildActivity(InstagramActivity.class).setup().get();
        // Three link shapes are used: a post with a query string, a reel path, and a host without
        // www and without a trailing slash. Each must produce its own saved name, numbered 3001,
        // 3002 and 3003 in call order. The carousel's items get the suffixes _0 and _1 by
        // position.
        pasteAndDownload(activity, "https://www.instagram.com/p/IMG1/?igshid=x");
        waitFor(() -> saved("insta_3001.png").exists());
        pasteAndDownload(activity, "https://www.instagram.com/reel/VID1/");
        waitFor(() -> saved("insta_3002.mp4").exists());
        pasteAndDownload(activity, "https://instagram.com/p/CAR1");
        // A carousel counts as done only when both items exist, an image and a video, so the wait
        // checks both names.
        waitFor(() -> saved("insta_3003_0.png").exists() && saved("insta_3003_1.mp4").exists());

        assertEquals(mediaSize("a.png"), saved("insta_3001.png").length());
        assertEquals(mediaSize("v.mp4"), saved("insta_3002.mp4").length());
        assertEquals(mediaSize("b.png"), saved("insta_3003_0.png").length());
        // The toast is awaited rather than read once, since it can come after the last file lands.
        waitFor(() -> "Saved to the gallery".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBadLinkGivesItsMessage() throws Exception {
        InstagramActivity activity = Robolectric.buildActivity(InstagramActivity.class).setup().get();
        // Text without an instagram host is rejected at once, so its toast is read with no wait.
        // The unknown code NOPE only fails after a lookup, so that message is awaited.
        pasteAndDownload(activity, "see my profile at example.com/p/IMG1");
        assertEquals("Enter a valid Instagram post link", ShadowToast.getTextOfLatestToast());
        pasteAndDownload(activity, "https://www.instagram.com/p/NOPE/");
        waitFor(() -> "This post could not be found".equals(ShadowToast.getTextOfLatestToast()));
        // This passes if the download root is absent or empty, which shows that neither bad link
        // wrote a file.
        assertFalse(Utils.getRootDirectory().exists() && Utils.getRootDirectory().list().length > 0);
    }

    @Test
    public void fullViewDownloadsSharesAndRepostsTheShownPage() throws Exception {
        // The extras pick post CAR1 and open at page 0; Story is passed as a string.
        Intent open = new Intent().putExtra("Code", "CAR1").putExtra("Story", "0").putExtra("Position", 0);
        FullViewActivity activity = Robolectric.buildActivity(FullViewActivity.class, open).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_view);
        // The adapter is set only once the post has loaded, so the test waits for it before
        // counting. Two pages must give two slider dots.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.SliderDots)).getChildCount());

        activity.findViewById(R.id.imDownload).performClick();
        waitFor(() -> saved("insta_3003_0.png").exists());

        pager.setCurrentItem(1);
        activity.findViewById(R.id.imShare).performClick();
        // Peek leaves the started intent queued, so the following getNextStartedActivity still
        // returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("insta_3003_1.mp4"));
        assertEquals(mediaSize("v.mp4"), saved("insta_3003_1.mp4").length());

        // For repost, only the target package and the SEND action are checked.
        activity.findViewById(R.id.imRepost).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent repost = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", repost.getPackage());
        assertEquals(Intent.ACTION_SEND, repost.getAction());
    }

    @Test
    public void fullViewOfAMissingPostSavesNothing() throws Exception {
        // NOPE is the code the other tests treat as an unknown post; an immediate download click
        // must leave the root absent or empty.
        Intent open = new Intent().putExtra("Code", "NOPE").putExtra("Story", "0").putExtra("Position", 0);
        FullViewActivity activity = Robolectric.buildActivity(FullViewActivity.class, open).setup().get();
        activity.findViewById(R.id.imDownload).performClick();
        assertFalse(Utils.getRootDirectory().exists() && Utils.getRootDirectory().list().length > 0);
    }

    @Test
    public void galleryListsTheSavedFilesAndOpensOne() throws Exception {
        GalleryActivity empty = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // An empty download folder must give an empty list.
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rvList)).getAdapter().getItemCount());

        // Files are written directly through Utils.startDownload with fixed names, skipping the
        // link screen.
        Utils.startDownload(Config.BASE_URL + "media/a.png", Utils.RootDirectoryInsta, empty, "insta_1.png", "Download");
        Utils.startDownload(Config.BASE_URL + "media/v.mp4", Utils.RootDirectoryInsta, empty, "insta_2.mp4", "Download");
        waitFor(() -> saved("insta_1.png").exists() && saved("insta_2.mp4").exists());

        // A fresh gallery is built so its list is read after both files exist.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView list = gallery.findViewById(R.id.rvList);
        assertEquals(2, list.getAdapter().getItemCount());
        // View holders exist only after layout, so the first row is awaited before it is clicked.
        // Either MIME type is accepted because the test does not fix which file sits first.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.RLStoryLayout).performClick();
        Intent view = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getType().equals("image/*") || view.getType().equals("video/*"));
    }

}
