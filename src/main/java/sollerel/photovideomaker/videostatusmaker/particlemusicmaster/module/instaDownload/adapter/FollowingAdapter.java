/*
 * Binds UserModel rows to a name, a username and a picture loaded by Glide. On each bind it asks
 * DatabaseHandler whether the user's pk is in the favourites table, stores that as isFav 1 or 0
 * and picks the star image from it. Row taps and star taps go to separate callbacks. bindUser and
 * ViewHolder are package-visible, so FavoriteAdapter draws its rows the same way.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.DB.DatabaseHandler;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces.FavUserClickInterface;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces.FollowingUserClickInterface;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.UserModel;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Followed users with a favourite star; the star shows whether the user is in the favourites
 * table.
 */
public class FollowingAdapter extends RecyclerView.Adapter<FollowingAdapter.ViewHolder> {
    private final Activity context;
    private final ArrayList<UserModel> userList;
    private final FollowingUserClickInterface userClickInterface;
    private final FavUserClickInterface favUserClickInterface;
    private final DatabaseHandler databaseHandler;

    public FollowingAdapter(Activity context, ArrayList<UserModel> list, FollowingUserClickInterface userClick, FavUserClickInterface favClick) {
        this.context = context;
        userList = list;
        userClickInterface = userClick;
        favUserClickInterface = favClick;
        databaseHandler = new DatabaseHandler(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_following, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final UserModel item = userList.get(position);
        // The table is queried on every bind rather than cached, so once a star tap changes the
        // table, rebinding the row shows the new state.
        item.setIsFav(databaseHandler.checkFavUserData(String.valueOf(item.getPk())) ? 1 : 0);
        bindUser(context, holder, item.getFull_name(), item.getUsername(), item.getProfile_pic_url());
        holder.imFav.setImageResource(item.getIsFav() == 1 ? R.drawable.fav_on : R.drawable.fav_off);
        holder.itemView.setOnClickListener(v -> userClickInterface.UserClick(position, item));
        // The callback receives the item whose isFav was just refreshed, so it can tell whether to
        // add or remove.
        holder.imFav.setOnClickListener(v -> favUserClickInterface.FavClicked(position, item));
    }

    /**
     * Shared by this adapter and FavoriteAdapter so both lists draw user rows the same way.
     */
    static void bindUser(Activity context, ViewHolder holder, String fullName, String userName, String picture) {
        holder.realName.setText(fullName);
        holder.userName.setText(userName);
        Glide.with(context).load(picture).into(holder.storyIcon);
    }

    @Override
    public int getItemCount() {
        return userList == null ? 0 : userList.size();
    }

    /**
     * Holds the four views of item_following; FavoriteAdapter builds the same holder for its user
     * rows.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView storyIcon;
        TextView realName, userName;
        ImageView imFav;

        ViewHolder(View itemView) {
            super(itemView);
            storyIcon = itemView.findViewById(R.id.story_icon);
            realName = itemView.findViewById(R.id.real_name);
            userName = itemView.findViewById(R.id.user_name);
            imFav = itemView.findViewById(R.id.im_fav);
        }
    }
}
