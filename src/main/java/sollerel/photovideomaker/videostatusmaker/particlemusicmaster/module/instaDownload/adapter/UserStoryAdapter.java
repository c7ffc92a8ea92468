/*
 * Lists TrayModel users in rows built from item_following and FollowingAdapter.ViewHolder. Each
 * row is filled through FollowingAdapter.bindUser with the user's full name, user name and picture
 * URL. imFav is hidden, and a tap on the whole row reports the position and the tray's UserModel
 * to FollowingUserClickInterface.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces.FollowingUserClickInterface;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.TrayModel;

import java.util.List;

/**
 * Users who have stories, one row each.
 */
public class UserStoryAdapter extends RecyclerView.Adapter<FollowingAdapter.ViewHolder> {
    private final Activity context;
    /**
     * Held by reference; a null list gives zero rows.
     */
    private final List<TrayModel> trayList;
    private final FollowingUserClickInterface userClickInterface;

    public UserStoryAdapter(Activity context, List<TrayModel> list, FollowingUserClickInterface userClick) {
        this.context = context;
        trayList = list;
        userClickInterface = userClick;
    }

    @NonNull
    @Override
    public FollowingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FollowingAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_following, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FollowingAdapter.ViewHolder holder, final int position) {
        final TrayModel item = trayList.get(position);
        FollowingAdapter.bindUser(context, holder, item.getUser().getFull_name(), item.getUser().getUsername(), item.getUser().getProfile_pic_url());
        // imFav is set GONE on every bind, so no row here shows it, whether new or recycled.
        holder.imFav.setVisibility(View.GONE);
        // Only the tray's user is passed on, not the tray, and position is the index at bind time.
        holder.itemView.setOnClickListener(v -> userClickInterface.UserClick(position, item.getUser()));
    }

    @Override
    public int getItemCount() {
        return trayList == null ? 0 : trayList.size();
    }
}
