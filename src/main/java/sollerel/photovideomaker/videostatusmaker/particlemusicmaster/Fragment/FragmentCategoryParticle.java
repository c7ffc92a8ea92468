/*
 * Shows the particle themes of one category as a two-column grid, lets the user unlock and
 * download a theme, and passes the downloaded particles to the Unity player. onCreateView reads
 * the category id and starts AsynkSetRecycler. That task loads the category's rows from
 * DatabaseManager into the shared themes list and then attaches a ThemeThumbnailAdapter. The
 * adapter checks the database to decide whether each card shows the download and lock icons.
 * Tapping a card either closes the activity or runs a reward dialog, then a download dialog, and
 * finally sendParticlesToUnity.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity.ParticleActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog.DialogDownloadParticle;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog.DialogWatchVideo;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.AdmobLoadAds;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.Particle;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

import com.bumptech.glide.Glide;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCategoryParticle extends Fragment {
    /**
     * Built inside AsynkSetRecycler.doInBackground, so it stays null until that task has run.
     */
    public ThemeThumbnailAdapter adapter;
    /**
     * Category whose rows are loaded, read from the "cat_id" fragment argument.
     */
    public int cat_id;
    public Context context;
    public boolean end = false;
    DatabaseManager manager;
    public int margin;
    public RecyclerView recyclerView;
    /**
     * Usable screen width in pixels, set by AsynkSetRecycler's constructor and read by
     * onBindViewHolder to size each thumbnail.
     */
    public int width;

    /**
     * Shared by the loader task, which fills it, and the adapter, which reads it by position, so
     * the adapter must only be attached after the task finishes filling it.
     */
    ArrayList<Particle> themes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category_particle, container, false);
        Bundle bundle = getArguments();
        // The activity is kept as the context for the database, Glide and the dialogs; the click
        // handler later casts it to ParticleActivity.
        this.context = getActivity();

        // getArguments() must have been set with a "cat_id" int, or this line fails on a null
        // bundle.
        this.cat_id = bundle.getInt("cat_id");

        this.recyclerView = rootView.findViewById(R.id.category_recycler_particle);
        manager = new DatabaseManager(context);

        // Starts loading a reward video as soon as the view is created, before any card can be
        // tapped and open DialogWatchVideo.
        AdmobLoadAds.getInstance().loadRewardVideoAd(getActivity());

        // Loads on a worker thread; the view returned below stays empty until onPostExecute
        // attaches the adapter.
        new AsynkSetRecycler().execute(new String[0]);

        return rootView;
    }

    /**
     * Reads one category's rows off the main thread, fills themes, and then binds the grid on the
     * main thread.
     */
    public class AsynkSetRecycler extends AsyncTask<String, Void, String> {
        Cursor cursor;
        StaggeredGridLayoutManager staggeredGridLayoutManager;
        DisplayMetrics dm;

        /**
         * Runs on the main thread when created in onCreateView, so themes is cleared and width is
         * ready before doInBackground starts.
         */
        public AsynkSetRecycler() {
            themes.clear();

            dm = context.getResources().getDisplayMetrics();

            // Number of pixels in 1 dp, which is 3 on a 3.0 density screen.
            margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, dm);
            // Subtracts 30 dp from the screen width, so 1080 px at density 3 gives 1080 - 90 =
            // 990.
            width = dm.widthPixels - (margin * 30 );
        }

        protected String doInBackground(String... params) {

                cursor = manager.featchParticletable(cat_id);
                if (cursor.moveToFirst()) {
                    // Starting at 2 makes the first row enter the flagged branch.
                    int rowInGroup = 2;

                    do {

                        // The counter cycles 2, 0, 1, 2, so rows 0, 3, 6 and so on get a last
                        // argument of 1 and every other row gets 0. For six rows the flags are 1,
                        // 0, 0, 1, 0, 0.
                        if(rowInGroup == 2) {

                            rowInGroup = 0;

                            Particle particle = new Particle(
                                    cursor.getInt(cursor.getColumnIndex("id"))
                                    , cursor.getInt(cursor.getColumnIndex("category_id"))
                                    , cursor.getString(cursor.getColumnIndex("theme_name"))
                                    , cursor.getString(cursor.getColumnIndex("prefab_name"))
                                    , cursor.getString(cursor.getColumnIndex("thumb_url"))
                                    , cursor.getString(cursor.getColumnIndex("particle_url"))
                                    , cursor.getString(cursor.getColumnIndex("theme_url"))
                                    , 1);
                            themes.add(particle);

                        } else {


                            rowInGroup++;

                            Particle particle = new Particle(
                                    cursor.getInt(cursor.getColumnIndex("id"))
                                    , cursor.getInt(cursor.getColumnIndex("category_id"))
                                    , cursor.getString(cursor.getColumnIndex("theme_name"))
                                    , cursor.getString(cursor.getColumnIndex("prefab_name"))
                                    , cursor.getString(cursor.getColumnIndex("thumb_url"))
                                    , cursor.getString(cursor.getColumnIndex("particle_url"))
                                    , cursor.getString(cursor.getColumnIndex("theme_url"))
                                    , 0);
                            themes.add(particle);
                        }
                    } while (cursor.moveToNext());
                }
            // Two vertical columns; the adapter's even and odd margins below assume this column
            // count.
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            adapter = new ThemeThumbnailAdapter(context);
            return null;
        }

        /**
         * Runs on the main thread, so it is the place where the views are changed and the cursor
         * from doInBackground is closed.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            cursor.close();
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Binds themes to cards and decides, per theme, whether to show the download and lock icons or
     * to treat the theme as already downloaded.
     */
    public class ThemeThumbnailAdapter extends RecyclerView.Adapter<ThemeThumbnailAdapter.ViewHolder> {
        public Context context;
        /**
         * Cleared by the first scroll state change after the adapter is attached.
         */
        public boolean on_attach = true;

        public ThemeThumbnailAdapter(Context context) {
            this.context = context;
        }

        /**
         * Holds the card, thumbnail, name, download icon and lock icon views from item_particle.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            CardView theme_root_card;
            ImageView ivdownload;
            ImageView theme_locked;
            ImageView ivthumb;
            TextView theme_name;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                this.theme_root_card = itemView.findViewById(R.id.theme_root_card);
                this.ivdownload = itemView.findViewById(R.id.theme_download_image);
                this.ivthumb = itemView.findViewById(R.id.theme_thumb_image);
                this.theme_name = itemView.findViewById(R.id.theme_name);
                this.theme_locked = itemView.findViewById(R.id.theme_locked);
            }
        }

        /**
         * Returning the position makes every row its own view type, so a holder is only reused for
         * the same position.
         */
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_particle, parent, false));
        }

        /**
         * Stores the position through insertanims first, so the checkanims test in
         * onBindViewHolder skips it the next time the row binds.
         */
        private void setAnimation(View viewToAnimate, int position) {
            manager.insertanims(position);
            if (!on_attach) {
            }
            // Hides the view and then fades it from 0 to 1 alpha over 500 ms.
            viewToAnimate.setAlpha(0.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(viewToAnimate, "alpha", new float[]{0.0f, 0.5f, 1.0f});
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(viewToAnimate, "alpha", new float[]{0.0f});
            anim2.start();
            anim1.setDuration(500);
            animatorSet.play(anim1);
            anim1.start();
        }

        /**
         * Any scroll state change, whether dragging, settling or idle, sets on_attach to false.
         */
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    ThemeThumbnailAdapter.this.on_attach = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            final Particle theme = themes.get(position);

            // Makes the thumbnail square at half the width minus 40 px; with width 990 that is 495
            // - 40 = 455 px per side.
            RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(((width/2)-40), ((width/2)-40));
            holder.ivthumb.setLayoutParams(thumbParams);
            thumbParams.setMargins((int) Utils.convertDpToPixel(8, context), (int) Utils.convertDpToPixel(8, context), (int) Utils.convertDpToPixel(8, context), (int) Utils.convertDpToPixel(8, context));
            holder.ivthumb.requestLayout();

            // Glide loads are skipped when AndroidPlugin reports the context is not usable for
            // Glide, for example after the activity has gone.
            if (AndroidPlugin.isValidContextForGlide(context)) {
                Glide.with(context).load(Utils.getUrl(theme.theme_url)).placeholder(R.drawable.logo).into(holder.ivthumb);
                Glide.with(context).load(Integer.valueOf(R.drawable.download)).placeholder(R.drawable.download).into(holder.ivdownload);
                Glide.with(context).load(Integer.valueOf(R.drawable.ic_locked)).placeholder(R.drawable.ic_locked).into(holder.theme_locked);
            }

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.theme_root_card.getLayoutParams();

            // Puts 12 dp on the outer side of the card: the left side for even positions and the
            // right side for odd positions, with 6 dp elsewhere.
            if (position % 2 == 0) {
                layoutParams.setMargins((int) Utils.convertDpToPixel(12, context), (int) Utils.convertDpToPixel(6, context), (int) Utils.convertDpToPixel(6, context), (int) Utils.convertDpToPixel(6, context));
            } else {
                layoutParams.setMargins((int) Utils.convertDpToPixel(6, context), (int) Utils.convertDpToPixel(6, context), (int) Utils.convertDpToPixel(12, context), (int) Utils.convertDpToPixel(6, context));
            }
            holder.theme_root_card.requestLayout();

            // Visibility is reset on every bind so that a recycled holder does not keep an earlier
            // row's hidden icons.
            holder.ivdownload.setVisibility(View.VISIBLE);
            holder.theme_locked.setVisibility(View.VISIBLE);
            // The icons are hidden only when all of these hold: the particle is recorded, it has a
            // download row, and the first value of that row matches both the stored thumb URL and
            // the particle URL. Any failed check leaves the icons shown.
            if (manager.checkparticle(theme.id)) {
                Cursor downcurs = manager.getparticledownloads(theme.id);
                if (downcurs.moveToFirst()) {
                    if (manager.checktparticlethumburl(downcurs.getInt(0), Utils.getUrl(theme.thumb_url))) {
                        if (manager.checkparticleurl(downcurs.getInt(0), Utils.getUrl(theme.particle_url))) {

                            holder.ivdownload.setVisibility(View.GONE);
                            holder.theme_locked.setVisibility(View.GONE);
                        } else {
                            Glide.with(context).load(Integer.valueOf(R.drawable.download)).placeholder(R.drawable.download).into(holder.ivdownload);
                            Glide.with(context).load(Integer.valueOf(R.drawable.ic_locked)).placeholder(R.drawable.ic_locked).into(holder.theme_locked);
                        }
                    } else {
                        Glide.with(context).load(Integer.valueOf(R.drawable.download)).placeholder(R.drawable.download).into(holder.ivdownload);
                        Glide.with(context).load(Integer.valueOf(R.drawable.ic_locked)).placeholder(R.drawable.ic_locked).into(holder.theme_locked);
                    }
                } else {
                    Glide.with(context).load(Integer.valueOf(R.drawable.download)).placeholder(R.drawable.download).into(holder.ivdownload);
                    Glide.with(context).load(Integer.valueOf(R.drawable.ic_locked)).placeholder(R.drawable.ic_locked).into(holder.theme_locked);
                }
                downcurs.close();
            } else {
                Glide.with(context).load(Integer.valueOf(R.drawable.download)).placeholder(R.drawable.download).into(holder.ivdownload);
                Glide.with(context).load(Integer.valueOf(R.drawable.ic_locked)).placeholder(R.drawable.ic_locked).into(holder.theme_locked);
            }

            holder.theme_name.setText(theme.theme_name);

            // The click repeats the same checks as the binding; a fully matched theme finishes the
            // activity, and any other case starts the unlock flow.
            holder.theme_root_card.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (manager.checkparticle(theme.id)) {
                        Cursor downcurs = manager.getparticledownloads(theme.id);
                        if (downcurs.moveToFirst()) {
                            if (manager.checktparticlethumburl(downcurs.getInt(0), Utils.getUrl(theme.thumb_url))) {
                                if (manager.checkparticleurl(downcurs.getInt(0), Utils.getUrl(theme.particle_url))) {
                                    ((ParticleActivity) context).finish();
                                } else {
                                    DownloadTheme(theme, holder);
                                }
                            } else {
                                DownloadTheme(theme, holder);
                            }
                        } else {
                            DownloadTheme(theme, holder);
                        }
                        downcurs.close();
                    } else {
                        DownloadTheme(theme, holder);
                    }
                }
            });
            // Rows whose position is already stored in the database get no fade-in.
            if (!manager.checkanims(position)) {
                setAnimation(holder.itemView, position);
            }
        }

        public int getItemCount() {
            return themes.size();
        }

        /**
         * Shows the reward dialog, which cannot be cancelled, and only opens the download dialog
         * after it is dismissed with AdmobLoadAds.reward equal to 2.
         */
        public void DownloadTheme(final Particle theme, final ViewHolder holder) {
            DialogWatchVideo lockDialog = new DialogWatchVideo(context, theme.theme_name, Utils.getUrl(theme.theme_url));
            lockDialog.setCancelable(false);
            lockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    // Any other reward value when the dialog closes ends the flow with nothing
                    // downloaded.
                    if (AdmobLoadAds.reward == 2) {
                        // Resetting the value means a later dismissal cannot reuse the same
                        // reward.
                        AdmobLoadAds.reward = 0;

                        DialogDownloadParticle downloadDialog = new DialogDownloadParticle(context, theme.id, theme.category_id,theme.theme_name,theme.prefab_name, Utils.getUrl(theme.thumb_url), Utils.getUrl(theme.particle_url));
                        downloadDialog.setCancelable(false);
                        downloadDialog.show();
                        // This listener is attached after show(); it only needs to be set before
                        // the dialog is dismissed.
                        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                // The particle is checked again after the download dialog closes,
                                // so a failed or stopped download keeps the icons shown and sends
                                // nothing to Unity.
                                if (manager.checkparticle(theme.id)) {
                                    holder.ivdownload.setVisibility(View.GONE);
                                    holder.theme_locked.setVisibility(View.GONE);

                                    sendParticlesToUnity(theme);
                                } else {
                                    Glide.with(context).load(Integer.valueOf(R.drawable.download)).placeholder(R.drawable.download).into(holder.ivdownload);
                                    Glide.with(context).load(Integer.valueOf(R.drawable.ic_locked)).placeholder(R.drawable.ic_locked).into(holder.theme_locked);
                                }
                            }
                        });
                    }
                }
            });
            lockDialog.show();
        }


        /**
         * Rebuilds the full set of downloaded particles from every category, not just the chosen
         * theme, and sends it as one JSON string to the Unity object "LoadJsonData", method
         * "LoadJson". The theme argument is not read.
         */
        public void sendParticlesToUnity(Particle theme) {
            Cursor catCurs = manager.getallparticleCategory();
            try {
                JSONObject mainJson = new JSONObject();
                mainJson.put("name", "Magically");
                JSONArray categories = new JSONArray();
                if (catCurs.moveToFirst()) {
                    do {
                        // Categories with no particle rows are skipped and add no entry to the
                        // JSON.
                        Cursor partCurs = manager.getallparticlebycategoryid(catCurs.getInt(catCurs.getColumnIndex("category_id")));
                        if (partCurs.moveToFirst()) {

                            // Assumes the category has a row; moveToFirst's result is not checked
                            // before the name and icon are read.
                            Cursor cat = manager.getparticleCategorybyid(catCurs.getInt(catCurs.getColumnIndex("category_id")));
                            cat.moveToFirst();

                            JSONObject categoryJson = new JSONObject();
                            categoryJson.put("ParticleCatName", cat.getString(cat.getColumnIndex("category_name")));
                            categoryJson.put("ParticalCatImg", cat.getString(cat.getColumnIndex("icon_url")));

                            cat.close();
                            JSONArray array = new JSONArray();
                            do {
                                JSONObject jobj = new JSONObject();
                                jobj.put("UniqueIDNo", partCurs.getInt(partCurs.getColumnIndex("id")));
                                jobj.put("BundlePath", partCurs.getString(partCurs.getColumnIndex("particle")));
                                // Both bundle path keys take the same "particle" column value.
                                jobj.put("DecryptedBundlePath", partCurs.getString(partCurs.getColumnIndex("particle")));
                                jobj.put("ImgPath", partCurs.getString(partCurs.getColumnIndex("thumb")));
                                jobj.put("ThemeName", partCurs.getString(partCurs.getColumnIndex("theme_name")));
                                jobj.put("prefbName", partCurs.getString(partCurs.getColumnIndex("prefab_name")));

                                array.put(jobj);
                            } while (partCurs.moveToNext());
                            categoryJson.put("ParticalInfo", array);
                            categories.put(categoryJson);
                        }
                        // Each per-category cursor is closed, including those that had no rows.
                        partCurs.close();
                    } while (catCurs.moveToNext());
                    mainJson.put("ParticalDetails", categories);
                    // Set just before the message is sent; nothing is sent when the category
                    // cursor is empty.
                    AndroidPlugin.android_2 = false;
                    UnityPlayer.UnitySendMessage("LoadJsonData", "LoadJson", mainJson.toString());
                }
            } catch (JSONException e) {
                // A JSON error closes the cursor and ends without sending.
                if (catCurs != null)
                    catCurs.close();
                return;
            } catch (Throwable th) {
                if (catCurs != null)
                    catCurs.close();
                throw th;
            }
            // On the normal path the cursor is closed here, after the message has been sent.
            if (catCurs == null)
                return;
            catCurs.close();
        }
    }
}
