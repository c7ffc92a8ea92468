/*
 * Scans a hidden .Statuses folder on external storage and shows its files, newest first, in a
 * three-column grid. Tapping a file copies it into the app's save folder, or opens it for viewing
 * once a copy exists. onCreateView and each swipe-refresh call store, which checks the storage
 * state and, on Android 6.0 and later, the two storage permissions. When both are held, loadfile
 * rebuilds both parallel lists and a new adapter. If permission has to be asked for, the list
 * loads only after onRequestPermissionsResult reports a grant. A successful copy updates the
 * tapped cell through markSaved and puts the new path at the front of Menu2's shared static list.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.ImagePreviewActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.adapter.WARecentAdapter;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.App;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists status files found in the WhatsApp status folder and copies a tapped one into the app's
 * own folder; statusPaths and downloadAvailable are parallel lists indexed by grid position.
 */
public class Menu1 extends Fragment {

    RecyclerView recycler;
    SwipeRefreshLayout swipeRefreshLayout;

/**
 * Request code sent with the permission prompt; onRequestPermissionsResult acts only on results
 * that carry this same value.
 */
int REQUEST_STORAGE_PERMISSION=123;
    /**
     * Set by loadfile from the latest listing of the status folder, sorted newest first; null when
     * the folder cannot be listed.
     */
    File[] files;
    /**
     * Replaced by each loadfile that finds at least one status file; markSaved calls setData on
     * it, so it must exist before any tap is handled.
     */
    WARecentAdapter recentAdapter;
    /**
     * Absolute paths of the listed status files, newest first, with .nomedia entries left out; the
     * grid position of a cell is its index here.
     */
    List<String> statusPaths=new ArrayList<>();
    /**
     * One entry per statusPaths entry, in the same order: 1 means the file has not been copied yet, 0
     * means a copy already exists.
     */
    List<Integer> downloadAvailable=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root1=inflater.inflate(R.layout.activity_menu1, container, false);
         recycler=root1.findViewById(R.id.recycler);
        swipeRefreshLayout=root1.findViewById(R.id.swipe_menu1);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setOnRefreshListener(this);
                // The reload is posted to the view's message queue, so store runs after the
                // refresh callback returns, and the spinner is turned off straight after it on the
                // main thread.
                swipeRefreshLayout.post(new Runnable() {
                    public void run() {
                        store();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
        // Loads once when the view is created; if permission is missing, the prompt is raised here
        // and loading waits for the result.
        store();
        return root1;
    }

    /**
     * Loading needs mounted external storage. Below Android 6.0 storage permission is granted at
     * install, so loadfile runs directly; otherwise checkPermission decides whether to load or to
     * prompt.
     */
    public void store() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    loadfile();
                } else {
                    // Any exception from the permission check is printed and swallowed, so the
                    // list simply stays as it was.
                    try {
                        checkPermission();
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            // The wrapped Throwable is caught at once and only printed.
                            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());
                        } catch (Throwable e1) {
                            e1.printStackTrace();
                        }
                    }
                }

        }
    }

    public void loadfile() {

        // Both lists are cleared first, so a reload never keeps entries from the previous scan.
        statusPaths.clear();
        downloadAvailable.clear();
        // A missing folder is not an error: statusPaths stays empty and no adapter is set.
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses");
        if (directory.isDirectory()) {
            files = directory.listFiles();
            if (files != null && files.length > 1) {
                // Sorted by lastModified, newest first: for a file modified at 200 and one at 100,
                // compare gives Long.compare(100, 200) = -1, so the newer file comes first.
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File file, File file2) {
                        return Long.compare(file2.lastModified(), file.lastModified());
                    }
                });
            }
            for (int i = 0; files != null && i < files.length; i++) {
                // Any path containing .nomedia is skipped, so the marker file never becomes a grid
                // cell.
                if (files[i].getAbsolutePath().contains(".nomedia")) {
                } else {
                    statusPaths.add(files[i].getAbsolutePath());
                }
            }
        }
        // The save folder is App.root, then the app name string, then the wadir string; it is
        // created on demand.
        File root = new File(App.root + "/" + getString(R.string.app_name) + "/" + getString(R.string.wadir));
        if (!root.exists()) {
            root.mkdirs();
        }
        // Deletes any .nomedia file in the save folder, so the media scanner does not skip the
        // copies kept there.
        Utils.DeleteRecursive(getActivity(), new File(root + "/.nomedia"));

        // 1 = not saved yet, 0 = already saved
        for (String media : statusPaths) {
            // Matching is by bare file name: a status at .../.Statuses/abc.jpg counts as saved if
            // root/abc.jpg exists, whatever that file contains.
            String fileName = media.substring(media.lastIndexOf("/") + 1);
            if (!root.exists()) {
                root.mkdirs();
            }
            File savedFile = new File(root + "/" + fileName);
            if (!savedFile.exists()) {
                downloadAvailable.add(1);
            } else {
                downloadAvailable.add(0);
            }

        }
        // When the folder yields no files, no new layout manager or adapter is set.
        if (statusPaths.size() > 0 && statusPaths.size()>0) {
            recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recentAdapter = new WARecentAdapter(getActivity(), statusPaths, downloadAvailable, new WARecentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                        // The tap works out the save folder again and checks the file on disk
                        // rather than reading downloadAvailable, so a copy deleted elsewhere can
                        // be saved again.
                        File root = new File(App.root + "/" + getString(R.string.app_name) + "/" + getString(R.string.wadir));
                        if (!root.exists()) {
                            root.mkdirs();
                        }
                        String fileName = statusPaths.get(pos).substring(statusPaths.get(pos).lastIndexOf("/") + 1);
                        File savedFile = new File(root + "/" + fileName);
                        if (!savedFile.exists()) {
                            try {
                                // The copy runs first, then the flag is flipped and Menu2 is told;
                                // if copyFile throws, neither happens and a failure toast is
                                // shown.
                                copyFile(new File(statusPaths.get(pos)), new File(root + "/" + fileName));
                                markSaved(pos);
                                addToSavedList(root+"/"+fileName);

                            } catch (IOException e) {
                                Toast.makeText(getActivity(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Image types are picked by substring on the path: .jpg, .JPG, .png,
                            // .PNG and .JPEG open the in-app preview, and anything else, such as
                            // abc.mp4, goes to an outside viewer as video.
                            if (statusPaths.get(pos).contains(".jpg") || statusPaths.get(pos).contains(".JPG") || statusPaths.get(pos).contains(".png") || statusPaths.get(pos).contains(".PNG") || statusPaths.get(pos).contains(".JPEG")) {
                                    Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                                    intent.putExtra("path", statusPaths.get(pos));
                                    startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // The status file itself, not the saved copy, is shared under the
                                // app's FileProvider authority, packageName + ".fileprovider". The
                                // read grant lets the receiving app open that content URI.
                                intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(statusPaths.get(pos))), "video/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            }
                        }

                }
            });
            recycler.setAdapter(recentAdapter);
        }

    }

    /**
     * Sets the flag at pos to 0 and redraws only that cell. pos must be a valid index into both
     * lists, and recentAdapter must already exist, which holds once loadfile has found at least
     * one file.
     */
    public void markSaved(int pos) {
        downloadAvailable.set(pos, 0);
        if (statusPaths.size() > 0) {
            recentAdapter.setData(statusPaths, downloadAvailable);
            recycler.getAdapter().notifyItemChanged(pos);
        }
    }

    /**
     * Copies a whole file through NIO channels, then asks the media scanner to index the copy. A
     * missing source returns without copying and without throwing; an existing destination is
     * truncated by FileOutputStream and overwritten.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        if (!sourceFile.exists()) {
            return;
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            if (destination != null && source != null) {
                // Transfers source.size() bytes starting at position 0 of the destination; a
                // 0-byte source leaves an empty destination file.
                destination.transferFrom(source, 0, source.size());
            }
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
        // The scan runs asynchronously, and the empty callback ignores its result.
        MediaScannerConnection.scanFile(getActivity(), new String[]{destFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Asks the system to rescan: on KITKAT and later only the given uri, on earlier versions the
     * whole external storage through a MEDIA_MOUNTED broadcast.
     */
    public void refreshGallery(Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            getActivity().sendBroadcast(mediaScanIntent);
            return;
        }
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }

    /**
     * Loads only when both write and read storage permissions are held; if either is missing, both
     * are requested together.
     */
    public void checkPermission() throws IOException {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
            loadfile();
        } else {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_STORAGE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (REQUEST_STORAGE_PERMISSION == requestCode) {
            // Two results are expected, matching the two permissions asked for, and only the
            // first, write, is checked before loading.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadfile();
            } else {
                Toast.makeText(getActivity(), " Permission denied.", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }




    /**
     * Puts the new copy's path at index 0 of Menu2's shared list, which keeps Menu2's newest-first
     * order, and redraws Menu2's grid if its adapter has been created.
     */
    public void addToSavedList(String path){
        Menu2.savedPaths.add(0,path);
        if(Menu2.waDownloadAdapterN!=null) {
            Menu2.waDownloadAdapterN.notifyDataSetChanged();
        }
    }


}
