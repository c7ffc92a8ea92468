/*
 * Binds ItemModel entries to item_story_view cells. The first image candidate loads with Glide,
 * and the play mark shows when media_type equals 2. A tap reports only the position to
 * FileListClickInterface, which looks the item up itself.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces.FileListClickInterface;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.ItemModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Grid cells of feed or story items; a video gets a play mark.
 */
public class StoryViewAdapter extends RecyclerView.Adapter<StoryViewAdapter.ViewHolder> {
    private final Activity context;
    private final ArrayList<ItemModel> itemList;
    private final FileListClickInterface fileListClickInterface;

    public StoryViewAdapter(Activity context, ArrayList<ItemModel> list, FileListClickInterface clickInterface) {
        this.context = context;
        itemList = list;
        fileListClickInterface = clickInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        ItemModel item = itemList.get(position);
        // Set both ways on every bind because holders are reused; otherwise a recycled cell could
        // keep the previous item's mark.
        holder.imVideo.setVisibility(item.getMedia_type() == 2 ? View.VISIBLE : View.GONE);
        // Items with no image versions, or with an empty candidate list, start no image load.
        if (item.getImage_versions2() != null && !item.getImage_versions2().getCandidates().isEmpty()) {
            Glide.with(context).load(item.getImage_versions2().getCandidates().get(0).getUrl()).into(holder.imItem);
        }
        // The position is captured at bind time and is the index into the list this adapter was
        // given.
        holder.itemView.setOnClickListener(v -> fileListClickInterface.onFileClick(position));
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imItem, imVideo;

        ViewHolder(View itemView) {
            super(itemView);
            imItem = itemView.findViewById(R.id.im_item);
            imVideo = itemView.findViewById(R.id.im_video);
        }
    }
}
