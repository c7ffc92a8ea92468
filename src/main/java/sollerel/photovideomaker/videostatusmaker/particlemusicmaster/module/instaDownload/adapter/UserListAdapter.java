/*
 * Binds each TrayModel of a list to an item_user_list row that shows the user name, shows the
 * profile picture loaded by Glide, and reports a tap on RLStoryLayout to UserListInterface along
 * with the position and the tray item. The list is kept by reference and never copied, so changes
 * a caller makes to it show up after the adapter is notified.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces.UserListInterface;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.TrayModel;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The story tray as a row of round profile pictures with user names.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ViewHolder> {
    private final Activity context;
    /**
     * May be null, which getItemCount reports as zero rows.
     */
    private final List<TrayModel> trayList;
    private final UserListInterface userListInterface;

    public UserListAdapter(Activity context, List<TrayModel> list, UserListInterface listInterface) {
        this.context = context;
        trayList = list;
        userListInterface = listInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // getUser() is dereferenced with no null check, so every tray in the list needs a user.
        final TrayModel item = trayList.get(position);
        holder.realName.setText(item.getUser().getUsername());
        Glide.with(context).load(item.getUser().getProfile_pic_url()).into(holder.storyIcon);
        // position is captured at bind time, so the callback gets the index the row had when it
        // was last bound.
        holder.RLStoryLayout.setOnClickListener(v -> userListInterface.userListClick(position, item));
    }

    @Override
    public int getItemCount() {
        return trayList == null ? 0 : trayList.size();
    }

    /**
     * Finds the three views once per holder so that binds do not look them up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView realName;
        CircleImageView storyIcon;
        View RLStoryLayout;

        ViewHolder(View itemView) {
            super(itemView);
            storyIcon = itemView.findViewById(R.id.story_icon);
            realName = itemView.findViewById(R.id.real_name);
            RLStoryLayout = itemView.findViewById(R.id.RLStoryLayout);
        }
    }
}
