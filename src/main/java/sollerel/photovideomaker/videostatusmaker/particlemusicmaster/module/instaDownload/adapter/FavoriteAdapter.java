/*
 * Shows a mixed list of FavModel rows and ad items. View types and ad holders come from
 * TimelineAdapter's static helpers, and user rows reuse FollowingAdapter's holder and bindUser.
 * Row and star taps go back to FavoriteActvity with the position and item. setData only swaps the
 * list reference and sends no change notice, so the caller has to notify the adapter afterwards.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity.FavoriteActvity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.FavModel;

import java.util.List;

/**
 * Favourite users, each with a filled star that removes it, mixed with native ads.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity context;
    private List<Object> favList;
    private final FavoriteActvity favoriteActvity;

    public FavoriteAdapter(Activity context, List<Object> list, FavoriteActvity activity) {
        this.context = context;
        favList = list;
        favoriteActvity = activity;
    }

    public void setData(List<Object> list) {
        favList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // TimelineAdapter decides the type item by item, which lets ads and users sit in one list.
        return TimelineAdapter.viewTypeOf(favList.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TimelineAdapter.DEFAULT_VIEW_TYPE) {
            return TimelineAdapter.createAdHolder(parent, viewType);
        }
        return new FollowingAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_following, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Chooses by holder class rather than view type: any holder that is not a user row is
        // bound as an ad.
        if (!(holder instanceof FollowingAdapter.ViewHolder)) {
            TimelineAdapter.bindAd(context, holder, favList.get(position));
            return;
        }
        FollowingAdapter.ViewHolder viewHolder = (FollowingAdapter.ViewHolder) holder;
        // Items at user-row positions must be FavModel, or this cast throws.
        final FavModel item = (FavModel) favList.get(position);
        FollowingAdapter.bindUser(context, viewHolder, item.getFull_name(), item.getUsername(), item.getProfile_pic_url());
        // Always the filled star, because every row in this list is a favourite.
        viewHolder.imFav.setImageResource(R.drawable.fav_on);
        viewHolder.itemView.setOnClickListener(v -> favoriteActvity.UserClick(position, item));
        viewHolder.imFav.setOnClickListener(v -> favoriteActvity.FavClicked(position, item));
    }

    @Override
    public int getItemCount() {
        return favList == null ? 0 : favList.size();
    }
}
