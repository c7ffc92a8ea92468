/*
 * Binds a list of file paths to grid tiles. Glide loads each path as a thumbnail, and an overlay
 * shows when the path is in the static selectedimg list. Taps and long presses are passed to the
 * listener as positions, so all selection logic lives in the caller. The holder hides the status
 * label of the shared tile layout.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;

/**
 * The saved files grid. It keeps the caller's list itself, so changes to it show on the next
 * notify; a tile whose path is in selectedimg shows as selected.
 */
public class WADownloadAdapterN extends RecyclerView.Adapter<WADownloadAdapterN.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int pos);

        void onItemLongClick(int pos);
    }

    /**
     * Static, so the selection outlives this adapter and is shared by every instance. Matching is
     * by path string, so if paths holds the same string twice, both tiles show as selected.
     */
    public static List<String> selectedimg = new ArrayList<>();

    Context context;
    List<String> paths;
    OnItemClickListener listener;

    public WADownloadAdapterN(Context context, List<String> paths, OnItemClickListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_wa_status, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        Glide.with(context).load(paths.get(position)).into(holder.iv_thumb);
        // Re-evaluated on every bind, so a caller that changes selectedimg must notify the adapter
        // for the overlay to update.
        holder.v_selected.setVisibility(selectedimg.contains(paths.get(position)) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time instead of captured at bind time, so it stays
                // correct after items move. It can be NO_POSITION (-1) while a layout is pending.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onItemLongClick(holder.getAdapterPosition());
                // Returning true consumes the long press, so a normal click does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        ImageView iv_thumb;
        View v_selected;

        Holder(View itemView) {
            super(itemView);
            iv_thumb = itemView.findViewById(R.id.iv_thumb);
            v_selected = itemView.findViewById(R.id.v_selected);
            // The tile layout is shared with the recent grid; this grid hides its state label
            // once, when the holder is created.
            itemView.findViewById(R.id.tv_state).setVisibility(View.GONE);
        }
    }
}
