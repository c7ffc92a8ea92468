/*
 * Shows a progress dialog while DownloadFiles fetches one song into a songs folder under the app's
 * files directory, named songId_ plus the URL's last path segment. When the task finishes, it
 * scans the category's song table for songId to choose the URL to store, then writes the row with
 * insertsongdownloads. A failure shows a toast.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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
 * Downloads a song and records it in songdownloads under the URL of the song's sound_url, which
 * the song list looks downloads up by; dismisses itself on success and on failure.
 */
public class DialogDownloadSong extends Dialog {
    /**
     * songId names the file and is matched against the id column; catId selects the song table to
     * scan and is stored with the row.
     */
    int songId, catId;
    String fullUrl;

    public DialogDownloadSong(Context context, int songId, String fullUrl, int catId) {
        super(context);
        this.songId = songId;
        this.fullUrl = fullUrl;
        this.catId = catId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        ((TextView) findViewById(R.id.download_text)).setText(getContext().getString(R.string.downloading_song));
        final ProgressBar progress = findViewById(R.id.download_progress);
        final File song = new File(new File(getContext().getFilesDir(), "songs"), songId + "_" + Uri.parse(fullUrl).getLastPathSegment());
        new DownloadFiles(new String[]{fullUrl}, new File[]{song}) {
            @Override
            protected void onProgressUpdate(Integer... values) {
                progress.setProgress(values[0]);
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                if (ok) {
                    DatabaseManager manager = new DatabaseManager(getContext());
                    // Fallback: if no row matches songId, the downloaded URL itself is stored.
                    String url = fullUrl;
                    Cursor songs = manager.featchSongtable(catId);
                    // Scans every row without stopping at a match, so with duplicate ids the last
                    // match wins. The cursor starts before the first row, so the first moveToNext
                    // visits row 0.
                    while (songs.moveToNext()) {
                        if (songs.getInt(songs.getColumnIndex("id")) == songId) {
                            // The matching row's sound_url goes through Utils.getUrl before it is
                            // stored.
                            url = Utils.getUrl(songs.getString(songs.getColumnIndex("sound_url")));
                        }
                    }
                    // Closed before the insert; the whole lookup runs on the main thread.
                    songs.close();
                    manager.insertsongdownloads(songId, song.getAbsolutePath(), url, catId);
                } else {
                    TastyToast.makeText(getContext(), getContext().getString(R.string.download_failed), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
                dismiss();
            }
        }.execute();
    }
}
