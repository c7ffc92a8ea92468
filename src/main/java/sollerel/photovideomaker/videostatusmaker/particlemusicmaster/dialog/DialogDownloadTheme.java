package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

/**
 * Downloads a theme's sound and big thumbnail into the app's files and records them with
 * insertdownloads, keeping the server paths that the "use" check compares. It closes itself once
 * done, after a failure too (then with no row), so callers watch for the dismissal.
 */
public class DialogDownloadTheme extends Dialog {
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
        text.setText(getContext().getString(R.string.downloading_theme, themeName, 0));
        new DownloadTask().execute();
    }

    /** Sound first (0-50 %), then the image (50-100 %); the two local paths, or null on failure. */
    class DownloadTask extends AsyncTask<Void, Integer, String[]> {
        @Override
        protected String[] doInBackground(Void... voids) {
            File dir = new File(getContext().getFilesDir(), "themes/" + id);
            dir.mkdirs();
            File sound = new File(dir, new File(soundFile).getName());
            File image = new File(dir, "big_" + new File(thumbnailBig).getName());
            try {
                download(Utils.getUrl(soundFile), sound, 0);
                download(Utils.getUrl(thumbnailBig), image, 50);
                return new String[]{sound.getAbsolutePath(), image.getAbsolutePath()};
            } catch (IOException e) {
                e.printStackTrace();
                sound.delete();
                image.delete();
                return null;
            }
        }

        private void download(String url, File file, int start) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        publishProgress(start + (int) (done * 50 / total));
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progress.setProgress(values[0]);
            text.setText(getContext().getString(R.string.downloading_theme, themeName, values[0]));
        }

        @Override
        protected void onPostExecute(String[] paths) {
            if (paths != null) {
                new DatabaseManager(getContext()).insertdownloads(id, paths[0], paths[1], themeName, gameObjectName, thumbnailBig, soundFile);
            } else {
                TastyToast.makeText(getContext(), getContext().getString(R.string.download_failed), TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
            dismiss();
        }
    }
}
