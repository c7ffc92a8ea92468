/*
 * Builds each pager page from a FullViewModel when the pager asks for it. instantiateItem inflates
 * item_full_view, loads imageUrl into imFull, shows imPlay only for videos, adds the page to the
 * container and returns the page itself as the key. isViewFromObject matches that key by identity
 * and destroyItem removes it. Tapping imPlay swaps the picture for the VideoView and starts
 * playing videoUrl.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.FullViewModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full view pages: a picture, or a video's preview with a play mark that plays it in place.
 */
public class ViewPageAdapter extends PagerAdapter {
    private final ArrayList<FullViewModel> imageList;
    private final Activity activity;

    public ViewPageAdapter(ArrayList<FullViewModel> list, Activity activity) {
        imageList = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The list has no null check, so the adapter must be given a non-null list.
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view as its key, so comparing by reference is enough to
        // match the two.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.item_full_view, container, false);
        final FullViewModel model = imageList.get(position);
        final ImageView imFull = page.findViewById(R.id.im_full);
        final ImageView imPlay = page.findViewById(R.id.im_play);
        final VideoView vvVideo = page.findViewById(R.id.vv_video);
        Glide.with(activity).load(model.getImageUrl()).into(imFull);
        // Only a video page shows the play mark; picture pages have no tap handling that can be
        // reached.
        imPlay.setVisibility(model.isVideo() ? View.VISIBLE : View.GONE);
        imPlay.setOnClickListener(v -> {
            // Hides the mark and the picture before showing the VideoView, so only the video is
            // seen. Nothing restores them, so the page stays in video mode until it is destroyed
            // and created again.
            imPlay.setVisibility(View.GONE);
            imFull.setVisibility(View.GONE);
            vvVideo.setVisibility(View.VISIBLE);
            vvVideo.setVideoURI(Uri.parse(model.getVideoUrl()));
            vvVideo.start();
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view that instantiateItem returned and added.
        container.removeView((View) object);
    }
}
