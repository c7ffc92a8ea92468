/*
 * Full-screen viewer for one saved status. It reads an index from the launching intent and looks
 * up the path in Menu2's shared static list. The file is then either loaded into the zoomable
 * image view with Glide, or that view is hidden and the file plays in a VideoView with media
 * controls. The back button just delegates to the system back behaviour.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.fragment.Menu2;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.ZoomImageView;

/** Shows one saved status, Menu2.savedPaths at the int extra "positon": a picture or a video. */
public class WAShowImageActivity extends AppCompatActivity {

    ZoomImageView iv_image;
    VideoView vv_video;
    ImageView im_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wa_show_image);
        iv_image = findViewById(R.id.iv_image);
        vv_video = findViewById(R.id.vv_video);
        im_back = findViewById(R.id.im_back);
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // A missing extra defaults to index 0. The index must still be valid in Menu2.savedPaths
        // when this screen opens, or get throws.
        int positon = getIntent().getIntExtra("positon", 0);
        String path = Menu2.savedPaths.get(positon);
        // A lower-cased copy used only for the extension test, so PHOTO.JPG counts as a picture;
        // the original path is what gets loaded.
        String lower = path.toLowerCase();
        // Same split as the recent tab: jpg, jpeg and png are pictures, anything else is a video.
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
            Glide.with(this).load(path).into(iv_image);
        } else {
            iv_image.setVisibility(View.GONE);
            vv_video.setVisibility(View.VISIBLE);
            MediaController controller = new MediaController(this);
            // Anchoring to the video view places the playback controls over it.
            controller.setAnchorView(vv_video);
            vv_video.setMediaController(controller);
            vv_video.setVideoPath(path);
            // Calling start before the video is prepared is allowed; VideoView begins playback
            // once it is ready.
            vv_video.start();
        }
    }
}
