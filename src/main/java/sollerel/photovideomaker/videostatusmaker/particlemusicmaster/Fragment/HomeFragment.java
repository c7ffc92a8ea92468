/*
 * Home screen fragment that shows a horizontal row of category tabs above a two-column grid of
 * themes, both read from a local database, with banner, interstitial and native ads added around
 * them. onViewCreated builds the tab adapter. About 100 ms later setTabs fills six parallel tab
 * lists. Binding or clicking a tab sets cat_id and starts AsynkSetRecycler, which reads that
 * category's themes in the background and then, on the main thread, replaces the shared themes
 * list and installs a new ThemeThumbnailAdapter. Native ads collect in mNativeAds through AdMob
 * and AdsHelper callbacks, and insertAdsInMenuItems splices them into themes. Tapping a downloaded
 * theme makes it current and shows an interstitial; after the ad is dismissed, or straight away
 * when none is loaded, AndroidPlugin.getTheme runs and the host activity finishes.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity.MainHomeActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.dialog.DialogDownloadTheme;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.model.Favorite;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.Theme;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.AdsHelper;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Pref;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements AdsHelper.OnAdsListner, AdsHelper.OnNativeAdsListner, FragmentCategory.OpenPreviewScreen {
    RecyclerView category_recycler;
    /**
     * Static, so it holds the grid of the most recently created view; AsynkSetRecycler sets its
     * layout manager and adapter on every load.
     */
    public static RecyclerView theme_recycler;
    public CategoryAdapter adapter;
    Context context;
    public ThemeThumbnailAdapter themeThumbnailAdapter;
    /**
     * cat_id is the category the next AsynkSetRecycler reads; it is set from a tab position on
     * every tab bind and tab click. width is recomputed in each AsynkSetRecycler constructor as
     * screen width minus 30 dp.
     */
    public int cat_id, width;
    /**
     * These six lists are indexed by tab position; CategoryAdapter.addTab appends one entry to
     * each so they stay the same length.
     */
    public ArrayList<Integer> tabCategoryIds = new ArrayList<>();
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<String> tabBackgrounds = new ArrayList<>();
    public ArrayList<String> tabSelectedBackgrounds = new ArrayList<>();
    public ArrayList<String> tabIcons = new ArrayList<>();
    public ArrayList<String> tabSelectedIcons = new ArrayList<>();
    DatabaseManager manager;
    ImageButton search;
    EditText search_edit;
    // The watcher this view added to the activity's search box; taken off again with the view.
    TextWatcher searchWatcher;
    CardView search_layout;
    public boolean end = false;
    Toolbar toolbar;
    RelativeLayout rl_toolbar;
    ImageView iv_moreapps;
    LinearLayout ll_homesetting;
    /**
     * Backing list of the theme grid, mixing Theme rows with UnifiedNativeAd and Facebook NativeAd
     * objects; ThemeThumbnailAdapter picks a view type for each entry with instanceof.
     */
    List<Object> themes = new ArrayList<Object>();
    AdView admobBannerAds;
    com.facebook.ads.AdView fbBannerAds;
    RelativeLayout bannerAdContainer;
    /**
     * One-shot flag for the banner fallback: the first failure switches networks once, and any
     * later failure leaves the container as it is instead of bouncing between networks.
     */
    boolean bannerLoad = false;
    private AdLoader adLoader;
    /**
     * Native ads gathered from both networks, in arrival order, until NUMBERS_OF_NATIVEADS is
     * reached; insertAdsInMenuItems reads them from here.
     */
    private List<Object> mNativeAds = new ArrayList<>();
    /**
     * Target count of native ads: it is both the AdMob batch size and the point where the Facebook
     * chain stops asking for more.
     */
    int NUMBERS_OF_NATIVEADS = 5;
    public FrameLayout frameLayout;
    /**
     * Filled by the AdsHelper callbacks; showInterstitialAds treats null as "not loaded" and falls
     * through to the next option.
     */
    private InterstitialAd admobinterstitialAd = null;
    private com.facebook.ads.InterstitialAd fbinterstitialAd = null;

    public HomeFragment() {
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the adapters, Glide calls and the later cast to MainHomeActivity; it stays the
        // host activity for as long as the fragment is attached.
        this.context = context;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AndroidPlugin.setContext(getActivity());

        // This database helper is used for the category and theme queries here;
        // ThemeThumbnailAdapter builds its own.
        manager = new DatabaseManager(getActivity());

        category_recycler = view.findViewById(R.id.category_recycler);
        theme_recycler = view.findViewById(R.id.theme_recycler);

        // These views are looked up in the activity, not in the fragment's layout, so the host
        // activity's layout has to contain them. Otherwise the calls below throw a
        // NullPointerException.
        iv_moreapps = getActivity().findViewById(R.id.iv_moreapps);
        ll_homesetting = getActivity().findViewById(R.id.ll_homesetting);

        iv_moreapps.setVisibility(View.GONE);
        ll_homesetting.setVisibility(View.VISIBLE);

        rl_toolbar = getActivity().findViewById(R.id.rl_toolbar);
        rl_toolbar.setVisibility(View.GONE);

        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setBackground(getResources().getDrawable(R.drawable.home_toolbar));

        // Category tabs scroll horizontally in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        category_recycler.setHasFixedSize(true);
        category_recycler.setLayoutManager(linearLayoutManager);
        adapter = new CategoryAdapter();
        category_recycler.setAdapter(adapter);

        // setTabs runs about 100 ms later on the main thread's message queue instead of right
        // away. Until then the tab adapter reports zero items, so nothing is bound and no theme
        // load starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setTabs();
            }
        }, 100);

        search_layout = getActivity().findViewById(R.id.search_layout);
        search = getActivity().findViewById(R.id.search);
        // The search button only moves focus into the activity's search box.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edit.requestFocus();
            }
        });

        search_edit = getActivity().findViewById(R.id.search_edit);
        // Enter does the same nothing whether the text is empty or not. Returning false leaves
        // every key event to the EditText's default handling.
        search_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String value = search_edit.getText().toString();
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            if (value.equalsIgnoreCase("")) {
                            } else {
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // The watcher is kept in searchWatcher because the EditText belongs to the activity and
        // outlives this view; onDestroyView removes it by that reference.
        search_edit.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = search_edit.getText().toString();
                if (value.equalsIgnoreCase("")) {
                } else {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Ads are requested only when a network is available. The banner starts with Facebook
        // (adstype 1), the interstitial is requested through AdsHelper with this fragment as
        // listener, and the AdMob native batch is started last.
        if (Utils.isNetworkAvailable(getActivity())) {
            bannerAdContainer = view.findViewById(R.id.bannerAdContainer);
            bannerads(getActivity(), bannerAdContainer, getResources().getString(R.string.fbbanner2), 1);
            new AdsHelper().interstitialAd(getActivity(), getResources().getString(R.string.fbinterstitial2), 1, this);
            loadNativeAds(getActivity());
        }
    }

    /**
     * Puts one banner into the container: adstype 0 is an AdMob adaptive banner and 1 is a 50 dp
     * Facebook banner; any other value just empties the container. On the first failure it calls
     * itself once with the other network. Example: fbbanner2 fails, bannerLoad becomes true and
     * admobbanner1 is tried; if that fails too, the guard stops there.
     */
    public void bannerads(Activity activity, RelativeLayout bannerAdContainer, String bannerAdsId, int adstype) {
        // Clearing first lets a fallback banner replace the one that failed instead of stacking
        // under it.
        bannerAdContainer.removeAllViews();
        if (adstype == 0) {
            admobBannerAds = new AdView(activity);
            admobBannerAds.setAdUnitId(bannerAdsId);
            bannerAdContainer.addView(admobBannerAds);
            admobBannerAds.setAdSize(getAdSize(activity));
            AdRequest adRequest = new AdRequest.Builder().build();
            admobBannerAds.loadAd(adRequest);
            // This listener is attached after loadAd is called; a failure is handled only if it is
            // reported through this listener.
            admobBannerAds.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (!bannerLoad) {
                        bannerLoad = true;
                        bannerads(activity, bannerAdContainer, activity.getResources().getString(R.string.fbbanner1), 1);
                    }
                }
            });

        } else if (adstype == 1) {
            // The unit id is passed in, so the same branch serves both the first attempt and the
            // fallback.
            fbBannerAds = new com.facebook.ads.AdView(activity, bannerAdsId, AdSize.BANNER_HEIGHT_50);
            bannerAdContainer.addView(fbBannerAds);
            com.facebook.ads.AdListener listener = new com.facebook.ads.AdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    if (!bannerLoad) {
                        bannerLoad = true;
                        bannerads(activity, bannerAdContainer, activity.getResources().getString(R.string.admobbanner1), 0);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            // Facebook banners take their listener through the load config rather than a setter.
            com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = fbBannerAds.buildLoadAdConfig().withAdListener(listener).build();
            fbBannerAds.loadAd(loadAdConfig);
        }
    }

    /**
     * Works out the banner width in dp from the display: pixel width divided by density,
     * truncated. Example: 1080 px at density 3.0 gives 360 dp, and the anchored adaptive size is
     * requested for that width in the current orientation.
     */
    private com.google.android.gms.ads.AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Adds one tab for each category row that has at least one theme row; categories without
     * themes never appear. Each per-category theme cursor is closed inside the loop, and the
     * adapter is refreshed once more at the end.
     */
    public void setTabs() {
        Cursor cursor = manager.featchCatagarytable();
        // An empty category table leaves the tab lists empty, so no tab binds and no theme grid is
        // ever loaded.
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("Id"));
                Cursor cursor_theme = manager.featchThemetable(id);
                if (cursor_theme.moveToFirst()) {
                    // Column mapping: Cat_img becomes the icon, selected_Cat_img the selected
                    // icon, Back_img the background and selected_Back_img the selected background.
                    addPage(cursor.getString(cursor.getColumnIndex("Cat_Name")),
                            cursor.getInt(cursor.getColumnIndex("Id")),
                            cursor.getString(cursor.getColumnIndex("Cat_img")),
                            cursor.getString(cursor.getColumnIndex("selected_Cat_img")),
                            cursor.getString(cursor.getColumnIndex("Back_img")),
                            cursor.getString(cursor.getColumnIndex("selected_Back_img")));
                }
                cursor_theme.close();
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the watcher added in onViewCreated from the activity-owned EditText, so it does
        // not keep referring to this destroyed view.
        search_edit.removeTextChangedListener(searchWatcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide is paused only when isValidContextForGlide accepts the activity.
        if (AndroidPlugin.isValidContextForGlide(getActivity())) {
            Glide.with(getActivity()).pauseRequests();
        }
    }

    /**
     * Appends one tab to all six lists through addTab and refreshes the tab row; setTabs calls
     * this once per category that has themes.
     */
    public void addPage(String name, int cat_id, String image, String selected_img, String back_img, String selected_back_img) {
        adapter.addTab(cat_id, name, image, selected_img, back_img, selected_back_img);
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the themes of cat_id into a new grid. The cursor is read in doInBackground and
     * everything that touches views or the shared themes list happens in onPostExecute.
     * AsyncTask.execute runs tasks one after another on the default serial executor, so loads
     * started by quick tab clicks finish in order.
     */
    public class AsynkSetRecycler extends AsyncTask<String, Void, String> {
        GridLayoutManager gridLayoutManager;
        Cursor cursor;
        DisplayMetrics dm;
        int margin;
        // The rows read in the background. The shared themes list changes only on the main thread.
        List<Object> loaded = new ArrayList<Object>();

        /**
         * Runs on the thread that creates the task, which is the main thread at both call sites.
         * margin is 1 dp in pixels, and width becomes screen width minus 30 dp. Example: 1080 px
         * at density 3 gives margin 3 and width 990.
         */
        public AsynkSetRecycler() {
            dm = context.getResources().getDisplayMetrics();
            margin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1, dm);
            width = (dm.widthPixels - (30 * margin));
        }

        @Override
        protected String doInBackground(String... params) {
            // cat_id is read when the background step starts, not when the task was created, so a
            // task queued behind another one loads whichever category was set last.
            cursor = manager.featchThemetable(cat_id);
            if (cursor.moveToFirst()) {
                do {
                    // Each theme row becomes one Theme; the Views and Likes columns stay strings
                    // and are parsed only when the row is bound.
                    Theme theme = new Theme(cursor.getInt(cursor.getColumnIndex("Id")),
                            cursor.getInt(cursor.getColumnIndex("Cat_Id")), 0,
                            cursor.getString(cursor.getColumnIndex("Theme_Name")),
                            cursor.getString(cursor.getColumnIndex("Thumnail_Big")),
                            cursor.getString(cursor.getColumnIndex("Thumnail_Small")),
                            cursor.getString(cursor.getColumnIndex("SoundFile")),
                            cursor.getString(cursor.getColumnIndex("sound_size")),
                            cursor.getString(cursor.getColumnIndex("GameobjectName")),
                            cursor.getInt(cursor.getColumnIndex("Theme_Id")),
                            cursor.getString(cursor.getColumnIndex("views")),
                            cursor.getString(cursor.getColumnIndex("likes")));
                    loaded.add(theme);
                } while (cursor.moveToNext());
            }
            // The result is not used; onPostExecute reads the loaded list instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The cursor is closed on the main thread after doInBackground has finished iterating
            // it. The grid's list is replaced here, so a later task never adds to an earlier one's.
            cursor.close();
            themes.clear();
            themes.addAll(loaded);
            // A new two-column grid and a new adapter are built on every load, so no state carries
            // over from the previous category's adapter.
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            // removeanims acts on the same animation record that setAnimation writes with
            // insertanims and onBindViewHolder checks with checkanims. It runs before the new
            // adapter starts binding.
            manager.removeanims();
            themeThumbnailAdapter = new ThemeThumbnailAdapter(context);
            theme_recycler.setLayoutManager(gridLayoutManager);
            theme_recycler.setAdapter(themeThumbnailAdapter);

            // Splices any native ads collected so far into the fresh list. Ads that arrive later
            // reach the grid through the ad callbacks, which call this method again.
            insertAdsInMenuItems();

        }
    }

    /**
     * Grid adapter over the fragment's themes list, with three view types chosen per entry: theme
     * card, AdMob native ad, or Facebook native ad.
     */
    public class ThemeThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Context context;
        /**
         * Cleared to false by the first scroll-state change seen after the adapter is attached.
         */
        public boolean on_attach = true;
        private static final int DEFAULT_VIEW_TYPE = 1;
        private static final int NATIVE_AD_VIEW_TYPE = 2;
        private static final int NATIVE_FBAD_VIEW_TYPE = 3;
        /**
         * A separate DatabaseManager from the fragment's; favorites, downloads and animation
         * records are all read and written through it.
         */
        DatabaseManager manager;

        public ThemeThumbnailAdapter(Context context) {
            this.manager = new DatabaseManager(context);
            this.context = context;
        }

        /**
         * The view type comes only from the runtime class of the entry at that position, so themes
         * and ads can sit anywhere in the list.
         */
        @Override
        public int getItemViewType(int position) {
            Object recyclerViewItem = themes.get(position);
            if (recyclerViewItem instanceof UnifiedNativeAd) {
                return NATIVE_AD_VIEW_TYPE;
            } else if (recyclerViewItem instanceof NativeAd) {
                return NATIVE_FBAD_VIEW_TYPE;
            }
            return DEFAULT_VIEW_TYPE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            RecyclerView.ViewHolder viewHolder;
            switch (viewType) {
                case NATIVE_AD_VIEW_TYPE:
                    View unifiedNativeLayoutView = inflater.inflate(
                            R.layout.adunified_mainhome,
                            parent, false);
                    viewHolder = new UnifiedNativeAdViewHolder(unifiedNativeLayoutView);
                    break;
                case NATIVE_FBAD_VIEW_TYPE:
                    unifiedNativeLayoutView = inflater.inflate(
                            R.layout.item_native_ad_container,
                            parent, false);
                    viewHolder = new AdHolder(unifiedNativeLayoutView);
                    break;
                default:
                    View view = inflater.inflate(R.layout.item_theme, parent, false);
                    viewHolder = new ViewHolder(view);
                    break;
            }
            return viewHolder;
        }

        /**
         * Records the position through insertanims, then fades the view's alpha from 0 through 0.5
         * to 1 over 500 ms with the first animator.
         */
        private void setAnimation(View viewToAnimate, int position) {
            manager.insertanims(position);

            if (!on_attach) {
            }
            viewToAnimate.setAlpha(0);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewToAnimate, "alpha", 0f, 0.5f, 1.0f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(viewToAnimate, "alpha", 0f);
            animator2.start();
            animator.setDuration(500);
            animatorSet.play(animator);
            animator.start();
        }

        /**
         * Every scroll-state change, whether dragging, settling or idle, sets on_attach to false.
         */
        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    on_attach = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }

        /**
         * Each view type is bound inside its own try/catch that only prints the stack trace. If a
         * row throws partway through, the rest of that row's binding is skipped and the holder
         * keeps whatever it showed before.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            int viewType = getItemViewType(position);
            switch (viewType) {
                case DEFAULT_VIEW_TYPE:
                    try {
                        final ViewHolder viewHolder = (ViewHolder) holder;

                    // Gives the thumbnail a 4 dp margin on every side.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.ivthumb.getLayoutParams();
                    params.setMargins((int) Utils.convertDpToPixel(4, context), (int) Utils.convertDpToPixel(4, context),
                            (int) Utils.convertDpToPixel(4, context), (int) Utils.convertDpToPixel(4, context));
                    viewHolder.ivthumb.requestLayout();

                    ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) viewHolder.CardMain.getLayoutParams();

                    // With two columns and one span per item, even positions are in the left
                    // column. Outer edges get 6 dp and inner edges 3 dp, so the two 3 dp inner
                    // margins add up to the same 6 dp between columns. Example: position 0 gets
                    // left 6, right 3; position 1 gets left 3, right 6.
                    if (position % 2 == 0){
                        cardParams.setMargins((int) Utils.convertDpToPixel(6, context), (int) Utils.convertDpToPixel(3, context),
                                (int) Utils.convertDpToPixel(3, context), (int) Utils.convertDpToPixel(3, context));
                    }else {
                        cardParams.setMargins((int) Utils.convertDpToPixel(3, context), (int) Utils.convertDpToPixel(3, context),
                                (int) Utils.convertDpToPixel(6, context), (int) Utils.convertDpToPixel(3, context));
                    }

                    viewHolder.CardMain.requestLayout();


                    // This cast holds because only Theme entries get DEFAULT_VIEW_TYPE.
                    Theme theme = (Theme) themes.get(position);
                    viewHolder.themename.setText(theme.Theme_Name);
                    // Selecting the TextView is what starts a marquee when its layout sets one up.
                    viewHolder.themename.setSelected(true);

                    // The heart icon is read from the favorites table on every bind, so a rebind
                    // after a toggle shows the stored state.
                    if (CheckFavorite(theme.Id)) {
                        Glide.with(context).load(R.drawable.ic_heart_fill_buttonn).placeholder(R.drawable.ic_heart_fill_buttonn).centerInside().into(viewHolder.favorite);
                    } else {
                            Glide.with(context).load(R.drawable.ic_heart_blank_buttonn).placeholder(R.drawable.ic_heart_blank_buttonn).centerInside().into(viewHolder.favorite);

                    }

                    if (AndroidPlugin.isValidContextForGlide(context)) {
                        // The placeholder colour cycles through six colours by position. Example:
                        // position 7 gives 7 % 6 = 1 and uses home_cat_2 while the small thumbnail
                        // loads from BaseUrl plus its path.
                        switch (position % 6) {
                            case 0:
                                Glide.with(context).load(AndroidPlugin.BaseUrl + theme.Thumnail_Small).placeholder(R.color.home_cat_1).into(viewHolder.ivthumb);
                                break;
                            case 1:
                                Glide.with(context).load(AndroidPlugin.BaseUrl + theme.Thumnail_Small).placeholder(R.color.home_cat_2).into(viewHolder.ivthumb);
                                break;
                            case 2:
                                Glide.with(context).load(AndroidPlugin.BaseUrl + theme.Thumnail_Small).placeholder(R.color.home_cat_3).into(viewHolder.ivthumb);
                                break;
                            case 3:
                                Glide.with(context).load(AndroidPlugin.BaseUrl + theme.Thumnail_Small).placeholder(R.color.home_cat_4).into(viewHolder.ivthumb);
                                break;
                            case 4:
                                Glide.with(context).load(AndroidPlugin.BaseUrl + theme.Thumnail_Small).placeholder(R.color.home_cat_5).into(viewHolder.ivthumb);
                                break;
                            case 5:
                                Glide.with(context).load(AndroidPlugin.BaseUrl + theme.Thumnail_Small).placeholder(R.color.home_cat_6).into(viewHolder.ivthumb);
                                break;

                        }
                    }
                    // A null, empty or literal "null" count is shown as "0". Any other non-numeric
                    // text makes Long.parseLong throw, and the catch below then skips the download
                    // icon, the click listeners and the fade for that row.
                    viewHolder.view_txt.setText(Utils.convertShortString(Long.parseLong((theme.Views != null && !theme.Views.isEmpty()) && !theme.Views.equalsIgnoreCase("null") ? theme.Views : "0")));
                    viewHolder.like_txt.setText(Utils.convertShortString(Long.parseLong((theme.Likes != null && !theme.Likes.isEmpty()) && !theme.Likes.equalsIgnoreCase("null") ? theme.Likes : "0")));

                    // The icon shows "use" only when a download row exists and its stored image
                    // and sound URLs both match this theme's current Thumnail_Big and SoundFile. A
                    // missing row, or a theme whose URLs changed on the server, shows "download".
                    // Column 0 of the download cursor is the id passed to the URL checks.
                    if (manager.checktheme(theme.Id)) {
                        Cursor cursor = manager.getdownloads(theme.Id);
                        if (cursor.moveToFirst()) {
                            if (manager.checkthemeimageurl(cursor.getInt(0), theme.Thumnail_Big) && manager.checkthemesongurl(cursor.getInt(0), theme.SoundFile)) {
                                Glide.with(context).load(R.drawable.use).placeholder(R.drawable.use).into(viewHolder.ivdownload);
                            } else {
                                Glide.with(context).load(R.drawable.download).placeholder(R.drawable.download).into(viewHolder.ivdownload);
                            }
                        } else {
                            Glide.with(context).load(R.drawable.download).placeholder(R.drawable.download).into(viewHolder.ivdownload);
                        }
                        cursor.close();
                    } else {
                        Glide.with(context).load(R.drawable.download).placeholder(R.drawable.download).into(viewHolder.ivdownload);
                    }
                    // Toggles the favorite. Removing deletes the stored row; adding stores the
                    // serialized Theme and posts a like to the server. In both cases
                    // notifyDataSetChanged rebinds the rows, so the heart is reloaded from the
                    // database.
                    viewHolder.favorite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (CheckFavorite(theme.Id)) {
                                Glide.with(context).load(R.drawable.ic_heart_blank_button).placeholder(R.drawable.ic_heart_blank_button).centerInside().into(viewHolder.favorite);
                                manager.DeleteSingleFavorite(String.valueOf(theme.Id));
                                notifyDataSetChanged();
                            } else {
                                Glide.with(context).load(R.drawable.ic_heart_fill_button).placeholder(R.drawable.ic_heart_fill_button).centerInside().into(viewHolder.favorite);
                                Favorite favorite = new Favorite();
                                favorite.setVideo_id(String.valueOf(theme.Id));
                                favorite.setobject(Utils.ObjectToByte(theme));
                                manager.InsertFavorite(favorite);
                                notifyDataSetChanged();
                                // Arguments are URL, stored auth key, country code and theme id.
                                // The code is "1" when the stored country preference equals "India
                                // Standard Time" ignoring case, and "2" otherwise, including when
                                // the preference is missing.
                                new HttpPostRequestLike().execute(AndroidPlugin.UpdateLikes, Pref.getStringValue(context, "auth_key", ""), (Pref.getStringValue(context, "country", "").equalsIgnoreCase("India Standard Time")) ? "1" : "2", "" + theme.Id);
                            }
                        }
                    });

                    // Every tap first posts a view count. The theme becomes current only when the
                    // download row exists, both stored URLs match, and the files at the paths in
                    // columns 1 and 2 both exist; in every other case the download dialog opens.
                    viewHolder.CardMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position captured at bind time is stored in AndroidPlugin.recpos
                            // when the theme is opened.
                            int pos = position;
                            new HttpPostRequestView().execute(AndroidPlugin.UpdateViews, Pref.getStringValue(context, "auth_key", ""), (Pref.getStringValue(context, "country", "").equalsIgnoreCase("India Standard Time")) ? "1" : "2", "" + theme.Id);

                            if (manager.checktheme(theme.Id)) {
                                Cursor cursor = manager.getdownloads(theme.Id);
                                if (cursor.moveToFirst()) {
                                    if (manager.checkthemeimageurl(cursor.getInt(0), theme.Thumnail_Big) && manager.checkthemesongurl(cursor.getInt(0), theme.SoundFile)) {
                                        if (new File(cursor.getString(1)).exists() && new File(cursor.getString(2)).exists()) {
                                            // Columns 0 to 4 of the download row are passed on
                                            // together with the theme's Theme_Id, and then the
                                            // interstitial flow leads to the activity finishing.
                                            manager.setcurrenttheme(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), theme.Theme_Id);

                                            AndroidPlugin.recpos = pos;
                                            cursor.close();
                                            showInterstitialAds();
                                        } else {
                                            DownloadTheme(theme, viewHolder);
                                        }
                                    } else {
                                        DownloadTheme(theme, viewHolder);
                                    }
                                } else {
                                    DownloadTheme(theme, viewHolder);
                                }
                                cursor.close();
                            } else {
                                DownloadTheme(theme, viewHolder);
                            }
                        }
                    });

                    // Theme cards fade in only at positions not yet recorded through insertanims;
                    // the two ad cases below call setAnimation on every bind.
                    if (!manager.checkanims(position)) {
                        setAnimation(viewHolder.itemView, position);
                    }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case NATIVE_AD_VIEW_TYPE:
                    try {
                        // Native ads are read back from the same themes list that holds the Theme
                        // rows.
                        UnifiedNativeAd nativead = (UnifiedNativeAd) themes.get(position);
                        populateNativeAdView(nativead, ((UnifiedNativeAdViewHolder) holder).getAdView());
                        setAnimation(((UnifiedNativeAdViewHolder) holder).getAdView(), position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NATIVE_FBAD_VIEW_TYPE:
                    try {
                        NativeAd fbnativead = (NativeAd) themes.get(position);
                        // The Facebook layout is rebuilt into the holder's frame on every bind.
                        inflateAd(getActivity(), ((AdHolder) holder).frameLayout, fbnativead);
                        setAnimation(((AdHolder) holder).frameLayout, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Shows a non-cancelable download dialog. When it is dismissed, the icon is refreshed from
         * checktheme alone, without the URL comparison that onBindViewHolder makes.
         */
        public void DownloadTheme(Theme theme, final ViewHolder viewHolder) {
            final DialogDownloadTheme dialog = new DialogDownloadTheme(context, theme.Id, theme.SoundFile, theme.Thumnail_Big, theme.Theme_Name, theme.GameobjectName, theme.Theme_Id);
            dialog.setCancelable(false);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (manager.checktheme(theme.Id)) {
                        Glide.with(context).load(R.drawable.use).placeholder(R.drawable.use).into(viewHolder.ivdownload);
                    } else {
                        Glide.with(context).load(R.drawable.download).placeholder(R.drawable.download).into(viewHolder.ivdownload);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports zero when the list is null; otherwise the count includes the spliced-in ads.
            return (themes == null) ? 0 : themes.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivthumb, ivdownload, favorite;
            TextView themename, view_txt, like_txt;
            CardView CardMain;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ivdownload = itemView.findViewById(R.id.theme_download_image);
                favorite = itemView.findViewById(R.id.favorite);
                ivthumb = itemView.findViewById(R.id.theme_thumb_image);
                themename = itemView.findViewById(R.id.theme_video_name);
                CardMain = itemView.findViewById(R.id.theme_root_card);
                view_txt = itemView.findViewById(R.id.view_txt);
                like_txt = itemView.findViewById(R.id.like_txt);
            }
        }

        /**
         * True only when a favorite row comes back and its video id equals the id as a string; a
         * null result means not a favorite.
         */
        public boolean CheckFavorite(int id) {
            boolean check = false;
            Favorite favorite = manager.isFavorite(String.valueOf(id));
            if (favorite != null && String.valueOf(id).equals(favorite.getVideo_id())) {
                check = true;
            }
            return check;
        }

        /**
         * Holder for Facebook native ads; inflateAd fills native_frame on each bind.
         */
        public class AdHolder extends RecyclerView.ViewHolder {
            FrameLayout frameLayout;
            RelativeLayout mainView;

            AdHolder(View view) {
                super(view);
                mainView = view.findViewById(R.id.mainView);
                frameLayout = view.findViewById(R.id.native_frame);
            }
        }

        /**
         * Holder for AdMob native ads. The asset views are registered once here, and
         * populateNativeAdView fills them on each bind.
         */
        public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
            private UnifiedNativeAdView adView;

            public UnifiedNativeAdView getAdView() {
                return adView;
            }

            UnifiedNativeAdViewHolder(View view) {
                super(view);
                adView = view.findViewById(R.id.ad_view);

                // The MediaView will display a video asset if one is present in the ad, and the
                // first image asset otherwise.
                adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media));

                // Register the view used for each individual asset.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
            }
        }

        /**
         * Fills the registered asset views. Icon, price, store, rating and advertiser are hidden
         * when the ad leaves them null (price, store and advertiser also when empty) and shown
         * again otherwise, so a recycled view never keeps another ad's values. setNativeAd comes
         * last so the ad is bound to a view that is already filled.
         */
        private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();

            if (icon == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null || nativeAd.getPrice().equalsIgnoreCase("")) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null || nativeAd.getStore().equalsIgnoreCase("")) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null || nativeAd.getAdvertiser().equalsIgnoreCase("")) {
                adView.getAdvertiserView().setVisibility(View.GONE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            adView.setNativeAd(nativeAd);
        }


        private void inflateAd(Activity activity, FrameLayout frameLayout, NativeAd nativeAd) {

            // The ad is unregistered from any earlier view before it is registered again with the
            // new layout below.
            nativeAd.unregisterView();
            NativeAdLayout adView = new NativeAdLayout(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            frameLayout.setVisibility(View.VISIBLE);
            LinearLayout adContainer = (LinearLayout) inflater.inflate(R.layout.fbnativeads_mainhome, frameLayout, false);
            // A fresh ad layout replaces the frame's earlier one on every bind.
            frameLayout.removeAllViews();
            frameLayout.addView(adContainer);
            LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
            // The AdChoices view is inserted at index 0 of its container after the container is
            // emptied, so exactly one is shown per bind.
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adView);
            adChoicesContainer.removeAllViews();

            adChoicesContainer.addView(adOptionsView, 0);

            TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);

            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
            // call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Only the title and the call-to-action button are registered as clickable; the media
            // view is passed separately to registerViewForInteraction.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            nativeAd.registerViewForInteraction(
                    adContainer,
                    nativeAdMedia,
                    clickableViews);

        }

        /**
         * Posts a JSON body with auth_key, country and video_id (params 1 to 3) to the URL in
         * params[0], reading the response with 15 s connect and read timeouts. An IOException is
         * printed and the result stays null, and onPostExecute ignores the result either way.
         */
        public class HttpPostRequestView extends AsyncTask<String, Void, String> {
            public static final String REQUEST_METHOD = "POST";
            public static final int READ_TIMEOUT = 15000;
            public static final int CONNECTION_TIMEOUT = 15000;

            @Override
            protected String doInBackground(String... params) {
                String stringUrl = params[0];
                String result = null;
                String inputLine;
                try {
                    //Create a URL object holding our url
                    URL myUrl = new URL(stringUrl);
                    //Create a connection
                    HttpURLConnection connection = (HttpURLConnection)
                            myUrl.openConnection();
                    //Set methods and timeouts
                    connection.setRequestMethod(REQUEST_METHOD);
                    connection.setReadTimeout(READ_TIMEOUT);
                    connection.setConnectTimeout(CONNECTION_TIMEOUT);

                    connection.setRequestProperty("Accept", "application/json");

                    //Create JSONObject here
                    JSONObject jsonParam = new JSONObject();
                    try {
                        // A JSONException is only printed, and the body is then sent with
                        // whichever keys were already added.
                        jsonParam.put("auth_key", params[1]);
                        jsonParam.put("country", params[2]);
                        jsonParam.put("video_id", params[3]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //Write the JSON body
                    OutputStream outputStream = connection.getOutputStream();
                    OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
                    writer.write(jsonParam.toString());
                    writer.flush();
                    writer.close();
                    outputStream.close();

                    // getOutputStream has already opened the connection, so this connect call has
                    // no further effect.
                    connection.connect();

                    // Lines are joined without separators, so any line breaks in the response are
                    // dropped.
                    InputStreamReader streamReader = new
                            InputStreamReader(connection.getInputStream());
                    //Create a new buffered reader and String Builder
                    BufferedReader reader = new BufferedReader(streamReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    //Check if the line we are reading is not null
                    while ((inputLine = reader.readLine()) != null) {
                        stringBuilder.append(inputLine);
                    }
                    //Close our InputStream and Buffered reader
                    reader.close();
                    streamReader.close();
                    //Set our result equal to our stringBuilder
                    result = stringBuilder.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

            }
        }

        /**
         * Same request as HttpPostRequestView, used for likes: the favorite click passes
         * AndroidPlugin.UpdateLikes as the URL.
         */
        public class HttpPostRequestLike extends AsyncTask<String, Void, String> {
            public static final String REQUEST_METHOD = "POST";
            public static final int READ_TIMEOUT = 15000;
            public static final int CONNECTION_TIMEOUT = 15000;

            @Override
            protected String doInBackground(String... params) {
                String stringUrl = params[0];
                String result = null;
                String inputLine;
                try {
                    //Create a URL object holding our url
                    URL myUrl = new URL(stringUrl);
                    //Create a connection
                    HttpURLConnection connection = (HttpURLConnection)
                            myUrl.openConnection();
                    //Set methods and timeouts
                    connection.setRequestMethod(REQUEST_METHOD);
                    connection.setReadTimeout(READ_TIMEOUT);
                    connection.setConnectTimeout(CONNECTION_TIMEOUT);

                    connection.setRequestProperty("Accept", "application/json");

                    //Create JSONObject here
                    JSONObject jsonParam = new JSONObject();
                    try {
                        jsonParam.put("auth_key", params[1]);
                        jsonParam.put("country", params[2]);
                        jsonParam.put("video_id", params[3]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //Write the JSON body
                    OutputStream outputStream = connection.getOutputStream();
                    OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
                    writer.write(jsonParam.toString());
                    writer.flush();
                    writer.close();
                    outputStream.close();

                    connection.connect();

                    InputStreamReader streamReader = new
                            InputStreamReader(connection.getInputStream());
                    //Create a new buffered reader and String Builder
                    BufferedReader reader = new BufferedReader(streamReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    //Check if the line we are reading is not null
                    while ((inputLine = reader.readLine()) != null) {
                        stringBuilder.append(inputLine);
                    }
                    //Close our InputStream and Buffered reader
                    reader.close();
                    streamReader.close();
                    //Set our result equal to our stringBuilder
                    result = stringBuilder.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

            }
        }

    }

    /**
     * Horizontal category tabs. The six parallel lists are filled together by addTab and must
     * stay the same length, because each position indexes all of them.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
        /**
         * The holder that last had the selected look applied. A click uses it to restore the
         * unselected images before marking the new tab.
         */
        Holder previousHolder = null;

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_home_tabs, parent, false));
        }

        /**
         * Loads the normal icon and background, then loads the selected ones over them when this
         * position equals AndroidPlugin.tabpos and records the holder. Both branches hide the
         * border and set the same white gradient on the title.
         */
        @Override
        public void onBindViewHolder(@NonNull final Holder holder, int position) {

            holder.tab_image.bringToFront();
            if (AndroidPlugin.isValidContextForGlide(context)) {
                Glide.with(context).load(Utils.getUrl(tabIcons.get(position))).into(holder.tab_image);
                Glide.with(context).load(Utils.getUrl(tabBackgrounds.get(position))).placeholder(R.drawable.cat_unselect).into(holder.card_back);
            }

            if (position != AndroidPlugin.tabpos) {
                holder.tab_border.setVisibility(View.GONE);

                holder.tab_name.getPaint().setShader(new LinearGradient(0, 0, 0, holder.tab_name.getTextSize(),
                        Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP));
            } else {
                previousHolder = holder;

                holder.tab_border.setVisibility(View.GONE);
                if (AndroidPlugin.isValidContextForGlide(context)) {
                    Glide.with(context).load(Utils.getUrl(tabSelectedIcons.get(position))).into(holder.tab_image);
                    Glide.with(context).load(Utils.getUrl(tabSelectedBackgrounds.get(position))).placeholder(R.drawable.cat_select).into(holder.card_back);
                }

                holder.tab_name.getPaint().setShader(new LinearGradient(0, 0, 0, holder.tab_name.getTextSize(),
                        Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP));

            }
            // AndroidPlugin.tabpos must be a valid index into tabCategoryIds, or this throws on
            // the first bind. Example: a tabpos of 4 left from an earlier screen with only 3 tabs
            // here fails.
            cat_id = tabCategoryIds.get(AndroidPlugin.tabpos);
            // Tab binds load the theme grid until its adapter exists; each load replaces the list.
            // Later loads come from tab clicks.
            if (themeThumbnailAdapter == null) {
                new AsynkSetRecycler().execute();
            }

            holder.tab_name.setText(tabTitles.get(position));
            // Titles longer than six characters scroll as an endless marquee. For example an
            // eight-letter title scrolls and a four-letter one stays still.
            if (tabTitles.get(position).length() > 6) {
                holder.tab_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.tab_name.setSingleLine(true);
                holder.tab_name.setMarqueeRepeatLimit(-1);
                holder.tab_name.setSelected(true);
            }
            // The old tab is restored using AndroidPlugin.tabpos before tabpos is overwritten, so
            // the unselected images come from the old index. The new tab is then marked, recpos is
            // reset to 0 and a fresh theme load starts for its category.
            holder.ll_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (previousHolder != null) {
                        if (AndroidPlugin.isValidContextForGlide(context)) {
                            Glide.with(context).load(Utils.getUrl(tabIcons.get(AndroidPlugin.tabpos))).into(previousHolder.tab_image);
                            Glide.with(context).load(Utils.getUrl(tabBackgrounds.get(AndroidPlugin.tabpos))).placeholder(R.drawable.cat_unselect).into(previousHolder.card_back);
                        }
                        previousHolder.tab_border.setVisibility(View.GONE);
                        previousHolder.tab_border.bringToFront();

                        previousHolder.tab_name.getPaint().setShader(new LinearGradient(0, 0, 0, previousHolder.tab_name.getTextSize(),
                                Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP));
                    }

                    previousHolder = holder;
                    AndroidPlugin.tabpos = position;
                    AndroidPlugin.recpos = 0;

                    if (AndroidPlugin.isValidContextForGlide(context)) {
                        Glide.with(context).load(Utils.getUrl(tabSelectedIcons.get(AndroidPlugin.tabpos))).into(previousHolder.tab_image);
                        Glide.with(context).load(Utils.getUrl(tabSelectedBackgrounds.get(AndroidPlugin.tabpos))).placeholder(R.drawable.cat_select).into(previousHolder.card_back);
                    }
                    previousHolder.tab_border.setVisibility(View.GONE);
                    previousHolder.tab_border.bringToFront();

                    previousHolder.tab_name.getPaint().setShader(new LinearGradient(0, 0, 0, previousHolder.tab_name.getTextSize(),
                            Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP));

                    cat_id = tabCategoryIds.get(position);
                    new AsynkSetRecycler().execute();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Tab count comes from the category-id list, which the doc comment above ties to the
            // other five lists.
            return tabCategoryIds.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            TextView tab_name;
            ImageView tab_image, card_back;
            LinearLayout ll_category;
            RelativeLayout tab_border;
            CardView home_tab_card;

            public Holder(@NonNull View itemView) {
                super(itemView);
                tab_border = itemView.findViewById(R.id.tab_border);
                tab_name = itemView.findViewById(R.id.tab_name);
                tab_image = itemView.findViewById(R.id.tab_image);
                card_back = itemView.findViewById(R.id.card_back);
                home_tab_card = itemView.findViewById(R.id.home_tab_card);
                ll_category = itemView.findViewById(R.id.ll_category);
            }
        }

        /**
         * Appends in the same order to all six lists, so index n in each list describes the n-th
         * tab.
         */
        public void addTab(int cat_id, String title, String cat_img, String selected_cat_img, String bg_img, String selected_bg_img) {
            tabCategoryIds.add(cat_id);
            tabTitles.add(title);
            tabIcons.add(cat_img);
            tabSelectedIcons.add(selected_cat_img);
            tabBackgrounds.add(bg_img);
            tabSelectedBackgrounds.add(selected_bg_img);
        }

    }

    /**
     * Requests a batch of NUMBERS_OF_NATIVEADS AdMob native ads. Each loaded ad is appended to
     * mNativeAds, and once the loader stops loading the ads are spliced into the grid. On failure,
     * while the home activity is active and the loader has stopped, fewer than the target starts
     * the Facebook chain in onAdsLoaded(NativeAd); otherwise the ads are spliced.
     */
    private void loadNativeAds(Activity activity) {

        AdLoader.Builder builder = new AdLoader.Builder(activity,
                activity.getString(R.string.admobnative2));
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        mNativeAds.add(unifiedNativeAd);
                        // Splicing waits until the whole batch is finished, so ads loaded earlier
                        // in the same batch are not spliced one at a time.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        if (MainHomeActivity.active) {
                            if (!adLoader.isLoading()) {
                                if (mNativeAds.size() < NUMBERS_OF_NATIVEADS) {
                                    new AdsHelper().nativeAd(getActivity(), getResources().getString(R.string.fbnative1), 1, HomeFragment.this);
                                } else {
                                    insertAdsInMenuItems();
                                }
                            }
                        }
                    }
                }
        ).build();

        // Asks for up to five ads in one request.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBERS_OF_NATIVEADS);
    }

    /**
     * Keeps the AdMob interstitial; showInterstitialAds tries it before the Facebook one.
     */
    @Override
    public void onAdsLoaded(InterstitialAd interstitialAd) {
        admobinterstitialAd = interstitialAd;
    }

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd interstitialAd) {
        fbinterstitialAd = interstitialAd;
    }

    @Override
    public void onAdsFailedToLoad(int i) {

    }

    /**
     * Called from FragmentCategory, so opening a theme from there goes through the same
     * interstitial and finish flow.
     */
    @Override
    public void openPreviewScreen() {
        showInterstitialAds();
    }

    /**
     * Does the same as the branch of showInterstitialAds that runs when no ad is loaded, so the
     * theme opens whether or not an ad was shown.
     */
    @Override
    public void onAdsDismissed() {
        AndroidPlugin.tclickcount++;
        AndroidPlugin.getTheme();
        ((MainHomeActivity) context).finish();
    }

    /**
     * Tries the AdMob interstitial, then a Facebook one that is loaded and not invalidated; with
     * neither, it counts the click, calls getTheme and finishes the activity at once. The host
     * must be MainHomeActivity, or the cast throws a ClassCastException.
     */
    public void showInterstitialAds() {
        if (admobinterstitialAd != null && admobinterstitialAd.isLoaded()) {
            admobinterstitialAd.show();
        } else if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && !fbinterstitialAd.isAdInvalidated()) {
            fbinterstitialAd.show();
        } else {
            AndroidPlugin.tclickcount++;
            AndroidPlugin.getTheme();
            ((MainHomeActivity) context).finish();
        }
    }


    /**
     * Each ad delivered through AdsHelper is appended, and another Facebook native ad is requested
     * until the count reaches five, when the ads are spliced. Example: AdMob delivers 2 and then
     * fails, so three Facebook requests run one after another, taking the count to 3, 4 and 5.
     */
    @Override
    public void onAdsLoaded(UnifiedNativeAd unifiedNativeAd) {
        if (MainHomeActivity.active) {
            mNativeAds.add(unifiedNativeAd);
            if (mNativeAds.size() < NUMBERS_OF_NATIVEADS) {
                new AdsHelper().nativeAd(getActivity(), getResources().getString(R.string.fbnative1), 1, this);
            } else {
                insertAdsInMenuItems();
            }
        }
    }

    /**
     * Same chain for Facebook native ads; each success adds one ad and either asks for the next or
     * splices the ads in.
     */
    @Override
    public void onAdsLoaded(NativeAd nativeAd) {
        if (MainHomeActivity.active) {
            mNativeAds.add(nativeAd);
            if (mNativeAds.size() < NUMBERS_OF_NATIVEADS) {
                new AdsHelper().nativeAd(getActivity(), getResources().getString(R.string.fbnative1), 1, this);
            } else {
                insertAdsInMenuItems();
            }
        }

    }

    /**
     * When a Facebook request fails, the chain stops and whatever ads were collected are spliced
     * in, provided there is at least one.
     */
    @Override
    public void onAdsFailed() {
        if (MainHomeActivity.active) {
            if (mNativeAds.size() > 0) {
                insertAdsInMenuItems();
            }
        }
    }

    /**
     * Splices ads into the theme list at steps of offset, starting at position 8. With fewer than
     * 8 entries only the first ad is appended at the end. Both larger-size branches run the same
     * loop.
     */
    public void insertAdsInMenuItems() {
        if (themes == null) {
            return;
        }
        if (themes.size() == 0) {
            return;
        }

        // Nothing is inserted when no ad has been collected.
        if (mNativeAds != null && mNativeAds.size() < 1) {
            return;
        }
        // offset is entries divided by ads, plus one when there is more than one ad. Example: 30
        // themes and 5 ads give offset 7, so ads go in at 8, 15, 22 and 29. The fifth target, 36,
        // is past the list's size of 34 and is skipped.
        int offset = (themes.size() / mNativeAds.size()) + (mNativeAds.size() == 1 ? 0 : 1);
        int index = 8;
        // Example: with 5 themes the first ad becomes the sixth grid cell, at position 5.
        if (themes.size() < 8) {
            themes.add(mNativeAds.get(0));
        } else if (themes.size() > 40) {

            for (Object ad : mNativeAds) {
                // add(index, ad) needs index to be no larger than the size, so this check keeps
                // every insertion inside the list and skips ads whose turn lands past the end.
                if (themes.size() >= index) {
                    themes.add(index, ad);
                    index = index + offset;
                }
            }

        } else {
            for (Object ad : mNativeAds) {
                if (themes.size() >= index) {
                    themes.add(index, ad);
                    index = index + offset;
                }
            }
        }

        // themeThumbnailAdapter exists here: themes is filled only where AsynkSetRecycler builds it.
        themeThumbnailAdapter.notifyDataSetChanged();
    }

}
