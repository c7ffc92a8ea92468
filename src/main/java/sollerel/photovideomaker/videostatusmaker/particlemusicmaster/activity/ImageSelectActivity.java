/*
 * Lets the user browse the device's image albums and pick up to six images, crops each picked
 * image to 9:16, and hands the resulting paths to Unity. GetBuckets queries MediaStore and fills
 * the album lists. setAlbums then builds the tab strip and the three-column grid, and RefreshAlBum
 * runs GetImagesFromBucket to replace the images list for the chosen tab. Tapping a grid cell
 * writes the path into DatabaseManager's crop table, and refresh re-reads that table into the
 * selImages cursor behind the horizontal strip of picked images. The done button opens the
 * cropimages cursor, and croptask walks it one crop per onActivityResult round trip; once the rows
 * run out it sends the stored paths to Unity and finishes. Banner ads load on their own and touch
 * none of this state.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.unity3d.player.UnityPlayer;
import com.yalantis.ucrop.UCrop;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageSelectActivity extends AppCompatActivity {
    /**
     * Both are in pixels and set in onCreate; ImageAdapter uses them to size every grid cell as an
     * imgwidth square with margin on all four sides.
     */
    public int margin, imgwidth;
    public Context context;
    RelativeLayout img_check;
    public RecyclerView albumRecycler, imageRecycler, recyclerView;
    public ImageView back, done_back;
    ImageView background;
    public DisplayMetrics dm;
    public AlbumAdapter albumAdapter;
    public ImageAdapter imageAdapter;
    public CropImageAdapter adapter;
    /**
     * Destination of the most recent crop, rewritten by each getfilepath call.
     */
    public String imagepath = "";
    /**
     * albums, albumpaths and albumimages are parallel lists appended together by GetBuckets, so
     * one index gives a bucket's name, its folder path (the filter for GetImagesFromBucket) and
     * its newest image.
     */
    public ArrayList<String> albums = new ArrayList<>();
    public ArrayList<String> albumpaths = new ArrayList<>();
    public ArrayList<String> albumimages = new ArrayList<>();
    /**
     * Paths of the current album's images, replaced on the main thread by
     * GetImagesFromBucket.onPostExecute and read by ImageAdapter by position.
     */
    public ArrayList<String> images = new ArrayList<>();
    public String albumname = "";
    /**
     * Index and name of the highlighted album tab; AlbumAdapter draws the border only when both
     * match the bound row.
     */
    public int album_position = 0;
    public DatabaseManager manager;
    /**
     * cropimages is the cursor croptask walks, and selImages backs the picked-images strip. Each
     * is closed before it is reopened and again in onDestroy.
     */
    public Cursor cropimages, selImages;
    /**
     * Set by the done button so the next croptask starts at the first row; croptask clears it, and
     * later calls advance with moveToNext.
     */
    public boolean first = false;
    AdView admobBannerAds;
    com.facebook.ads.AdView fbBannerAds;
    /**
     * Set on the first ad failure so the switch to the other network happens at most once per
     * activity instance, which keeps the two listeners from calling each other endlessly.
     */
    boolean bannerLoad = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so its inflation interceptors apply to every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before the content view exists and keeps the window out of
        // screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        context = ImageSelectActivity.this;

        // check == 1 means the caller already has a file. Its path is passed straight to Unity and
        // the screen closes. onBackPressed also sends OnNotChangeInImage, so Unity receives both
        // messages. The rest of onCreate is skipped after finish().
        if (getIntent().hasExtra("check")) {
            if (getIntent().getExtras().getInt("check") == 1) {
                AndroidPlugin.android_2 = false;
                UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", getIntent().getExtras().getString("file"));
                onBackPressed();
                finish();
                return;
            }
        }

        // Setting the plugin context comes after the pass-through check, so that path never
        // registers this activity.
        AndroidPlugin.setContext(context);
        dm = getResources().getDisplayMetrics();
        // margin is 5dp in pixels, and imgwidth splits what is left after six margins (two per
        // cell, three cells) across three cells. For example, 1080px at density 3 gives margin 15
        // and imgwidth (1080 - 90) / 3 = 330.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
        imgwidth = (dm.widthPixels - (margin * 6)) / 3;
        manager = new DatabaseManager(context);
        albumRecycler = findViewById(R.id.album_recycler);
        imageRecycler = findViewById(R.id.image_recycler);
        background = findViewById(R.id.image_select_background);
        recyclerView = findViewById(R.id.selected_images_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // selImages has to be open before the adapter is attached, because getItemCount and
        // onBindViewHolder read it directly.
        selImages = manager.getcropimages();
        adapter = new CropImageAdapter();
        recyclerView.setAdapter(adapter);

        img_check = findViewById(R.id.img_done);
        done_back = findViewById(R.id.img_done_back);
        back = findViewById(R.id.img_select_back);

        // The position record that ImageAdapter checks with checkanims is reset before the grid
        // binds, and again after each album load, so a freshly shown grid fades in.
        manager.removeanims();
        if (AndroidPlugin.isValidContextForGlide(this)) {
            Glide.with(context).load(R.drawable.home_bg).placeholder(R.drawable.home_bg).into(background);
            Glide.with(context).load(R.drawable.icon_back).into(back);
        }

        img_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old cursor is closed before reopening, so repeated taps do not leave cursors
                // open. first = true makes croptask begin at the first row.
                if (cropimages != null) {
                    cropimages.close();
                }
                cropimages = manager.getcropimagesAsc();
                first = true;
                croptask();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // checkimage shows the done button only when picks exist. permission starts album loading,
        // and the banner is requested only when a network is available.
        checkimage();
        permission();
        if (Utils.isNetworkAvailable(ImageSelectActivity.this)) {
            bannerads(ImageSelectActivity.this, findViewById(R.id.bannerAdContainer), getResources().getString(R.string.admobbanner1), 0);
        }

    }

    // Loads an AdMob (0) or Facebook (1) banner; on the first failure it switches once to the other network.
    public void bannerads(Activity activity, RelativeLayout adContainer, String bannerId, int adType) {
        // Clearing the container first means a fallback banner replaces the failed one instead of
        // stacking beside it.
        adContainer.removeAllViews();
        if (adType == 0) {
            admobBannerAds = new AdView(activity);
            admobBannerAds.setAdUnitId(bannerId);
            adContainer.addView(admobBannerAds);
            // The ad size has to be set before loadAd, which needs it to build the request.
            admobBannerAds.setAdSize(getAdSize(activity));
            AdRequest adRequest = new AdRequest.Builder().build();
            admobBannerAds.loadAd(adRequest);
            admobBannerAds.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (bannerLoad == false) {
                        bannerLoad = true;
                        bannerads(activity, adContainer, activity.getResources().getString(R.string.fbbanner1), 1);
                    }
                }
            });
        } else if (adType == 1) {
            // The fallback banner has a fixed 50-unit height instead of the adaptive width used
            // for the first network.
            fbBannerAds = new com.facebook.ads.AdView(activity, bannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adContainer.addView(fbBannerAds);
            com.facebook.ads.AdListener fbadListener = new com.facebook.ads.AdListener() {

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    if (bannerLoad == false) {
                        bannerLoad = true;
                        bannerads(activity, adContainer, activity.getResources().getString(R.string.admobbanner1), 0);
                    }
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            };
            fbBannerAds.loadAd(fbBannerAds.buildLoadAdConfig().withAdListener(fbadListener).build());
        }

    }

    private com.google.android.gms.ads.AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the pixel width to dp, truncating. For example, 1080px at density 2.625 gives
        // 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * When both storage permissions are already granted, albums load at once. Otherwise the
     * request uses code 1, which onRequestPermissionsResult checks before loading.
     */
    public void permission() {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new ImageSelectActivity.GetBuckets().execute();
        } else {
            ActivityCompat.requestPermissions(ImageSelectActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , 1);
        }
    }

    public void checkimage() {
        // Opens its own cursor only to count picks and closes it right away, so selImages keeps
        // its position.
        Cursor cursor = manager.getcropimages();
        if (cursor.getCount() > 0) {
            img_check.setVisibility(View.VISIBLE);
        } else {
            img_check.setVisibility(View.GONE);
        }
        cursor.close();
    }

    @Override
    public void onBackPressed() {
        // Unity is told nothing changed before the activity unwinds. This runs for the back arrow,
        // the system back key and the check == 1 pass-through.
        UnityPlayer.UnitySendMessage("SelectImage", "OnNotChangeInImage", "hello");
        super.onBackPressed();
        finish();
    }

    /**
     * Runs on the main thread from GetBuckets.onPostExecute. With no albums, both adapters are
     * attached empty and no image query is started.
     */
    public void setAlbums() {
        if (albumpaths.size() > 0) {
            albumname = albums.get(0);
            album_position = 0;
        }
        albumAdapter = new AlbumAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        albumRecycler.setLayoutManager(layoutManager);
        albumRecycler.setAdapter(albumAdapter);

        imageAdapter = new ImageAdapter();
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        imageRecycler.setLayoutManager(gridLayoutManager);
        imageRecycler.setAdapter(imageAdapter);
        if (albumpaths.size() > 0) {
            album_position = 0;
            RefreshAlBum();
        }
    }

    public void RefreshAlBum() {
        // Uses the folder path at album_position as the filter, so it needs a non-empty albumpaths
        // with album_position in range.
        new ImageSelectActivity.GetImagesFromBucket().execute(albumpaths.get(album_position));
    }

    public String getfilepath() {
        // Appending the current time in milliseconds gives each crop its own output file in the
        // cropped-images folder.
        imagepath = AndroidPlugin.GetCroppedPath() + System.currentTimeMillis() + ".png";
        return imagepath;
    }

    /**
     * A cursor is a snapshot, so selImages is re-queried after every table change. Both adapters
     * are notified: the strip changes contents, and grid cells change their picked overlay.
     */
    public void refresh() {
        checkimage();
        if (selImages != null) {
            selImages.close();
        }
        selImages = manager.getcropimages();
        adapter.notifyDataSetChanged();
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Handles one row per call. Rows where checkcropedpimages(id) is true launch UCrop and return,
     * and onActivityResult stores the output and calls back in. Other rows are skipped by calling
     * itself with first already false. Column 0 is the row key, 1 the source path and 2 the value
     * updatecropimages stored.
     */
    public void croptask() {
        if (first == true) {
            first = false;
            // With an empty table, moveToFirst fails and nothing further happens; the activity
            // stays open.
            if (cropimages.moveToFirst()) {
                if (manager.checkcropedpimages(cropimages.getInt(0))) {
                    Uri uri = Uri.fromFile(new File(cropimages.getString(1)));
                    UCrop.Options options = new UCrop.Options();
                    options.setRootViewBackgroundColor(Color.parseColor("#002270"));
                    options.setLogoColor(Color.parseColor("#FFEE8516"));
                    options.setStatusBarColor(Color.parseColor("#000000"));
                    options.setActiveWidgetColor(Color.parseColor("#000000"));
                    options.setActiveControlsWidgetColor(Color.parseColor("#FFEE8516"));
                    options.setToolbarColor(Color.parseColor("#000000"));
                    options.setToolbarWidgetColor(Color.parseColor("#FFFFFF"));
                    // The crop is fixed at a 9:16 aspect ratio and written to a new file from
                    // getfilepath.
                    UCrop.of(uri, Uri.parse(getfilepath())).withAspectRatio(9, 16).withOptions(options).start(ImageSelectActivity.this);
                } else {
                    // first is already false here, so this call moves on to the next row.
                    croptask();
                }
            }
        } else {
            if (cropimages.moveToNext()) {
                if (manager.checkcropedpimages(cropimages.getInt(0))) {
                    Uri uri = Uri.fromFile(new File(cropimages.getString(1)));
                    UCrop.Options options = new UCrop.Options();
                    options.setRootViewBackgroundColor(Color.parseColor("#002270"));
                    options.setLogoColor(Color.parseColor("#FFEE8516"));
                    options.setStatusBarColor(Color.parseColor("#000000"));
                    options.setActiveWidgetColor(Color.parseColor("#000000"));
                    options.setActiveControlsWidgetColor(Color.parseColor("#FFEE8516"));
                    options.setToolbarColor(Color.parseColor("#000000"));
                    options.setToolbarWidgetColor(Color.parseColor("#FFFFFF"));
                    UCrop.of(uri, Uri.parse(getfilepath())).withAspectRatio(9, 16).withOptions(options).start(ImageSelectActivity.this);
                } else {
                    croptask();
                }
            } else {
                // The cursor is reopened because the one just walked predates the column-2 updates
                // made after each crop.
                if (cropimages != null) {
                    cropimages.close();
                }
                cropimages = manager.getcropimagesAsc();
                AndroidPlugin.android_2 = false;
                // One row goes to GetSelectedImgPath. Several rows are joined with '?' and the
                // trailing '?' is dropped: paths a, b, c build "a?b?c?", which is sent as "a?b?c".
                if (cropimages.getCount() == 1) {
                    cropimages.moveToFirst();
                    UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", cropimages.getString(2));
                } else {
                    String msg = "";
                    cropimages.moveToFirst();
                    do {
                        msg = msg.concat(cropimages.getString(2)).concat("?");
                    } while (cropimages.moveToNext());
                    UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedMultipleImagePath", msg.substring(0, msg.length() - 1));
                }
                // This path calls finish directly, not onBackPressed, so OnNotChangeInImage is not
                // sent after the paths.
                finish();
            }
        }
    }

    /**
     * Closes both cursors this activity owns, and clears the background's image request.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (selImages != null) {
            selImages.close();
        }
        if (cropimages != null) {
            cropimages.close();
        }
        // background is unset when onCreate left early for the pass-through.
        if (background != null && AndroidPlugin.isValidContextForGlide(getApplicationContext())) {
            Glide.with(getApplicationContext()).clear(background);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            manager.updatecropimages(cropimages.getInt(0), UCrop.getOutput(data).toString().replaceAll("file://", ""));
            croptask();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The walk stops here as well, with no row updated and croptask not called again.
            UCrop.getError(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Album loading starts once two results come back for request code 1.
        if (grantResults.length == 2 && requestCode == 1) {
            new ImageSelectActivity.GetBuckets().execute();
        }
    }

    /**
     * Strip of picked images. Each adapter position maps to the same row position in selImages.
     */
    public class CropImageAdapter extends RecyclerView.Adapter<CropImageAdapter.Holder> {

        @NonNull
        @Override
        public CropImageAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CropImageAdapter.Holder(LayoutInflater.
                    from(context).inflate(R.layout.item_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final CropImageAdapter.Holder holder, final int position) {
            // The cursor is moved on every bind, because binds for other rows move the shared
            // cursor too.
            selImages.moveToPosition(position);
            // Numbers run downward across the strip: with four picks the badges read 4, 3, 2, 1.
            holder.tv_number.setText((selImages.getCount() - position) + "");
            Glide.with(context).load(R.drawable.ic_close).into(holder.imgdelete);
            Glide.with(context).load(selImages.getString(1)).into(holder.imageView);

            holder.imgdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cursor is moved back to the bound position at click time, since later
                    // binds will have moved it; the row's key is then deleted and refresh rebuilds
                    // both lists.
                    selImages.moveToPosition(position);
                    manager.removeselectedcropimages(selImages.getInt(0));
                    refresh();
                }
            });
        }

        @Override
        public int getItemCount() {
            return selImages.getCount();
        }

        public class Holder extends RecyclerView.ViewHolder {
            ImageView imageView, imgdelete;
            TextView tv_number;

            public Holder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.selected_image);
                imgdelete = itemView.findViewById(R.id.img_delete);
                tv_number = itemView.findViewById(R.id.tv_number);
            }
        }
    }

    /**
     * Three-column grid over the images list. Each cell shows its picked state and fades in the
     * first time its position is bound.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

        private boolean on_attach = true;
        long DURATION = 500;

        @NonNull
        @Override
        public ImageAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageAdapter.Holder(LayoutInflater.
                    from(context).inflate(R.layout.item_gallery_image, parent, false));
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    on_attach = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        public class Holder extends RecyclerView.ViewHolder {
            ImageView imageView;
            CardView rl;
            RelativeLayout midrl;

            public Holder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.album_image);
                rl = itemView.findViewById(R.id.gallery_rl);
                midrl = itemView.findViewById(R.id.middle_rl);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final ImageAdapter.Holder holder, final int position) {
            Glide.with(context).load(images.get(position)).placeholder(R.drawable.logo).into(holder.imageView);
            // Each cell is an imgwidth square with margin on every side, which is why onCreate
            // subtracts six margins per row.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgwidth, imgwidth);
            params.setMargins(margin, margin, margin, margin);
            holder.rl.setLayoutParams(params);
            if (manager.checkcropimages(images.get(position))) {
                holder.midrl.setVisibility(View.VISIBLE);
            } else {
                holder.midrl.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Cursor cursor = manager.getcropimages();
                    // Picks are capped at six. Below six a new path is inserted; at six or more,
                    // removelastcropimages runs before the insert. A path already picked is
                    // ignored in both branches.
                    if (cursor.getCount() < 6) {
                        if (!manager.checkcropimages(images.get(position))) {
                            manager.insertcropimages(images.get(position), "", 0);
                            refresh();
                        }
                    } else {
                        if (!manager.checkcropimages(images.get(position))) {
                            manager.removelastcropimages();
                            manager.insertcropimages(images.get(position), "", 0);
                            refresh();
                        }
                    }
                    cursor.close();
                }
            });


            // A position fades in only until insertanims records it, so rebinding while scrolling
            // does not replay the fade.
            if (!manager.checkanims(position)) {
                setAnimation(holder.itemView, position);
            }
        }

        private void setAnimation(View viewToAnimate, int position) {
            // The position is recorded before animating, so a rebind during the fade does not
            // start a second one.
            manager.insertanims(position);
            viewToAnimate.setAlpha(0f);
            AnimatorSet animatorSet = new AnimatorSet();
            // The visible fade runs alpha from 0 through 0.5 to 1 over DURATION milliseconds.
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewToAnimate, "alpha", 0f, 0.5f, 1f);
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(viewToAnimate, "alpha", 0f);
            animatorAlpha.start();
            animator.setDuration(DURATION);
            animatorSet.play(animator);
            animator.start();
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    /**
     * Horizontal tab strip with one tab per album name. Tapping a tab moves the highlight and
     * reloads the grid.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
        @NonNull
        @Override
        public AlbumAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_album_name, parent, false));
        }

        public class Holder extends RecyclerView.ViewHolder {
            TextView album_name;
            ImageView album_back;
            RelativeLayout tab_border;

            public Holder(@NonNull View itemView) {
                super(itemView);
                tab_border = itemView.findViewById(R.id.tab_border);
                album_name = itemView.findViewById(R.id.album_name);
                album_back = itemView.findViewById(R.id.album_back);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumAdapter.Holder holder, final int position) {
            holder.album_name.setTextColor(getResources().getColor(R.color.black));

            // A bucket with no display name is labelled "Images".
            if (albums.get(position) != null) {
                holder.album_name.setText(albums.get(position));
            } else {
                holder.album_name.setText("Images");
            }

            if (album_position == position && albumname.equalsIgnoreCase(albums.get(position))) {
                holder.tab_border.setVisibility(View.VISIBLE);
            } else {
                holder.tab_border.setVisibility(View.GONE);
            }
            holder.album_name.setSelected(true);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the current tab does nothing. Otherwise the old and new tabs are
                    // redrawn so the border moves, and the grid reloads for the new album.
                    if (position != album_position) {
                        albumname = albums.get(position);
                        notifyItemChanged(album_position);
                        album_position = position;
                        notifyItemChanged(album_position);
                        RefreshAlBum();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }

    /**
     * Loads the paths of one album's images off the main thread and swaps them into the grid.
     */
    private class GetImagesFromBucket extends AsyncTask<String, Integer, ArrayList<String>> {
        public GetImagesFromBucket() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(ArrayList<String> result) {
            // Replaces the shared list in place, resets the fade record, and scrolls back to the
            // top so the new album starts at its first image.
            images.clear();
            images.addAll(result);
            manager.removeanims();
            imageAdapter.notifyDataSetChanged();
            imageRecycler.scrollToPosition(0);
        }

        /**
         * Fills a new list on the background thread. onPostExecute puts it into the shared images
         * list on the main thread, where the grid reads it, and tells the adapter.
         */
        protected ArrayList<String> doInBackground(String... bucketname) {
            ArrayList<String> found = new ArrayList<>();
            Uri uriExternal = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String albumPath = bucketname[0];
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
            // The Video constants name the same shared media columns as the Images ones. LIKE
            // "%path%" matches every image whose path contains the folder path, including files in
            // subfolders, and results come newest first.
            Cursor cursor = getContentResolver().query(uriExternal, projection, MediaStore.Images.Media.DATA + " like ? ", new String[]{"%" + albumPath + "%"}, "date_added DESC");
            try {
                // A null cursor, or any failure while reading, ends up in the catch block. The
                // list is then left as filled so far, and the cursor is closed there.
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        found.add(path);
                    } while (cursor.moveToNext());
                }

                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            }
            return found;
        }
    }

    /**
     * Scans all external images once and builds one album entry per bucket id in the shared lists,
     * which setAlbums then shows.
     */
    private class GetBuckets extends AsyncTask<String, Integer, String> {
        public GetBuckets() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(String result) {
            setAlbums();
        }

        protected String doInBackground(String... str) {
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            HashMap<Long, String> album_hash = new HashMap<>();
            String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN};
            // An empty selection with no arguments returns every image, sorted newest date taken
            // first.
            Cursor cursor = context.getContentResolver().query(images, projection, "", null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                        String albumimage = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        // Keeps the file path up to the last "name/" and appends "name/" again.
                        // For example, "/sdcard/DCIM/Camera/a.jpg" with name "Camera" gives
                        // "/sdcard/DCIM/Camera/". If the name is not in the path, substring throws
                        // and the catch ends the scan with the albums found so far.
                        String folderpath = albumimage.substring(0, (albumimage.lastIndexOf(albumName.concat("/")))).concat(albumName + "/");
                        Long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                        String bName = album_hash.get(albumId);
                        // The first row for each bucket id wins. Since rows come newest first,
                        // each album's image is its newest, and tabs are ordered by their newest
                        // image.
                        if (bName == null) {
                            albumimages.add(albumimage);
                            albumpaths.add(folderpath);
                            albums.add(albumName);
                            album_hash.put(albumId, albumName);
                        }
                    } while (cursor.moveToNext());

                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The return value is unused; onPostExecute builds the UI from the shared lists filled
            // here.
            return "";
        }
    }
}
