/*
 * A progress dialog that starts fetching a particle's two files with DownloadFiles as soon as it
 * is created. The files go into a particles folder under the app's files directory, each named by
 * id and its URL's last path segment. The progress bar follows the published percent. On success
 * the local paths and the URLs go to insertparticledownloads; on failure a toast is shown.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;

/**
 * Downloads a particle's thumbnail and bundle, records them in particledownloads under the given
 * URLs and dismisses itself; on a failure it records nothing and dismisses too.
 */
public class DialogDownloadParticle extends Dialog {
    /**
     * The particle id also prefixes the file names, so two particles whose URLs end the same way
     * get different files.
     */
    int id, categoryId;
    String themeName, prefabName, thumbUrl, particleUrl;

    public DialogDownloadParticle(Context context, int id, int categoryId, String themeName, String prefabName, String thumbUrl, String particleUrl) {
        super(context);
        this.id = id;
        this.categoryId = categoryId;
        this.themeName = themeName;
        this.prefabName = prefabName;
        this.thumbUrl = thumbUrl;
        this.particleUrl = particleUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        ((TextView) findViewById(R.id.download_text)).setText(getContext().getString(R.string.downloading_particle, themeName));
        final ProgressBar progress = findViewById(R.id.download_progress);
        File dir = new File(getContext().getFilesDir(), "particles");
        // For example, id 7 and a URL ending in /spark.png give particles/7_spark.png;
        // getLastPathSegment ignores any query string.
        final File thumb = new File(dir, id + "_" + Uri.parse(thumbUrl).getLastPathSegment());
        final File particle = new File(dir, id + "_" + Uri.parse(particleUrl).getLastPathSegment());
        new DownloadFiles(new String[]{thumbUrl, particleUrl}, new File[]{thumb, particle}) {
            @Override
            protected void onProgressUpdate(Integer... values) {
                // Runs on the main thread; values[0] is the combined 0 to 100 percent across both
                // files.
                progress.setProgress(values[0]);
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                if (ok) {
                    // The database write runs on the main thread inside onPostExecute.
                    new DatabaseManager(getContext()).insertparticledownloads(id, categoryId, themeName, prefabName,
                            thumb.getAbsolutePath(), particle.getAbsolutePath(), thumbUrl, particleUrl);
                } else {
                    TastyToast.makeText(getContext(), getContext().getString(R.string.download_failed), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
                dismiss();
            }
        }.execute();
    }
}
