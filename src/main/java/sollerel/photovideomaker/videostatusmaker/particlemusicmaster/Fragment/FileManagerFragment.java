/*
 * Lets the user walk external storage folder by folder and pick an audio file, recognised by its
 * extension. onCreateView wires a RecyclerView to FilesAdapter and calls open on the storage root.
 * open rebuilds the shared files list and the path label, and the adapter reads files and current
 * when it binds rows. Tapping a folder row calls open again; tapping a file calls pick, which
 * records the file's name in AndroidPlugin, passes its absolute path to the engine and finishes
 * the host activity.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;

/**
 * Browses phone storage from its root, folders first; picking an audio file hands its path to the
 * Unity object "SelectMusic" and closes the screen, as a song from the library does.
 */
public class FileManagerFragment extends Fragment {
    /**
     * Lower-case extensions accepted as audio; open tests the text after the last dot against this
     * list.
     */
    static final List<String> AUDIO = Arrays.asList("mp3", "wav", "m4a", "aac", "ogg", "amr", "flac");
    /**
     * Top of the browsing: open adds no up row here, so the user cannot climb above it.
     */
    File root = Environment.getExternalStorageDirectory();
    File current;
    /**
     * Rows shown, in the same order as adapter positions; open clears and refills this list in
     * place.
     */
    public List<File> files = new ArrayList<>();
    TextView path;
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_manager, container, false);
        path = view.findViewById(R.id.file_path);
        recyclerView = view.findViewById(R.id.file_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // path and the adapter are set before open(root), which uses both.
        recyclerView.setAdapter(new FilesAdapter());
        open(root);
        return view;
    }

    /** Lists dir's folders and audio files; below the root, the first row leads back up. */
    void open(File dir) {
        current = dir;
        files.clear();
        List<File> folders = new ArrayList<>();
        List<File> songs = new ArrayList<>();
        // listFiles returns null when the folder cannot be read, and then only the up row, if any,
        // is listed.
        File[] list = dir.listFiles();
        if (list != null) {
            // Sorts by File's natural order, which compares pathnames case-sensitively, so B.mp3
            // comes before a.mp3.
            Arrays.sort(list);
            for (File file : list) {
                if (file.isHidden()) {
                    continue;
                }
                if (file.isDirectory()) {
                    folders.add(file);
                } else if (AUDIO.contains(file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
                    songs.add(file);
                }
            }
        }
        // The parent row goes first, so the adapter can treat position 0 as the up row below the
        // root.
        if (!dir.equals(root)) {
            files.add(dir.getParentFile());
        }
        files.addAll(folders);
        files.addAll(songs);
        path.setText(dir.getAbsolutePath());
        recyclerView.getAdapter().notifyDataSetChanged();
        // Returns to the top so a newly opened folder is not shown at the old scroll offset.
        recyclerView.scrollToPosition(0);
    }

    void pick(File file) {
        AndroidPlugin.songname = file.getName();
        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", file.getAbsolutePath());
        // Closes the host activity right after the engine message, which ends the picking flow.
        getActivity().finish();
    }

    class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final File file = files.get(position);
            // Only position 0 below the root is the parent row; it shows .. instead of the parent
            // folder's name.
            boolean up = !current.equals(root) && position == 0;
            holder.name.setText(up ? ".." : file.getName());
            // The icon is chosen from isDirectory at bind time, so the .. row gets the folder
            // icon.
            holder.icon.setImageResource(file.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_music);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Folders, including the .. row, re-enter open. Anything else in the list
                    // passed the audio check in open.
                    if (file.isDirectory()) {
                        open(file);
                    } else {
                        pick(file);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView icon;

            Holder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.file_name);
                icon = itemView.findViewById(R.id.file_icon);
            }
        }
    }
}
