/*
 * Shows the user's saved video creations as a two-column staggered grid and lets the user play or
 * delete each one. onCreateView first removes database rows whose video file is no longer on disk
 * and picks the empty view from the rows left. It then builds CreationAdapter a moment later; the
 * adapter holds its own cursor from getcreation and reads the name from column 1 and the path from
 * column 2. Play, card and delete handlers move that shared cursor back to their row before
 * reading it, and refresh re-queries it. The fragment also sets up the toolbar and header views
 * that live in the host activity.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity.PlayerActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.AdsHelper;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;

/**
 * Expects to sit in R.id.container of an activity that also holds the title, toolbar and header
 * views looked up in getIDs; leaving it puts HomeFragment in its place.
 */
public class FragmentCreations extends Fragment {

    public RecyclerView recyclerView;
    /**
     * Stays null until the delayed setrecycler runs, which is why onDestroy checks it before
     * closing the cursor.
     */
    public CreationAdapter adapter;
    public Button btn_startcreating;
    ImageView iv_moreapps;
    LinearLayout ll_homesetting;
    /**
     * Shown when no creation rows remain; both checkcreationfiles and the adapter's refresh set
     * its visibility from a row count.
     */
    public LinearLayoutCompat ll_nodata;
    /**
     * Used only for the pruning pass; the adapter opens its own DatabaseManager for its queries.
     */
    public DatabaseManager manager;
    RelativeLayout rl_toolbar;
    Toolbar toolbar;
    TextView tv_title;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_creations, viewGroup, false);
        this.manager = new DatabaseManager(getContext());
        // getIDs must run before checkcreationfiles, because the pruning pass sets the visibility
        // of ll_nodata, which is found here.
        getIDs(view);
        checkcreationfiles();
        // The recycler is built 100 ms after the view is returned. That is after
        // checkcreationfiles has pruned rows whose files are missing, so the adapter's query does
        // not see those rows. A screen left within those 100 ms builds nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // setrecycler calls getActivity(), which returns null once the fragment is
                // detached, so the build is skipped when the fragment is no longer added.
                if (isAdded()) {
                    setrecycler();
                }
            }
        }, 100);
        return view;
    }

    public void setrecycler() {
        // Pixel size of one dp, truncated by the cast; for example, a display density of 2.75
        // gives 2.
        int oneDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getActivity().getResources().getDisplayMetrics());
        this.adapter = new CreationAdapter(getActivity(), oneDp);
        // Two columns stacked vertically, so cards of different heights pack tightly.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(staggeredGridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Looks up views in both the fragment's layout and the host activity; if the activity layout
     * lacks any of these ids, the lookup returns null and the setVisibility or listener call that
     * follows throws.
     */
    private void getIDs(View view) {
        this.recyclerView = view.findViewById(R.id.creation_recycler);
        this.ll_nodata = view.findViewById(R.id.ll_nodata);
        this.tv_title = getActivity().findViewById(R.id.tv_title);
        this.iv_moreapps = getActivity().findViewById(R.id.iv_moreapps);
        this.ll_homesetting = getActivity().findViewById(R.id.ll_homesetting);
        this.iv_moreapps.setVisibility(View.VISIBLE);
        this.ll_homesetting.setVisibility(View.GONE);
        this.iv_moreapps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Tries the store app's market scheme first; if no app handles it,
                    // ActivityNotFoundException sends the same search to the web store page.
                    FragmentCreations.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=" + "pub:Sample+Studio")));
                } catch (ActivityNotFoundException unused) {
                    FragmentCreations.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/search?q=" + "pub:Sample+Studio")));
                }
            }
        });
        this.rl_toolbar = getActivity().findViewById(R.id.rl_toolbar);
        this.toolbar = getActivity().findViewById(R.id.toolbar);
        this.toolbar.setBackground(getResources().getDrawable(R.drawable.ic_top_header));
        this.rl_toolbar.setVisibility(View.VISIBLE);
        this.tv_title.setText("My Creation");
        this.btn_startcreating = view.findViewById(R.id.btn_startcreating);
        this.btn_startcreating.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The empty-state button leaves the list by swapping in the home screen.
                FragmentCreations.this.onBackPressed();
            }
        });
    }

    /**
     * Called from the button, not from the system back key. The replace is not added to the back
     * stack, so pressing back afterwards does not return to this list.
     */
    public void onBackPressed() {
        FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.container, new HomeFragment(), null);
        beginTransaction.commit();
    }

    /**
     * count starts at the total number of rows and drops by one for each row whose file is gone.
     * For example, 5 rows with 2 missing files leave count at 3, so the empty view is hidden.
     */
    public void checkcreationfiles() {
        Cursor creation = this.manager.getcreation();
        int count = creation.getCount();
        if (creation.moveToFirst()) {
            do {
                if (!new File(creation.getString(creation.getColumnIndex("filepath"))).exists()) {
                    this.manager.deletecreation(creation.getString(creation.getColumnIndex("filepath")));
                    count--;
                }
            } while (creation.moveToNext());
        }
        // The empty view is chosen from the rows left after pruning.
        if (count > 0) {
            this.ll_nodata.setVisibility(View.GONE);
        } else {
            this.ll_nodata.setVisibility(View.VISIBLE);
        }
        if (creation != null) {
            creation.close();
        }
    }

    /**
     * Closes the adapter's cursor on destroy; nothing needs closing if the delayed build never
     * made an adapter.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.adapter != null && this.adapter.cursor != null) {
            this.adapter.cursor.close();
        }
    }

    /**
     * Binds one card per creation row from a cursor that stays open while the list is shown;
     * refresh replaces it and onDestroy of the fragment closes it.
     */
    public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.Holder> {
        AlertDialog alertDialog;
        public Cursor cursor;
        public Context context;
        /**
         * Starts true and becomes false at the first scroll-state change reported by the listener
         * added in onAttachedToRecyclerView.
         */
        public boolean on_attach = true;

        DatabaseManager manager;

        /**
         * Queries all creations once when constructed, so rows added later appear only after
         * refresh.
         */
        public CreationAdapter(Context context, int margin) {
            manager = new DatabaseManager(context);
            cursor = manager.getcreation();
            this.context = context;
        }

        @NonNull
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_creation, parent, false));
        }

        /**
         * Records the position through insertanims, then fades the card in through alpha 0, 0.5
         * and 1 over 500 ms. Together with the checkanims test in onBindViewHolder, a position
         * recorded by the manager does not fade again on later binds.
         */
        private void setAnimation(View view, int position) {
            // Remember that this position has already been animated
            this.manager.insertanims(position);
            if (!this.on_attach) {
            }
            // Starting at alpha 0 keeps the card from showing at full opacity before the fade
            // begins.
            view.setAlpha(0.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 0.5f, 1.0f});
            ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f}).start();
            fadeIn.setDuration(500);
            animatorSet.play(fadeIn);
            fadeIn.start();
        }

        /**
         * Adds a scroll listener whose only effect on the adapter is clearing on_attach.
         */
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    Log.d("tag", "onScrollStateChanged: Called " + newState);
                    CreationAdapter.this.on_attach = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Moves the shared cursor to the bound row and reads column 1 as the title and column 2 as
         * the path used for the thumbnail. Each click handler captures position, not the cursor
         * row, because the cursor moves on every bind.
         */
        public void onBindViewHolder(@NonNull final Holder holder, final int position) {
            this.cursor.moveToPosition(position);
            // Only the play icon load is guarded by the Glide context check; the thumbnail loads
            // below run either way.
            if (AndroidPlugin.isValidContextForGlide(context)) {
                Glide.with(context).load(Integer.valueOf(R.drawable.video_play_icon)).into(holder.ivplay);
            }
            // The placeholder colour cycles through six colours by position; for example, position
            // 7 gives 7 % 6 = 1 and uses home_cat_2.
            switch (position % 6) {
                case 0:
                    Glide.with(context).load(this.cursor.getString(2)).placeholder(R.color.home_cat_1).into(holder.ivthumb);
                    break;
                case 1:
                    Glide.with(context).load(this.cursor.getString(2)).placeholder(R.color.home_cat_2).into(holder.ivthumb);
                    break;
                case 2:
                    Glide.with(context).load(this.cursor.getString(2)).placeholder(R.color.home_cat_3).into(holder.ivthumb);
                    break;
                case 3:
                    Glide.with(context).load(this.cursor.getString(2)).placeholder(R.color.home_cat_4).into(holder.ivthumb);
                    break;
                case 4:
                    Glide.with(context).load(this.cursor.getString(2)).placeholder(R.color.home_cat_5).into(holder.ivthumb);
                    break;
                case 5:
                    Glide.with(context).load(this.cursor.getString(2)).placeholder(R.color.home_cat_6).into(holder.ivthumb);
                    break;
            }
            holder.theme_video_name.setText(this.cursor.getString(1));
            holder.ivplay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // Click handlers run long after binding, when the shared cursor may point
                        // at another row, so each one seeks back to the captured position first.
                        CreationAdapter.this.cursor.moveToPosition(position);
                        // If the file at the row's filepath is gone, the player is not opened; the
                        // row is deleted and the list is re-queried instead.
                        if (new File(CreationAdapter.this.cursor.getString(CreationAdapter.this.cursor.getColumnIndex("filepath"))).exists()) {
                            Intent intent = new Intent(CreationAdapter.this.context, PlayerActivity.class);
                            intent.putExtra("filepath", CreationAdapter.this.cursor.getString(2));
                            intent.putExtra("model", 1);
                            // Every third position (0, 3, 6, and so on) also gets an ads extra of
                            // 0; other positions leave it unset.
                            if (position % 3 == 0) {
                                intent.putExtra("ads", 0);
                            }
                            CreationAdapter.this.context.startActivity(intent);
                            return;
                        }
                        // Removes the stale row and reloads, so the card for the missing file
                        // drops out of the grid.
                        CreationAdapter.this.manager.deletecreation(CreationAdapter.this.cursor.getString(CreationAdapter.this.cursor.getColumnIndex("filepath")));
                        CreationAdapter.this.refresh();
                    } catch (Exception unused) {
                        CreationAdapter.this.refresh();
                    }
                }
            });
            // Unlike the play icon, a tap on the card opens the player without checking that the
            // file exists and never adds the ads extra.
            holder.CardMain.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        CreationAdapter.this.cursor.moveToPosition(position);
                        Intent intent = new Intent(CreationAdapter.this.context, PlayerActivity.class);
                        intent.putExtra("filepath", CreationAdapter.this.cursor.getString(2));
                        intent.putExtra("model", 1);
                        CreationAdapter.this.context.startActivity(intent);
                    } catch (Exception unused) {
                        CreationAdapter.this.refresh();
                    }
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Seeks first so that the dialog message below shows this row's name.
                    CreationAdapter.this.cursor.moveToPosition(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(FragmentCreations.this.getActivity(), R.style.CustomDialog);
                    View dialogView = FragmentCreations.this.getActivity().getLayoutInflater().inflate(R.layout.delete_dialog, null);
                    builder.setView(dialogView);
                    CreationAdapter.this.alertDialog = builder.create();
                    Button btnNo = dialogView.findViewById(R.id.btn_no);
                    Button btnYes = dialogView.findViewById(R.id.btn_yes);
                    TextView title = dialogView.findViewById(R.id.title);
                    TextView message = dialogView.findViewById(R.id.message);
                    FrameLayout adFrame = dialogView.findViewById(R.id.ad_frame);
                    // A native ad is requested into the dialog's frame only when a network is
                    // available; otherwise the frame stays empty.
                    if (Utils.isNetworkAvailable(FragmentCreations.this.getActivity())) {
                        new AdsHelper().nativeAd(FragmentCreations.this.getActivity(), adFrame, FragmentCreations.this.getResources().getString(R.string.admobnative1), 0);
                    }
                    message.setText("You want to remove \n " + CreationAdapter.this.cursor.getString(1) + " \n from your creation?");
                    title.setVisibility(View.GONE);
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            try {
                                // The dialog can stay open while other binds move the cursor, so
                                // the row is found again before its path is read.
                                CreationAdapter.this.cursor.moveToPosition(position);
                                // Deletes the file on disk first, then removes the database row
                                // with the same filepath value read from the cursor.
                                Utils.DeleteRecursive(FragmentCreations.this.getActivity(), new File(CreationAdapter.this.cursor.getString(CreationAdapter.this.cursor.getColumnIndex("filepath"))));
                                CreationAdapter.this.manager.deletecreation(CreationAdapter.this.cursor.getString(CreationAdapter.this.cursor.getColumnIndex("filepath")));
                                if (CreationAdapter.this.cursor != null) {
                                    CreationAdapter.this.cursor.close();
                                }
                                // refresh opens a new cursor, sets the empty view from its count
                                // and redraws the whole list.
                                CreationAdapter.this.refresh();
                            } catch (Exception unused) {
                                CreationAdapter.this.refresh();
                            }
                            // The dialog closes whether the deletion succeeded or failed.
                            CreationAdapter.this.alertDialog.dismiss();
                        }
                    });
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            CreationAdapter.this.alertDialog.dismiss();
                        }
                    });
                    // Not cancelable, so only the Yes and No buttons close the dialog.
                    CreationAdapter.this.alertDialog.setCancelable(false);
                    CreationAdapter.this.alertDialog.show();
                }
            });
            if (!this.manager.checkanims(position)) {
                setAnimation(holder.itemView, position);
            }
        }

        /**
         * Closes the current cursor, re-queries all creations, shows the empty view when none
         * remain, and rebinds every card, which re-runs the animation check for each position.
         */
        public void refresh() {
            if (this.cursor != null) {
                this.cursor.close();
            }
            this.cursor = this.manager.getcreation();
            if (this.cursor.getCount() > 0) {
                FragmentCreations.this.ll_nodata.setVisibility(View.GONE);
            } else {
                FragmentCreations.this.ll_nodata.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }

        /**
         * Reports 0 for a null or closed cursor, and for any exception while counting, so the grid
         * shows nothing instead of reading from a cursor it cannot use.
         */
        public int getItemCount() {
            try {
                if (this.cursor != null && !this.cursor.isClosed()) {
                    return this.cursor.getCount();
                }
            } catch (Exception unused) {
            }
            return 0;
        }

        /**
         * Caches the card's views once per inflated item; ivplay is bound to the
         * theme_download_image view, which shows the play icon.
         */
        public class Holder extends RecyclerView.ViewHolder {
            CardView CardMain;
            ImageView delete;
            ImageView ivplay;
            ImageView ivthumb;
            TextView theme_video_name;

            public Holder(@NonNull View view) {
                super(view);
                this.ivplay = view.findViewById(R.id.theme_download_image);
                this.ivthumb = view.findViewById(R.id.theme_thumb_image);
                this.theme_video_name = view.findViewById(R.id.theme_video_name);
                this.CardMain = view.findViewById(R.id.theme_root_card);
                this.delete = view.findViewById(R.id.img_delete);
            }
        }
    }
}
