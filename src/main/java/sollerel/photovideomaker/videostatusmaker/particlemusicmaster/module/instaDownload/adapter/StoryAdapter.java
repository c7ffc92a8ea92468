/*
 * Shows one scrolling list that mixes user story entries with two kinds of native ads: Google
 * UnifiedNativeAd objects and Facebook NativeAd objects. getItemViewType picks a view type from
 * each element's runtime class. onCreateViewHolder inflates the matching layout and holder for
 * that type, and onBindViewHolder uses the same type to cast and fill it. Story rows send taps to
 * UserListInterface.userListClick. Ad rows are filled by populateNativeAdView (Google) or
 * inflateAd (Facebook). setData only swaps the list reference, so the caller has to trigger the
 * refresh.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.interfaces.UserListInterface;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.TrayModel;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    /**
     * Holds items of different classes side by side. Any element that is neither ad class is bound
     * as a TrayModel.
     */
    private List<Object> trayModelArrayList;
    private UserListInterface userListInterface;
    /**
     * The three type codes only need to be distinct from each other. They are what ties
     * getItemViewType, onCreateViewHolder and onBindViewHolder together.
     */
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private static final int NATIVE_FBAD_VIEW_TYPE = 3;

    public StoryAdapter(Activity c, List<Object> list, UserListInterface listInterface) {
        context = c;
        trayModelArrayList = list;
        userListInterface = listInterface;
    }

    /**
     * Replaces the backing list without calling any notify method, so rows stay stale until the
     * caller notifies the adapter.
     */
    public void setData(List<Object> list) {
        trayModelArrayList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The first matching instanceof check wins. For example, a Google UnifiedNativeAd gives 2,
        // a com.facebook.ads.NativeAd gives 3, and a TrayModel or any other object gives 1.
        Object recyclerViewItem = trayModelArrayList.get(position);
        if (recyclerViewItem instanceof UnifiedNativeAd) {
            return (NATIVE_AD_VIEW_TYPE);
        }else if (recyclerViewItem instanceof NativeAd) {
            return (NATIVE_FBAD_VIEW_TYPE);
        }
        return DEFAULT_VIEW_TYPE;
    }

    // Create new views (invoked by the layout manager)
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        // create a new view
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        // Unknown type codes fall through to the story layout, the same as DEFAULT_VIEW_TYPE.
        switch (viewType) {
            case NATIVE_AD_VIEW_TYPE:
                View unifiedNativeLayoutView = layoutInflater.inflate(
                        R.layout.ad_instaunifiedhome, parent, false);
                return new UnifiedNativeAdViewHolder(unifiedNativeLayoutView);

            case NATIVE_FBAD_VIEW_TYPE:
                view = layoutInflater.inflate(R.layout.item_native_ad_container, parent, false);
                return new AdHolder(view);

            case DEFAULT_VIEW_TYPE:
            default:
                view = layoutInflater.inflate(R.layout.item_story, parent, false);
                return new ViewHolder(view);
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 final int position) {

        // The type is derived again from the current element, so each cast below matches the
        // holder class that onCreateViewHolder built for that type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
                // Any exception here, such as a failed cast or a TrayModel without a user, is
                // swallowed. The recycled row then keeps whatever text and image it showed before.
                try {
                    final ViewHolder viewHolder = (ViewHolder) holder;
                    final TrayModel item = (TrayModel) trayModelArrayList.get(position);

                    // Each label is a string resource, a single space, then the field value. For a
                    // full name "Ann", this shows the real_name resource, a space, then "Ann".
                    viewHolder.real_name.setText(context.getResources().
                            getString(R.string.real_name) + " " +
                            item.getUser().getFull_name());

                    viewHolder.user_name.setText(context.getResources().
                            getString(R.string.user_name) + " " +
                            item.getUser().getUsername());

                    // The flag is shown as one of two fixed resource strings, never as the raw
                    // boolean.
                    if (item.getUser().isIs_private()
                            == true)
                        viewHolder.is_private.setText(context.getResources().getString(R.string.isPrivate));
                    else
                        viewHolder.is_private.setText(context.getResources().getString(R.string.isPublic));

                    if (item.getUser().isIs_verified()
                            == true)
                        viewHolder.is_varified.setText(context.getResources().getString(R.string.isVarified));
                    else
                        viewHolder.is_varified.setText(context.getResources().getString(R.string.isnotVarified));

                    viewHolder.noOfStory.setText(context.getResources().
                            getString(R.string.story) + " " +
                            item.getMedia_count());

                    // thumbnail(0.2f) first shows a copy at 20% of the target size. For a 100×100
                    // px icon, that is roughly 20×20 px until the full image arrives.
                    Glide.with(context)
                            .load(item.getUser().getProfile_pic_url())
                            .thumbnail(0.2f)
                            .into(viewHolder.storyIcon);

                    // The listener captures the position and item at bind time. A later list
                    // change without a rebind would report the old values.
                    viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userListInterface.userListClick(position, item);
                        }
                    });
                } catch (Exception e) {
                }
                break;
            case NATIVE_AD_VIEW_TYPE:
                try {
                    UnifiedNativeAdViewHolder unifiedHolder = (UnifiedNativeAdViewHolder) holder;
                    // Ad objects are stored directly in the list, so the element itself is the ad
                    // to render.
                    UnifiedNativeAd nativeAd = (UnifiedNativeAd) trayModelArrayList.get(position);
                    populateNativeAdView(nativeAd, unifiedHolder.getAdView());
                } catch (Exception e) {
                }
                break;
            case NATIVE_FBAD_VIEW_TYPE:
                try{
                    NativeAd fbNativeAd = (NativeAd) trayModelArrayList.get(position);
                    AdHolder fbholder = (AdHolder) holder;
                    // inflateAd rebuilds the whole Facebook ad view inside the holder's frame on
                    // every bind.
                    inflateAd(context, fbholder.frameLayout, fbNativeAd);

                }catch (Exception e) {
                }break;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (trayModelArrayList == null) ? 0 : trayModelArrayList.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are resolved once per inflated row and reused whenever RecyclerView
         * recycles the holder.
         */
        TextView is_private, is_varified, user_name, real_name, noOfStory;
        RelativeLayout mainView;
        CircleImageView storyIcon;
        RelativeLayout RLStoryLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            is_private = itemView.findViewById(R.id.is_private);
            is_varified = itemView.findViewById(R.id.is_varified);
            user_name = itemView.findViewById(R.id.user_name);
            real_name = itemView.findViewById(R.id.real_name);
            noOfStory = itemView.findViewById(R.id.no_of_story);
            mainView = itemView.findViewById(R.id.mainView);
            storyIcon = itemView.findViewById(R.id.story_icon);
            RLStoryLayout = itemView.findViewById(R.id.RLStoryLayout);
        }
    }

    /**
     * frameLayout is the empty container that inflateAd clears and fills for each Facebook ad
     * bind.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainView;
        FrameLayout frameLayout;

        AdHolder(View view) {
            super(view);
            mainView = view.findViewById(R.id.mainView);
            frameLayout = view.findViewById(R.id.native_frame);
        }
    }

    /**
     * The asset views are registered with the UnifiedNativeAdView once, when the holder is
     * created. populateNativeAdView can then reach them through the getHeadlineView-style getters
     * instead of looking them up again.
     */
    public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
        public UnifiedNativeAdView getAdView() {
            return adView;
        }

        private UnifiedNativeAdView adView;

        UnifiedNativeAdViewHolder(View view) {
            super(view);
            // Every asset id below must exist in ad_instaunifiedhome, because populateNativeAdView
            // casts and dereferences each registered view.
            adView = view.findViewById(R.id.ad_view);

            // The MediaView will display a video asset if one is present in the ad, and the
            // first image asset otherwise.
            adView.setMediaView(adView.findViewById(R.id.ad_media));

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
     * The steps run in order: release any earlier registration of this ad, build fresh content
     * inside frameLayout, attach the AdChoices icon, set the texts, then register for interaction.
     * Registration comes last so that it covers the finished views.
     */
    private void inflateAd(Activity context, final FrameLayout frameLayout, NativeAd ad) {

        // Unregister last ad
        ad.unregisterView();
        // This NativeAdLayout is not added to the screen. It is only passed to the AdOptionsView
        // constructor.
        NativeAdLayout adView = new NativeAdLayout(context);
        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(context);
        frameLayout.setVisibility(View.VISIBLE);
        LinearLayout adContent = (LinearLayout) inflater.inflate(R.layout.fbnative_ads, frameLayout, false);
        // Clearing before adding keeps a recycled holder from stacking a new ad layout on top of
        // the previous one.
        frameLayout.removeAllViews();
        frameLayout.addView(adContent);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adContent.findViewById(R.id.ad_choices_container);
        // The AdOptionsView is built for this specific ad and added at index 0, ahead of anything
        // else in the container.
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, adView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Retrieve the views from the ad layout

        TextView nativeAdTitle = adContent.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adContent.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adContent.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adContent.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adContent.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adContent.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE keeps the button's space so the layout does not shift.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // You can use the following to specify the clickable areas. By default, the entire "adContent" ViewGroup is clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(
                adContent,
                nativeAdMedia,
                clickableViews);
    }

    /**
     * Headline, body and call-to-action are set unconditionally. Icon, price, store, star rating
     * and advertiser are optional. Each optional view is set to GONE when its value is null and
     * made VISIBLE otherwise. Setting both states matters because a recycled holder may still show
     * the previous ad's value.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // Set other ad assets.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // The fully qualified name separates Google's NativeAd.Image from the Facebook NativeAd
        // class imported at the top of the file.
        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // A null price removes the view from the layout entirely rather than showing an empty
        // line.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        // getStarRating returns a boxed Double. It is checked for null before floatValue is
        // called, because unboxing a null would throw.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // The advertiser view is shown only when the ad actually names an advertiser.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }
}
