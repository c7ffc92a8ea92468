/*
 * Fetches a theme's sound and large thumbnail in a single DownloadFiles run into themes/<id> under
 * the app's files directory. The label shows the percent as progress arrives. On success
 * insertdownloads receives the local paths together with themeName, gameObjectName and the
 * original server paths. On failure both local files are deleted and a toast is shown.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

/**
 * Downloads a theme's sound and big thumbnail into the app's files and records them with
 * insertdownloads, keeping the server paths that the "use" check compares. It closes itself once
 * done, after a failure too (then with no row), so callers watch for the dismissal.
 */
public class DialogDownloadTheme extends Dialog {
    /**
     * Names the theme's folder and is the first value stored by insertdownloads.
     */
    int id;
    int themeId;
    String soundFile;
    String thumbnailBig;
    String themeName;
    String gameObjectName;
    ProgressBar progress;
    TextView text;

    public DialogDownloadTheme(Context context, int id, String soundFile, String thumbnailBig, String themeName, String gameObjectName, int themeId) {
        super(context);
        this.id = id;
        this.soundFile = soundFile;
        this.thumbnailBig = thumbnailBig;
        this.themeName = themeName;
        this.gameObjectName = gameObjectName;
        this.themeId = themeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        progress = findViewById(R.id.download_progress);
        text = findViewById(R.id.download_text);
        // Starts the label at 0 percent before any bytes arrive.
        text.setText(getContext().getString(R.string.downloading_theme, themeName, 0));
        File dir = new File(getContext().getFilesDir(), "themes/" + id);
        // File names come from the last segment of each server path. The image gets a big_ prefix,
        // so the two files cannot clash even if their names are the same.
        final File sound = new File(dir, new File(soundFile).getName());
        final File image = new File(dir, "big_" + new File(thumbnailBig).getName());
        // Sound first (0-50 %), then the image (50-100 %).
        new DownloadFiles(new String[]{Utils.getUrl(soundFile), Utils.getUrl(thumbnailBig)}, new File[]{sound, image}) {
            @Override
            protected void onProgressUpdate(Integer... values) {
                progress.setProgress(values[0]);
                // The label and the bar get the same percent; for example, having half the sound
                // gives (0 + 50) / 2 = 25.
                text.setText(getContext().getString(R.string.downloading_theme, themeName, values[0]));
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                if (ok) {
                    // Argument order: local sound path, local image path, the two names, then the
                    // server thumbnail path and the server sound path.
                    new DatabaseManager(getContext()).insertdownloads(id, sound.getAbsolutePath(), image.getAbsolutePath(), themeName, gameObjectName, thumbnailBig, soundFile);
                } else {
                    // Removes whatever part was written so no partial file stays behind; delete
                    // returns false for a missing file, and that is ignored.
                    sound.delete();
                    image.delete();
                    TastyToast.makeText(getContext(), getContext().getString(R.string.download_failed), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
                dismiss();
            }
        }.execute();
    }
}
