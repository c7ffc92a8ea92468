/*
 * Shared helpers for the download screens. A single static progress dialog is kept between
 * showProgress and hideProgress, so at most one can be on screen. startDownload copies a URL into
 * a file under external storage on a background thread. It then returns to the main thread to
 * report failure, open a share sheet, hand the file to Instagram, or announce completion; send
 * builds that intent around a FileProvider URI. Logout clears the stored session through
 * SharePrefs and restarts the calling activity.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of the download module: network state, messages, the progress dialog, downloads and
 * sign-out.
 */
public class Utils {
    /** Folder of the saved files, under external storage. */
    public static String RootDirectoryInsta = "/ParticleMusicMaster/Instagram/";
    /**
     * Static, so hideProgress can close a dialog opened from any screen. The dialog keeps a
     * reference to its activity until it is cleared.
     */
    private static ProgressDialog progressDialog;
    private final Context context;

    public Utils(Context context) {
        // Used only by isNetworkAvailable; the static helpers take their context as a parameter.
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        return sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils.isNetworkAvailable(context);
    }

    public static void setToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showProgress(Activity activity) {
        // Closes any earlier dialog first, so a second call does not leave the first one stranded
        // on screen.
        hideProgress();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.insta_loading));
        // Not cancelable, so only hideProgress can close it; each showProgress needs a matching
        // hideProgress.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next call starts from no dialog.
        progressDialog = null;
    }

    public static File getRootDirectory() {
        // RootDirectoryInsta starts with a slash, but File(parent, child) still resolves the child
        // under the storage root.
        return new File(Environment.getExternalStorageDirectory(), RootDirectoryInsta);
    }

    public static void createFileFolder() {
        // The result of mkdirs is ignored; it returns false both on failure and when the folder
        // already exists.
        getRootDirectory().mkdirs();
    }

    /**
     * Saves url as dir/fileName under external storage on a worker thread; then, on the main
     * thread, "Share" offers the file to any app and "Repost" hands it to Instagram.
     */
    public static void startDownload(final String url, final String dir, final Context context, final String fileName, final String action) {
        setToast(context, context.getString(R.string.insta_download_started));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // dir is resolved under external storage the same way as the root directory.
                File folder = new File(Environment.getExternalStorageDirectory(), dir);
                final File file = new File(folder, fileName);
                boolean saved;
                try {
                    folder.mkdirs();
                    // Bytes go to a .part file first, so the final name appears only once the
                    // whole body has been written and a partial download never looks finished.
                    File part = new File(folder, fileName + ".part");
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at end of stream. The loop stops on any value that is
                        // not positive.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // renameTo reports failure by returning false rather than throwing, so a
                    // failed rename counts as a failed download.
                    saved = part.renameTo(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }
                // Copied into a final local so the main-thread Runnable can capture it.
                final boolean done = saved;
                // Toasts and startActivity must run on the main thread, so the result is posted to
                // the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!done) {
                            setToast(context, context.getString(R.string.insta_download_failed));
                        } else if ("Share".equals(action)) {
                            send(context, file, null);
                        } else if ("Repost".equals(action)) {
                            send(context, file, "com.instagram.android");
                        } else {
                            setToast(context, context.getString(R.string.insta_download_done));
                        }
                    }
                });
            }
        }).start();
    }

    public static Uri getUri(Context context, File file) {
        // The authority is the package name plus .fileprovider. getUriForFile throws
        // IllegalArgumentException if no provider with that authority covers the file's path.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static String getMimeType(File file) {
        return file.getName().endsWith(".mp4") ? "video/*" : "image/*";
    }

    private static void send(Context context, File file, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, file));
        // Lets the receiving app read the content URI without any storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName == null) {
            // With no package, a chooser lets the user pick any app; with a package, the intent
            // goes straight to that app.
            intent = Intent.createChooser(intent, context.getString(R.string.insta_share));
        } else {
            intent.setPackage(packageName);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            setToast(context, context.getString(R.string.insta_not_installed));
        }
    }

    /**
     * Forgets the signed-in account and its session, and opens the screen again signed out.
     */
    public static void Logout(Activity activity) {
        SharePrefs.getInstance(activity).clearSharePrefs();
        // Relaunches the same activity class with a fresh intent and finishes the current one, so
        // Back does not return to the signed-in screen.
        activity.startActivity(new Intent(activity, activity.getClass()));
        activity.finish();
    }
}
