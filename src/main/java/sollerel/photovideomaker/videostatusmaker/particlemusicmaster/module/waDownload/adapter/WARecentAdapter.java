/*
 * Binds status paths and their saved flags to grid tiles. Each thumbnail is loaded with Glide and
 * labelled save or saved, with a matching background colour. Taps report the live adapter position
 * to the listener. setData swaps both lists without notifying, so the caller must call a notify
 * method afterwards for the grid to redraw.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;

/**
 * The recent statuses grid. flags runs beside paths: 1 = not saved yet, 0 = saved; each tile says
 * which.
 */
public class WARecentAdapter extends RecyclerView.Adapter<WARecentAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    Context context;
    List<String> paths;
    List<Integer> flags;
    OnItemClickListener listener;

    public WARecentAdapter(Context context, List<String> paths, List<Integer> flags, OnItemClickListener listener) {
        this.context = context;
        this.paths = paths;
        this.flags = flags;
        this.listener = listener;
    }

    /**
     * Replaces both lists together so they stay aligned. flags needs an entry for every path,
     * since the item count comes from paths alone and binding reads flags at the same index.
     */
    public void setData(List<String> paths, List<Integer> flags) {
        this.paths = paths;
        this.flags = flags;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_wa_status, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        Glide.with(context).load(paths.get(position)).into(holder.iv_thumb);
        // Example: flags [1, 0] gives the first tile the save label on wa_label and the second the
        // saved label on wa_done. Any value other than 1 counts as saved.
        holder.tv_state.setText(flags.get(position) == 1 ? R.string.wa_save : R.string.wa_saved);
        holder.tv_state.setBackgroundResource(flags.get(position) == 1 ? R.color.wa_label : R.color.wa_done);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position when the tap happens, so the index is right even after items
                // have moved.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        ImageView iv_thumb;
        TextView tv_state;

        Holder(View itemView) {
            super(itemView);
            iv_thumb = itemView.findViewById(R.id.iv_thumb);
            tv_state = itemView.findViewById(R.id.tv_state);
        }
    }
}
