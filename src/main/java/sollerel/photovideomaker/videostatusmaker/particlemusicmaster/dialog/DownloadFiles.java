/*
 * An AsyncTask base class that subclasses finish by overriding onProgressUpdate and onPostExecute.
 * Each download dialog here creates it anonymously and calls execute with no arguments.
 * doInBackground streams each response into its file through an 8 KB buffer.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads each url to the file at the same index, one after the other, publishing the overall
 * percent; the result is false as soon as one download fails.
 */
abstract class DownloadFiles extends AsyncTask<Void, Integer, Boolean> {
    /**
     * urls and files are matched by index, so files must be at least as long as urls.
     */
    final String[] urls;
    final File[] files;

    DownloadFiles(String[] urls, File[] files) {
        this.urls = urls;
        this.files = files;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            for (int i = 0; i < urls.length; i++) {
                // Creates missing parent folders; if that fails, opening the FileOutputStream
                // throws instead.
                files[i].getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[i]).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // Uses integer division: 204 / 100 is 2 and 302 / 100 is 3, so only 2xx codes
                // continue.
                if (connection.getResponseCode() / 100 != 2) {
                    return false;
                }
                // getContentLength is -1 when the server sends no length, and then no progress is
                // published for that file.
                long length = connection.getContentLength();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(files[i])) {
                    byte[] buffer = new byte[8192];
                    // The loop ends when read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (length > 0) {
                            // Computes the overall percent: file i contributes i*100 plus its own
                            // share, divided by the file count. For example, the second of two
                            // files at 40 % gives (100 + 40) / 2 = 70.
                            publishProgress((int) ((i * 100 + done * 100 / length) / urls.length));
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // An IOException anywhere, a timeout included, yields false, and the remaining files
            // are not attempted.
            return false;
        }
    }
}
