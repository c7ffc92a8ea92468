/*
 * Shows one list whose elements are timeline items or native ads from the AdMob and Facebook
 * libraries. getItemViewType maps each element's class to one of three view types, and
 * onCreateViewHolder picks an ad holder or a timeline ViewHolder from that type. onBindViewHolder
 * routes by holder class: ad holders go to bindAd, while ViewHolder rows cast their element to
 * TimelineItemModel and send taps to the TimelineClickInterface. The list is held by reference and
 * swapped by setData; the adapter never copies it.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces.TimelineClickInterface;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.timeline.TimelineItemModel;

import com.bumptech.glide.Glide;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Timeline rows (owner, picture, download/share/repost) mixed with native ads; the runtime type
 * of each element decides its view type.
 */
public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for any element that is not one of the two ad classes; onBindViewHolder casts such an
     * element to TimelineItemModel, so the list may hold only those three kinds.
     */
    static final int DEFAULT_VIEW_TYPE = 1;
    static final int NATIVE_AD_VIEW_TYPE = 2;
    static final int NATIVE_FBAD_VIEW_TYPE = 3;
    private final Activity context;
    /**
     * Not final because setData replaces it; a null list shows as zero rows.
     */
    private List<Object> timelineList;
    private final TimelineClickInterface timelineClickInterface;

    public TimelineAdapter(Activity context, List<Object> list, TimelineClickInterface clickInterface) {
        this.context = context;
        timelineList = list;
        timelineClickInterface = clickInterface;
    }

    /**
     * Swaps only the reference; the RecyclerView learns of the change only through a separate
     * notify call on this adapter.
     */
    public void setData(List<Object> list) {
        timelineList = list;
    }

    /**
     * UnifiedNativeAd is tested first; any other object, null included, falls through to
     * DEFAULT_VIEW_TYPE because instanceof is false for null.
     */
    static int viewTypeOf(Object item) {
        if (item instanceof UnifiedNativeAd) {
            return NATIVE_AD_VIEW_TYPE;
        } else if (item instanceof NativeAd) {
            return NATIVE_FBAD_VIEW_TYPE;
        }
        return DEFAULT_VIEW_TYPE;
    }

    /**
     * NATIVE_AD_VIEW_TYPE gets the AdMob layout, and any other type passed here gets the container
     * layout that holds the native_frame bindAd fills. The holder is an empty anonymous subclass
     * because RecyclerView.ViewHolder is abstract.
     */
    static RecyclerView.ViewHolder createAdHolder(ViewGroup parent, int viewType) {
        int layout = viewType == NATIVE_AD_VIEW_TYPE ? R.layout.ad_instaunifiedhome : R.layout.item_native_ad_container;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    /**
     * Fills an ad row: the AdMob view gets its headline, the Facebook frame its own layout.
     */
    static void bindAd(Activity context, RecyclerView.ViewHolder holder, Object ad) {
        // The ad's class chooses the branch, not the holder's view type, so anything that is not a
        // UnifiedNativeAd is cast to NativeAd.
        if (ad instanceof UnifiedNativeAd) {
            UnifiedNativeAdView adView = holder.itemView.findViewById(R.id.ad_view);
            TextView headline = adView.findViewById(R.id.ad_headline);
            headline.setText(((UnifiedNativeAd) ad).getHeadline());
            // The headline view is registered before setNativeAd, so the ad is set on a view whose
            // asset views are already in place.
            adView.setHeadlineView(headline);
            adView.setNativeAd((UnifiedNativeAd) ad);
        } else {
            FrameLayout frame = holder.itemView.findViewById(R.id.native_frame);
            // A new ad layout is inflated on every bind without being attached, and the frame only
            // receives it after it has been cleared.
            View content = LayoutInflater.from(context).inflate(R.layout.fbnative_ads, frame, false);
            ((TextView) content.findViewById(R.id.native_ad_title)).setText(((NativeAd) ad).getAdvertiserName());
            // Clears whatever this recycled holder showed before, so the frame never holds two ad
            // layouts.
            frame.removeAllViews();
            frame.addView(content);
            frame.setVisibility(View.VISIBLE);
            ((NativeAd) ad).registerViewForInteraction(content, (MediaView) content.findViewById(R.id.native_ad_media), null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeOf(timelineList.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != DEFAULT_VIEW_TYPE) {
            return createAdHolder(parent, viewType);
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Every holder that createAdHolder returns is a plain RecyclerView.ViewHolder, so this
        // class test is enough to tell ad rows from timeline rows.
        if (!(holder instanceof ViewHolder)) {
            bindAd(context, holder, timelineList.get(position));
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        // For a non-ad holder the element must be a TimelineItemModel; a different class throws
        // ClassCastException here.
        final TimelineItemModel item = (TimelineItemModel) timelineList.get(position);
        viewHolder.tvUserName.setText(item.getUser().getUsername());
        Glide.with(context).load(item.getUser().getProfile_pic_url()).into(viewHolder.imUser);
        // The post picture loads only when image_versions2 exists and has at least one candidate,
        // and then always from the first candidate; otherwise no load starts for imPost.
        if (item.getImage_versions2() != null && !item.getImage_versions2().getCandidates().isEmpty()) {
            Glide.with(context).load(item.getImage_versions2().getCandidates().get(0).getUrl()).into(viewHolder.imPost);
        }
        // The lambdas capture position when the row is bound, so each callback reports that index
        // together with the item.
        viewHolder.rlUser.setOnClickListener(v -> timelineClickInterface.UserProfileClick(position, item));
        viewHolder.imPost.setOnClickListener(v -> timelineClickInterface.TimelineImageClick(position, item));
        viewHolder.tvDownload.setOnClickListener(v -> timelineClickInterface.DownloadClick(position, item));
        viewHolder.tvShare.setOnClickListener(v -> timelineClickInterface.ShareClick(position, item));
        viewHolder.tvRepost.setOnClickListener(v -> timelineClickInterface.RepostClick(position, item));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which RecyclerView may safely query before setData is
        // called.
        return timelineList == null ? 0 : timelineList.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind only sets text,
     * images and listeners.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View rlUser;
        CircleImageView imUser;
        TextView tvUserName, tvDownload, tvShare, tvRepost;
        ImageView imPost;

        ViewHolder(View itemView) {
            super(itemView);
            rlUser = itemView.findViewById(R.id.rl_user);
            imUser = itemView.findViewById(R.id.im_user);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            imPost = itemView.findViewById(R.id.im_post);
            tvDownload = itemView.findViewById(R.id.tv_download);
            tvShare = itemView.findViewById(R.id.tv_share);
            tvRepost = itemView.findViewById(R.id.tv_repost);
        }
    }
}
