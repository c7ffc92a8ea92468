/*
 * Takes a post link, extracts its shortcode with a regex and, once write storage permission is
 * granted, asks the API client for the post's JSON at Config.POSTDETAILLINK plus the code plus
 * "?__a=1". The observer maps the answer to ResponseModel with Gson. It then downloads either the
 * single media or each child of a multi-item post into RootDirectoryInsta. The shortcode is kept
 * in the Code field between the click and the permission result, so a request granted later
 * resumes with the same code.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.CommonClassForAPI;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.Config;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.graph.Edge;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.graph.ResponseModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.observers.DisposableObserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads a post from its link: every picture and video of it is saved under RootDirectoryInsta.
 */
public class InstagramActivity extends AppCompatActivity {
    private static final Pattern POST_LINK = Pattern.compile("instagram\\.com/(?:p|reel|tv)/([A-Za-z0-9_-]+)");
    EditText etLink;
    CommonClassForAPI commonClassForAPI;
    String Code = "";

    /**
     * A single observer held for the activity's life and disposed in onDestroy.
     */
    private final DisposableObserver<JsonObject> instaObserver = new DisposableObserver<JsonObject>() {
        @Override
        public void onNext(JsonObject object) {
            Utils.hideProgress();
            ResponseModel.ShortcodeMedia media = new Gson().fromJson(object, ResponseModel.class).getGraphql().getShortcode_media();
            // A null sidecar means the post itself is the only media; otherwise each child edge
            // holds its own node, which is downloaded separately.
            if (media.getEdge_sidecar_to_children() == null) {
                download(media);
            } else {
                for (Edge edge : media.getEdge_sidecar_to_children().getEdges()) {
                    download(edge.getNode());
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            Utils.hideProgress();
            // Every error from the request ends here with the same not-found message.
            Utils.setToast(InstagramActivity.this, getString(R.string.insta_post_not_found));
        }

        @Override
        public void onComplete() {
            Utils.hideProgress();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram);
        commonClassForAPI = CommonClassForAPI.getInstance(this);
        etLink = findViewById(R.id.et_link);
        findViewById(R.id.RLHeadProfile).setVisibility(View.GONE);
        TextView tvHeaderTitle = findViewById(R.id.tv_HeaderTitle);
        tvHeaderTitle.setVisibility(View.VISIBLE);
        tvHeaderTitle.setText(R.string.insta_link_download);
        findViewById(R.id.im_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_paste).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.hasPrimaryClip()) {
                // coerceToText turns a clip that is not text, such as a URI, into text, so the
                // field always receives a string.
                etLink.setText(clipboard.getPrimaryClip().getItemAt(0).coerceToText(this));
            }
        });
        findViewById(R.id.btn_download).setOnClickListener(v -> {
            Matcher matcher = POST_LINK.matcher(etLink.getText().toString());
            if (!matcher.find()) {
                Utils.setToast(this, getString(R.string.insta_invalid_link));
                return;
            }
            Code = matcher.group(1);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 101 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            } else {
                callDownloadImageApi();
            }
        });
    }

    private void callDownloadImageApi() {
        Utils.showProgress(this);
        commonClassForAPI.callResult(instaObserver, Config.POSTDETAILLINK + Code + "?__a=1");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result array from a cancelled request, leaves the download
        // unstarted and shows no message.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callDownloadImageApi();
        }
    }

    private void download(Edge.Node node) {
        if (node.isIs_video()) {
            // The file name comes from the node id, so saving the same item twice gives the same
            // name.
            Utils.startDownload(node.getVideo_url(), Utils.RootDirectoryInsta, this, "insta_" + node.getId() + ".mp4", "Download");
        } else {
            // Pictures use the src of the last entry in display_resources and are always named
            // with ".png".
            Utils.startDownload(node.getDisplay_resources().get(node.getDisplay_resources().size() - 1).getSrc(), Utils.RootDirectoryInsta, this, "insta_" + node.getId() + ".png", "Download");
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, InstaMainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instaObserver.dispose();
    }
}
