package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

/**
 * Shows one thumbnail per file in fileList; the list is held by reference, so callers must notify
 * the adapter after changing it.
 */
public class PublicDownloadAdapter extends
        RecyclerView.Adapter<PublicDownloadAdapter.ViewHolder> {

    private onClick clickListener;
    private Context context;
    private List<File> fileList;

    public PublicDownloadAdapter(Context ctx, List<File> list, onClick listener) {
        context = ctx;
        fileList = list;
        clickListener = listener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    @NonNull
    public PublicDownloadAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                               int viewType) {
        // create a new view
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_user_list, parent, false);

        return new PublicDownloadAdapter.ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull PublicDownloadAdapter.ViewHolder holder,
                                 final int position) {

        // The layout's name text is never used here, so it is hidden on every bind, including
        // recycled rows.
        holder.realName.setVisibility(View.GONE);

        // Glide first shows a copy at 20% of the full size, then swaps in the full image when it
        // loads.
        Glide.with(context)
                .load(fileList.get(position))
                .thumbnail(0.2f)
                .into(holder.storyIcon);

        holder.RLStoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time; if items are inserted or removed
                // without a rebind, the index can point to a different file.
                clickListener.onClick(position);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data exists.
        return (fileList == null) ? 0 : fileList.size();
    }

    public interface onClick {
        public void onClick(int position);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView realName;
        CircleImageView storyIcon;
        RelativeLayout RLStoryLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            storyIcon = itemView.findViewById(R.id.story_icon);
            realName = itemView.findViewById(R.id.real_name);
            RLStoryLayout = itemView.findViewById(R.id.RLStoryLayout);
        }
    }
}
