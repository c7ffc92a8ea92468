/*
 * Lists the files in the root directory from Utils, skipping names that end in ".part", newest
 * first, in a three-column grid. A tap on a cell opens that file with a view intent that carries a
 * content URI and read permission. Back returns to InstaMainActivity.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter.PublicDownloadAdapter;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The files saved under RootDirectoryInsta, newest first; a tap opens one in a viewer.
 */
public class GalleryActivity extends AppCompatActivity {
    final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        findViewById(R.id.RLHeadProfile).setVisibility(View.GONE);
        TextView tvHeaderTitle = findViewById(R.id.tv_HeaderTitle);
        tvHeaderTitle.setVisibility(View.VISIBLE);
        tvHeaderTitle.setText(R.string.insta_gallery);
        findViewById(R.id.im_back).setOnClickListener(v -> onBackPressed());
        // listFiles returns null when the directory is missing or cannot be read; the list then
        // stays empty and the no-result text shows.
        File[] saved = Utils.getRootDirectory().listFiles((dir, name) -> !name.endsWith(".part"));
        if (saved != null) {
            files.addAll(Arrays.asList(saved));
            // Comparing b to a gives descending order; for example, times 200 and 100 put the file
            // with 200 first.
            files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        }
        findViewById(R.id.tv_NoResult).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView rvList = findViewById(R.id.rvList);
        rvList.setLayoutManager(new GridLayoutManager(this, 3));
        // The click position indexes the same list the adapter shows, so the two must stay in the
        // same order.
        rvList.setAdapter(new PublicDownloadAdapter(this, files, position -> open(files.get(position))));
    }

    private void open(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Utils.getUri(this, file), Utils.getMimeType(file));
        // Lets the receiving app read the content URI without its own storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.setToast(this, e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts the hub again and finishes this screen, instead of returning through the
        // back stack.
        startActivity(new Intent(this, InstaMainActivity.class));
        finish();
    }
}
