/*
 * Adapter that lists favorite themes as cards. Binding fills each card's name and thumbnail, then
 * picks a "use" or "download" icon from what the DatabaseManager has stored for that theme.
 * Tapping the icon does one of two things. If the stored record, URL checks and both local files
 * hold up, it makes that theme current, shows an interstitial ad if one is loaded and finishes the
 * activity. Otherwise it opens the download dialog. The delete button asks for confirmation, then
 * removes the favorite from the database and from the shared videoList. The constructor starts the
 * interstitial load, and AdsHelper hands the loaded ad back through the OnAdsListner callbacks.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity.MainHomeActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog.DialogDownloadTheme;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.Theme;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.AdsHelper;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.List;

/**
 * Implements AdsHelper.OnAdsListner so the ad requested in the constructor is delivered back into
 * the two interstitial fields below.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.CustomViewHolder> implements AdsHelper.OnAdsListner{
    Activity activity;
    CardView searchView;
    LinearLayout no_data_found;
    List<Theme> videoList;
    RecyclerView recyclerView;
    DatabaseManager manager;
    /**
     * Both ad fields stay null until an onAdsLoaded callback fills them, and showInterstitialAds
     * treats null as "no ad".
     */
    private InterstitialAd admobinterstitialAd = null;
    private com.facebook.ads.InterstitialAd fbinterstitialAd = null;
    /**
     * Holds the most recently built delete dialog, which its Yes and No listeners dismiss through
     * this field.
     */
    AlertDialog alertDialog;
    Intent intent;

    public FavoriteAdapter(Activity activity,CardView searchView, LinearLayout no_data_found, RecyclerView recyclerView, List<Theme> videoList) {
        this.activity = activity;
        this.videoList = videoList;
        this.no_data_found = no_data_found;
        this.searchView = searchView;
        this.recyclerView = recyclerView;
        // Starts loading the interstitial early so it may be ready by the time a user taps "use"
        // on a theme.
        new AdsHelper().interstitialAd(activity, activity.getResources().getString(R.string.admobinterstitial2), 0, this);
        manager = new DatabaseManager(activity);

    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView only reuses a
     * holder for the same position and never across rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_favorite, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder customViewHolder, final int position) {

        // Gives the thumbnail an 8dp margin on every side, converted to pixels for the current
        // screen density.
        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) customViewHolder.ivthumb.getLayoutParams();
        params1.setMargins((int) Utils.convertDpToPixel(8,activity), (int) Utils.convertDpToPixel(8,activity), (int) Utils.convertDpToPixel(8,activity), (int) Utils.convertDpToPixel(8,activity));
        customViewHolder.ivthumb.requestLayout();

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) customViewHolder.CardMain.getLayoutParams();
        // Even and odd positions get mirrored card margins, 10dp on the outer side and 5dp
        // elsewhere; for example, position 3 is odd and gets left 5dp and right 10dp.
        if(position % 2 == 0){
            params.setMargins((int) Utils.convertDpToPixel(10,activity), (int) Utils.convertDpToPixel(5,activity), (int) Utils.convertDpToPixel(5,activity), (int) Utils.convertDpToPixel(5,activity));
        } else {
            params.setMargins((int) Utils.convertDpToPixel(5,activity), (int) Utils.convertDpToPixel(5,activity), (int) Utils.convertDpToPixel(10,activity), (int) Utils.convertDpToPixel(5,activity));
        }
        customViewHolder.CardMain.requestLayout();

        // A null entry skips the rest of the binding, so its card keeps whatever content its
        // layout gives it.
        final Theme video = videoList.get(position);
        if (video != null) {

            if (video.Theme_Name != null) {
                customViewHolder.themename.setText(video.Theme_Name);
            } else {
                // Falls back to a fixed label when the theme has no name; the delete dialog uses
                // the same fallback.
                customViewHolder.themename.setText("Sample Studio");
            }

            // Sets the selected state, which a TextView needs for marquee scrolling if its layout
            // uses that ellipsize mode.
            customViewHolder.themename.setSelected(true);

            // Skips the thumbnail load when the activity is not in a state Glide can use.
            if (AndroidPlugin.isValidContextForGlide(activity)) {

                // Cycles the placeholder colour every six rows; for example, position 8 gives 8 %
                // 6 = 2 and so home_cat_3.
                switch (position % 6) {
                    case 0:
                        Glide.with(activity)
                                .load(Utils.getUrl(video.Thumnail_Small))
                                .placeholder(R.color.home_cat_1)
                                .into(customViewHolder.ivthumb);
                        break;
                    case 1:
                        Glide.with(activity)
                                .load(Utils.getUrl(video.Thumnail_Small))
                                .placeholder(R.color.home_cat_2)
                                .into(customViewHolder.ivthumb);
                        break;
                    case 2:
                        Glide.with(activity)
                                .load(Utils.getUrl(video.Thumnail_Small))
                                .placeholder(R.color.home_cat_3)
                                .into(customViewHolder.ivthumb);
                        break;
                    case 3:
                        Glide.with(activity)
                                .load(Utils.getUrl(video.Thumnail_Small))
                                .placeholder(R.color.home_cat_4)
                                .into(customViewHolder.ivthumb);
                        break;
                    case 4:
                        Glide.with(activity)
                                .load(Utils.getUrl(video.Thumnail_Small))
                                .placeholder(R.color.home_cat_5)
                                .into(customViewHolder.ivthumb);
                        break;
                    case 5:
                        Glide.with(activity)
                                .load(Utils.getUrl(video.Thumnail_Small))
                                .placeholder(R.color.home_cat_6)
                                .into(customViewHolder.ivthumb);
                        break;
                }
            }

            // Shows the "use" icon only when a theme record exists, the cursor has a row, and both
            // the image and song URL checks pass for the id in column 0. Every other case shows
            // "download".
            if(manager.checktheme(video.Id)){
                Cursor cursor = manager.getdownloads(video.Id);
                if(cursor.moveToFirst()){
                    if(manager.checkthemeimageurl(cursor.getInt(0),video.Thumnail_Big) && manager.checkthemesongurl(cursor.getInt(0),video.SoundFile)) {
                        Glide.with(activity)
                                .load(R.drawable.use)
                                .placeholder(R.drawable.use)
                                .into(customViewHolder.ivdownload);
                    }
                    else {
                        Glide.with(activity)
                                .load(R.drawable.download)
                                .placeholder(R.drawable.download)
                                .into(customViewHolder.ivdownload);
                    }

                } else {
                    Glide.with(activity)
                            .load(R.drawable.download)
                            .placeholder(R.drawable.download)
                            .into(customViewHolder.ivdownload);
                }
                // The cursor is closed on every path where it was opened.
                cursor.close();
            }else {
                Glide.with(activity)
                        .load(R.drawable.download)
                        .placeholder(R.drawable.download)
                        .into(customViewHolder.ivdownload);
            }

            // Repeats the database checks at click time rather than trusting the icon, because a
            // download may have changed the stored state since the row was bound.
            customViewHolder.ivdownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(manager.checktheme(video.Id)){
                        Cursor cursor = manager.getdownloads(video.Id);
                        if(cursor.moveToFirst()){
                            if(manager.checkthemeimageurl(cursor.getInt(0),video.Thumnail_Big) && manager.checkthemesongurl(cursor.getInt(0),video.SoundFile)) {
                                // Beyond the URL checks, the files at the paths in columns 1 and 2
                                // must both exist on disk. If either is missing, the theme is
                                // downloaded again.
                                File file = new File(cursor.getString(1));
                                if (file.exists()) {
                                    File file1 = new File(cursor.getString(2));
                                    if (file1.exists()) {
                                        // Makes this theme current from the cursor's columns 0 to
                                        // 4 plus the theme's Theme_Id.
                                        manager.setcurrenttheme(cursor.getInt(0),cursor.getString(1)
                                                ,cursor.getString(2),cursor.getString(3)
                                                ,cursor.getString(4),video.Theme_Id);

                                        // Records which row was chosen in AndroidPlugin before the
                                        // activity may finish.
                                        AndroidPlugin.recpos = position;

                                        cursor.close();
                                        // Either shows an ad, in which case onAdsDismissed later
                                        // finishes the activity, or finishes it at once.
                                        showInterstitialAds();
                                    } else {
                                        DownloadTheme(video, customViewHolder);
                                    }
                                } else {
                                    DownloadTheme(video, customViewHolder);
                                }
                            }
                            else {
                                DownloadTheme(video, customViewHolder);
                            }

                        } else {
                            DownloadTheme(video, customViewHolder);
                        }
                        cursor.close();
                    } else {
                        DownloadTheme(video, customViewHolder);
                    }
                }
            });

            customViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the confirmation dialog from a custom layout; its title is hidden
                    // below and only the message is shown.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View alertLayout = inflater.inflate(R.layout.delete_dialog, null);
                    builder.setView(alertLayout);
                    alertDialog = builder.create();

                    Button btnNo = alertLayout.findViewById(R.id.btn_no);
                    Button btnYes = alertLayout.findViewById(R.id.btn_yes);
                    TextView title = alertLayout.findViewById(R.id.title);
                    TextView message = alertLayout.findViewById(R.id.message);
                    FrameLayout frameLayout = alertLayout.findViewById(R.id.ad_frame);

                    // Requests a native ad into the dialog's frame only when a network is
                    // available.
                    if (Utils.isNetworkAvailable(activity)) {
                        new AdsHelper().nativeAd(activity, frameLayout, activity.getResources().getString(R.string.admobnative1), 0);
                    }
                    message.setText("You want to remove \n " +
                            (video.Theme_Name != null ? video.Theme_Name : "Sample Studio")
                            + " \n from your favorites list?");
                    title.setVisibility(View.GONE);

                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes by the theme id as a string, then removes the list entry at
                            // the position captured when this row was bound.
                            manager.DeleteSingleFavorite(String.valueOf(video.Id));
                            videoList.remove(position);
                            // When the last favorite is removed, the search card and list are
                            // hidden and the empty-state layout is shown.
                            if (videoList.size() == 0) {
                                searchView.setVisibility(View.GONE);
                                no_data_found.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            // Rebinds every row, which also refreshes the positions captured by
                            // the click listeners.
                            notifyDataSetChanged();
                            alertDialog.dismiss();
                        }
                    });

                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    // Not cancelable, so only the Yes or No buttons close the dialog.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            });
        }
    }



    /**
     * Opens a non-cancelable download dialog for the theme and refreshes this row's icon when it
     * closes.
     */
    public void DownloadTheme(final Theme video ,final CustomViewHolder viewHolder){
        final DialogDownloadTheme dialogDownloadTheme = new DialogDownloadTheme(activity, video.Id, video.SoundFile, video.Thumnail_Big, video.Theme_Name, video.GameobjectName, video.Theme_Id);
        dialogDownloadTheme.setCancelable(false);
        dialogDownloadTheme.show();
        dialogDownloadTheme.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After the dialog closes, the icon depends only on whether a theme record now
                // exists. This is a looser test than the one used in binding.
                if(manager.checktheme(video.Id)) {
                    Glide.with(activity)
                            .load(R.drawable.use)
                            .placeholder(R.drawable.use)
                            .into(viewHolder.ivdownload);
                } else {
                    Glide.with(activity)
                            .load(R.drawable.download)
                            .placeholder(R.drawable.download)
                            .into(viewHolder.ivdownload);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is shared with the delete handler, so the count shrinks as favorites are
        // removed.
        return videoList.size();
    }

    /**
     * Replaces the list without notifying RecyclerView, so callers must trigger a refresh
     * themselves.
     */
    public void setdata(List<Theme> videoList) {
        this.videoList = videoList;
    }

    /**
     * Prefers the AdMob ad if it is loaded, then the Facebook ad if it is loaded and not
     * invalidated. With neither, it calls AndroidPlugin.getTheme and finishes straight away. The
     * cast requires the hosting activity to be a MainHomeActivity.
     */
    public void showInterstitialAds() {
        if (admobinterstitialAd != null && admobinterstitialAd.isLoaded()) {
            admobinterstitialAd.show();
        } else if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && !fbinterstitialAd.isAdInvalidated()) {
            fbinterstitialAd.show();
        } else {
            AndroidPlugin.getTheme();
            ((MainHomeActivity) activity).finish();
        }
    }

    /**
     * Failure is ignored; the ad fields stay null, so showInterstitialAds takes its no-ad path.
     */
    @Override
    public void onAdsFailedToLoad(int i) {

    }

    /**
     * Closing the ad leads to the same getTheme-and-finish step as the no-ad path.
     */
    @Override
    public void onAdsDismissed() {
        AndroidPlugin.getTheme();
        ((MainHomeActivity) activity).finish();
    }

    @Override
    public void onAdsLoaded(InterstitialAd ad) {
        // Stores the loaded AdMob ad for showInterstitialAds to show later.
        admobinterstitialAd = ad;
    }

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd ad) {
        // Stores the loaded Facebook ad, which showInterstitialAds checks only when no AdMob ad is
        // loaded.
        fbinterstitialAd = ad;
    }

    /**
     * Looks up the card's views once per holder so binding does not repeat findViewById calls.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView ivdownload, ivthumb, delete;
        TextView themename;
        CardView CardMain;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            ivdownload = itemView.findViewById(R.id.theme_download_image);
            ivthumb = itemView.findViewById(R.id.theme_thumb_image);
            themename = itemView.findViewById(R.id.theme_video_name);
            CardMain = itemView.findViewById(R.id.theme_root_card);
            delete = itemView.findViewById(R.id.img_delete);
        }
    }
}
