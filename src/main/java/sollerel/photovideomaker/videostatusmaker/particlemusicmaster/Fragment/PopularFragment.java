/*
 * Lists song categories from a local database as a horizontal strip of tabs and the songs of the
 * chosen category as a vertical list, where each song can be previewed, downloaded or picked.
 * onCreateView builds the database manager and a looping MediaPlayer, then setTabView gathers the
 * categories that have songs and setrecycle opens the songs cursor and attaches both adapters. The
 * fields are shared state: album_position and albumname mark the chosen tab, songs is the cursor
 * every song row reads from, and sound holds the path last given to playsong, which row binding
 * compares with to pick the play or pause icon. Tapping a tab swaps the cursor through
 * switchsongs, tapping a song plays it, toggles it or opens a download dialog, and the use button
 * hands the downloaded path to Unity and closes the activity.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity.SongSelectActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog.DialogDownloadSong;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

import com.bumptech.glide.Glide;
import com.sdsmdg.tastytoast.TastyToast;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;

public class PopularFragment extends Fragment {

    public RecyclerView SongsRecycler;
    public RecyclerView AlbumsRecycler;
    public AlbumAdapter albumAdapter;
    public SongsAdapter songsAdapter;
    /**
     * Cursor owned by the fragment and read by SongsAdapter at the row's position; it is closed
     * before each replacement in setrecycle and switchsongs.
     */
    public Cursor songs;
    public DatabaseManager manager;
    public MediaPlayer mediaPlayer;
    public Context context;
    public ProgressBar progressBar;

    public boolean end = false;
    public int pos = 0;
    /**
     * Path passed to the latest playsong call, compared case-insensitively with a row's downloaded
     * path to decide whether that row owns the player.
     */
    public String sound = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps the fragment's fields, including album_position and the player, across a
        // configuration change, so onCreateView can run again on an instance that already holds a
        // player.
        setRetainInstance(true);

        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_popular, container, false);

        // A new manager is made each time the view is built; all cursors below come from it.
        manager=new DatabaseManager(context);

        progressBar = view.findViewById(R.id.progressBar);

        // Looping is on, so a preview keeps playing until it is paused, another song is chosen, or
        // the fragment is paused. A retained instance frees its earlier player first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);

        SongsRecycler = view.findViewById(R.id.recycler_songs_popular);
        AlbumsRecycler = view.findViewById(R.id.recycler_songs_albums_popular);

        setTabView();

        return view;
    }

    /**
     * albums and albumids are parallel lists: the same index gives a category's name and its id,
     * and album_position indexes both.
     */
    public ArrayList<String> albums = new ArrayList<>();
    public ArrayList<Integer> albumids = new ArrayList<>();

    public void setTabView(){

        albums.clear();
        albumids.clear();

        // Keeps only categories whose song query returns at least one row; for categories A with 3
        // songs, B with 0 and C with 2, albums becomes [A, C] and B gets no tab.
        Cursor cursor = manager.featchSongCatagarytable();

        if (cursor.moveToFirst()){
            do {

                // Column 0 of the category row is passed as the category id; the name and id added
                // below are read by column name.
                Cursor c = manager.featchSongtable(cursor.getInt(0));
                if (c.moveToFirst()){
                    albums.add(cursor.getString(cursor.getColumnIndex("Cat_Name")));
                    albumids.add(cursor.getInt(cursor.getColumnIndex("Id")));
                }
                // Each per-category cursor is only a probe for emptiness, so it is closed inside
                // the loop whether or not it had rows.
                c.close();

            }while (cursor.moveToNext());
        }
        if (cursor!=null){
            cursor.close();
        }

        // The adapters are created after the lists are filled, because setrecycle reads the selected
        // index of both lists.
        setrecycle();
    }

    @Override
    public void onDestroy() {
        // Frees the player's native resources when the fragment itself is destroyed, not just its
        // view.
        super.onDestroy();
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
    }

    @Override
    public void onPause() {
        // Only a playing preview is paused; the song rows are then rebound because each row picks
        // its icon from mediaPlayer.isPlaying(), so the pause icon turns back into play.
        if(mediaPlayer!=null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            songsAdapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    public void playsong(String songpath){

        // sound is set before playback starts, so it already names the new path even if the steps
        // below throw.
        sound = songpath;

        try {
            // The player is created lazily here, with looping, if none exists.
            if(mediaPlayer==null){
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(true);
            }
            // reset returns the player to its idle state, which setDataSource needs whatever state
            // the previous song left it in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(songpath);
            // prepare is synchronous and blocks until the file can play; a missing or unreadable
            // path throws and reaches the toast below.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    albumAdapter.notifyDataSetChanged();
                }
            });
        }
        catch (Exception e){
            TastyToast.makeText(context,"Error Playing Song",TastyToast.LENGTH_LONG,TastyToast.ERROR);
        }
    }

    /**
     * Index of the chosen tab in albums and albumids; 0 selects the first category that has songs.
     */
    public int album_position = 0;

    /**
     * Shows the selected tab, album_position, which a retained instance keeps across a rotation.
     * Expects at least one non-empty category: get throws IndexOutOfBoundsException when albums is
     * empty. Any previous songs cursor is closed before it is replaced.
     */
    public void setrecycle(){

        if(this.songs!=null){this.songs.close();}

        this.songs = manager.featchSongtable(albumids.get(album_position));
        albumname = albums.get(album_position);
        this.songs.moveToFirst();

        // Fresh adapters are built on every call; SongsAdapter reads the songs field directly, so
        // it sees whatever cursor is current.
        albumAdapter = new AlbumAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        AlbumsRecycler.setLayoutManager(layoutManager);
        AlbumsRecycler.setAdapter(albumAdapter);

        songsAdapter = new PopularFragment.SongsAdapter();
        SongsRecycler.setLayoutManager(new LinearLayoutManager(context));
        SongsRecycler.setAdapter(songsAdapter);
    }

    /**
     * Kept next to album_position; a tab shows its border only when both its index and its name
     * match.
     */
    public String albumname = "";

    /**
     * Binds one row per row of the songs cursor, with the adapter position used as the cursor
     * position.
     */
    public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_song,parent,false));
        }


        private boolean on_attach = true;

        // Fades the row in and records the position so it only animates once per album
        private void setAnimation(View viewToAnimate, final int position) {
            // Recording the position through insertanims is what lets the checkanims test at the
            // end of onBindViewHolder skip this row on later binds.
            manager.insertanims(position);
            if (!on_attach) {
            }

            // The row starts fully transparent and the show animator brings alpha through 0.5 to 1
            // over 500 ms.
            viewToAnimate.setAlpha(0);

            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator show = ObjectAnimator.ofFloat(viewToAnimate,"alpha",0,0.5f,1f);
            ObjectAnimator hide = ObjectAnimator.ofFloat(viewToAnimate,"alpha",0f);

            hide.start();

            show.setDuration(500);
            animatorSet.play(show);
            show.start();
        }

        /**
         * Called by a tab click after album_position is updated, so it loads the newly chosen
         * category; removeanims clears the recorded positions so the new rows fade in again.
         */
        public void switchsongs(){
            manager.removeanims();
            if(songs!=null){songs.close();}
            songs=manager.featchSongtable(albumids.get(album_position));
            notifyDataSetChanged();
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // on_attach starts true and flips to false at the first scroll state change of
                    // the list.
                    on_attach = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Formats minutes and zero-padded seconds; 125000 ms gives 125 s, minutes 2, seconds 5,
         * padded to "05", so "2:05". seconds % 60 is below 60, so the substring keeps at most two
         * digits.
         */
        private String millisecondsToTime(long milliseconds) {
            long seconds = milliseconds / 1000;
            long minutes = seconds / 60;
            String sec=Long.toString(seconds % 60);
            String new_s="";
            if (sec.length()>=2) {
                new_s=sec.substring(0,2);
            } else {
                new_s="0"+sec;
            }
            String timeString = minutes + ":" + new_s;
            return timeString;
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, final int position) {

            // The cursor is shared by all rows, so it is moved to this row before any column is
            // read; the click handlers below repeat this for the same reason.
            songs.moveToPosition(position);

            holder.title.setText(songs.getString(songs.getColumnIndex("sound_name")));

            // The download record is looked up by the normalised sound_url; the pause icon appears
            // only when its path equals sound and the player is playing, and every other case
            // shows play.
            final Cursor c = manager.getdownloadedsoundfromurl(Utils.getUrl(songs.getString(songs.getColumnIndex("sound_url"))));
            if(c.moveToFirst()){
                if(sound.equalsIgnoreCase(c.getString(c.getColumnIndex("sound")))){
                    if(mediaPlayer!=null){
                        if(mediaPlayer.isPlaying()){
                            Glide.with(context).load(R.drawable.audio_pause_button).into(holder.play);
                        }
                        else{
                            Glide.with(context).load(R.drawable.audio_play_button).into(holder.play);
                        }
                    }
                    else{
                        Glide.with(context).load(R.drawable.audio_play_button).into(holder.play);
                    }
                }
                else{
                    Glide.with(context).load(R.drawable.audio_play_button).into(holder.play);
                }
            }
            else{
                Glide.with(context).load(R.drawable.audio_play_button).into(holder.play);
            }
            c.close();

            // checksongurl chooses between the use icon for a downloaded song and the download
            // icon.
            if (manager.checksongurl(Utils.getUrl(songs.getString(songs.getColumnIndex("sound_url"))))){
                holder.use.setImageResource(R.drawable.selector_music_use);
            }
            else {
                holder.use.setImageResource(R.drawable.selector_music_download);
            }

            // position is captured at bind time. With a download record whose file (column 1)
            // exists, the current song toggles pause and start and any other song starts through
            // playsong; with no record or no file on disk the download dialog opens instead.
            holder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    songs.moveToPosition(position);

                    if (manager.checksongurl(Utils.getUrl(songs.getString(songs.getColumnIndex("sound_url"))))){
                        Cursor c = manager.getdownloadedsoundfromurl(Utils.getUrl(songs.getString(songs.getColumnIndex("sound_url"))));
                        if (c.moveToFirst()){
                            if (new File(c.getString(1)).exists()){
                                if(sound.equalsIgnoreCase(c.getString(c.getColumnIndex("sound")))){
                                    if(mediaPlayer != null){
                                        if(mediaPlayer.isPlaying()){
                                            mediaPlayer.pause();
                                        }
                                        else{
                                            mediaPlayer.start();
                                        }
                                    }
                                    else{
                                        playsong(c.getString(c.getColumnIndex("sound")));
                                    }
                                }
                                else{
                                    playsong(c.getString(c.getColumnIndex("sound")));
                                }
                            }
                            else{
                                downloadsong(position);
                            }
                        }
                        else{
                            downloadsong(position);
                        }
                        c.close();
                        // Rebinding all rows moves the pause icon to the row now playing and
                        // clears it from the previous one.
                        notifyDataSetChanged();
                    }
                    else{
                        downloadsong(position);
                    }

                }
            });

            holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            // Tapping anywhere on the row follows the same steps as the play button, so both give
            // the same result.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    songs.moveToPosition(position);

                    if (manager.checksongurl(Utils.getUrl(songs.getString(songs.getColumnIndex("sound_url"))))){
                        Cursor c = manager.getdownloadedsoundfromurl(Utils.getUrl(songs.getString(songs.getColumnIndex("sound_url"))));
                        if (c.moveToFirst()){
                            if (new File(c.getString(1)).exists()){
                                if(sound.equalsIgnoreCase(c.getString(c.getColumnIndex("sound")))){
                                    if(mediaPlayer != null){
                                        if(mediaPlayer.isPlaying()){
                                            mediaPlayer.pause();
                                        }
                                        else{
                                            mediaPlayer.start();
                                        }
                                    }
                                    else{
                                        playsong(c.getString(c.getColumnIndex("sound")));
                                    }
                                }
                                else{
                                    playsong(c.getString(c.getColumnIndex("sound")));
                                }
                            }
                            else{
                                downloadsong(position);
                            }
                        }
                        else{
                            downloadsong(position);
                        }
                        c.close();
                        notifyDataSetChanged();
                    }
                    else{
                        downloadsong(position);
                    }

                }
            });

            // Picks the song for the Unity side: a downloaded song's name and path are handed over
            // and the activity closes, otherwise the download dialog opens.
            holder.use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    songs.moveToPosition(position);

                    // Rows are rebound before the lookup, and the cursor was already moved back to
                    // this row, so the reads below still see this song.
                    notifyDataSetChanged();

                    if (manager.checksongurl(Utils.getUrl(songs.getString(songs.getColumnIndex("sound_url"))))){
                        Cursor c = manager.getdownloadedsoundfromurl(Utils.getUrl(songs.getString(songs.getColumnIndex("sound_url"))));
                        if (c.moveToFirst()){

                            // The song name is stored on AndroidPlugin before the path is sent to
                            // the GetSelectedMusicPath method of the SelectMusic object.
                            AndroidPlugin.songname = songs.getString(songs.getColumnIndex("sound_name"));
                            UnityPlayer.UnitySendMessage("SelectMusic","GetSelectedMusicPath", c.getString(c.getColumnIndex("sound")));
                            c.close();
                            ((SongSelectActivity)context).onBackPressed();
                            ((SongSelectActivity)context).finish();

                        } else {
                            c.close();
                        }
                    }
                    else{
                        // The dialog gets the song id, its normalised full url and the id of the
                        // chosen category.
                        final DialogDownloadSong dialogDownloadSong = new DialogDownloadSong(context,songs.getInt(songs.getColumnIndex("id")),Utils.getUrl(songs.getString(songs.getColumnIndex("sound_full_url"))), albumids.get(album_position));
                        // Not cancelable, so the dialog closes only through its own flow, and the
                        // dismiss listener then rebinds the rows with the new icons.
                        dialogDownloadSong.setCancelable(false);
                        dialogDownloadSong.show();
                        dialogDownloadSong.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                notifyDataSetChanged();
                            }
                        });
                    }

                }
            });

            // Rows whose position is already recorded bind without the fade.
            if(!manager.checkanims(position)){
                setAnimation(holder.itemView, position);
            }

        }

        /**
         * Opens the download dialog for a row and, once it is dismissed, plays the downloaded
         * song; if no download record exists then, nothing plays but the rows are still rebound.
         */
        public void downloadsong(final int position){

            songs.moveToPosition(position);

            final DialogDownloadSong dialogDownloadSong = new DialogDownloadSong(context,songs.getInt(songs.getColumnIndex("id")),Utils.getUrl(songs.getString(songs.getColumnIndex("sound_full_url"))), albumids.get(album_position));
            dialogDownloadSong.setCancelable(false);
            dialogDownloadSong.show();
            dialogDownloadSong.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    // The shared cursor may have moved while the dialog was open, so it is moved back
                    // to this row first.
                    songs.moveToPosition(position);
                    Cursor c = manager.getdownloadedsoundfromurl(Utils.getUrl(songs.getString(songs.getColumnIndex("sound_url"))));
                    // A record exists only if the download finished, so an aborted or failed
                    // download skips playback here.
                    if(c.moveToFirst()){
                        if(sound.equalsIgnoreCase(Utils.getUrl(c.getString(c.getColumnIndex("sound"))))){
                            if(mediaPlayer != null){
                                if(mediaPlayer.isPlaying()){
                                    mediaPlayer.pause();
                                }
                                else{
                                    mediaPlayer.start();
                                }
                            }
                            else{
                                playsong(c.getString(c.getColumnIndex("sound")));
                            }
                        }
                        else{
                            playsong(c.getString(c.getColumnIndex("sound")));
                        }
                    }
                    c.close();

                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            // The row count comes straight from the cursor, so songs must be opened before this
            // adapter is attached, as setrecycle does.
            return songs.getCount();
        }

        public class Holder extends RecyclerView.ViewHolder {

            TextView title;
            ImageView use;
            ImageView play;
            LinearLayout item_back;

            public Holder(@NonNull View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.song_name);
                use = itemView.findViewById(R.id.download_icon);
                play = itemView.findViewById(R.id.play_icon);
                item_back = itemView.findViewById(R.id.song_item_linear);
            }
        }
    }

    /**
     * Binds one tab per entry in albums and moves the border to the tapped tab.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_album_name,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, final int position) {

            holder.album_name.setText(albums.get(position).toString());

            // A TextView only runs a marquee while it is selected, so long category names can
            // scroll.
            holder.album_name.setSelected(true);

            if (album_position == position && albumname.equalsIgnoreCase(albums.get(position))){
                holder.border.setVisibility(View.VISIBLE);
            }
            else {
                holder.border.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the tab already chosen does nothing. Going from tab 0 to tab 2,
                    // albumname and album_position both change before either rebind runs, so tab 0
                    // binds without its border, tab 2 binds with it, and the song list then
                    // reloads and scrolls to its top.
                    if (position != album_position){
                        albumname = albums.get(position);
                        notifyItemChanged(album_position);
                        album_position = position;
                        notifyItemChanged(album_position);
                        songsAdapter.switchsongs();
                        SongsRecycler.scrollToPosition(0);
                        end = false;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The tab count follows albums, which setTabView fills before the adapter is made.
            return albums.size();
        }

        public class Holder extends RecyclerView.ViewHolder {

            TextView album_name;
            ImageView album_back;
            RelativeLayout border;

            public Holder(@NonNull View itemView) {
                super(itemView);

                album_name = itemView.findViewById(R.id.album_name);
                album_back = itemView.findViewById(R.id.album_back);
                border = itemView.findViewById(R.id.tab_border);
            }
        }
    }
}
