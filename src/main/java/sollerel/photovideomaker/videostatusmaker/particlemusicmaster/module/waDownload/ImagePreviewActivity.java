/*
 * Shows a zoomable preview of the image whose path arrives in the "path" intent extra, loaded
 * through Glide. With a network connection it puts up a banner ad, trying the Facebook network
 * first and AdMob once as fallback. It also asks AdsHelper for an interstitial, which comes back
 * through the OnAdsListner callbacks and is kept in a field. The toolbar back button, the home
 * item and system back all go through showInterstitialAds, which shows a ready interstitial and
 * leaves the real back step to onAdsDismissed, or goes back at once if none is ready.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.AdsHelper;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.ZoomImageView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

public class ImagePreviewActivity extends AppCompatActivity implements AdsHelper.OnAdsListner {
  ZoomImageView iv_preview;
  Toolbar toolbar;
  String imagePath;
  TextView tv_title;
  ImageView im_back;
  AdView admobBannerAds;
  com.facebook.ads.AdView fbBannerAds;
  /**
   * Set by the first banner failure on either network, so only one fallback is tried; a second
   * failure leaves the ad area empty.
   */
  boolean bannerLoad = false;

  private InterstitialAd admobinterstitialAd = null;
  private com.facebook.ads.InterstitialAd fbinterstitialAd = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_imagepreview);
    toolbar = findViewById(R.id.tool_back);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    im_back = findViewById(R.id.im_back);
    im_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    tv_title = findViewById(R.id.tv_title);
    iv_preview = findViewById(R.id.iv_preview);
    imagePath = getIntent().getStringExtra("path");
    tv_title.setText("Status Saver");
    Glide.with(this).load(imagePath).into(iv_preview);
    // Offline, no ad is requested, both interstitial fields stay null and back goes straight out.
    if (Utils.isNetworkAvailable(this)) {
      bannerads(this, findViewById(R.id.rl_adview),
              getResources().getString(R.string.fbbanner1), 1);
      new AdsHelper().interstitialAd
              (this,
                      getResources().getString(R.string.fbinterstitial1),
                      1, this);
    }
  }

  /**
   * load 0 builds an AdMob banner and load 1 a Facebook banner; any other value only clears the
   * container. Clearing first makes a fallback banner replace the failed one instead of stacking
   * beside it.
   */
  public void bannerads(Activity activity, RelativeLayout rlAdview, String id, int load) {
    rlAdview.removeAllViews();
    if (load == 0) {
      admobBannerAds = new AdView(activity);
      admobBannerAds.setAdUnitId(id);
      rlAdview.addView(admobBannerAds);
      // AdMob needs the size set before loadAd is called, so this must stay above the load.
      admobBannerAds.setAdSize(getAdSize(activity));
      AdRequest adRequest =
              new AdRequest.Builder()
                      .build();
      admobBannerAds.loadAd(adRequest);
      admobBannerAds.setAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
          super.onAdFailedToLoad(loadAdError);
          // Trace: Facebook fails, flag goes true, AdMob is tried; if AdMob then fails, the flag
          // is already true and nothing more is loaded.
          if (!bannerLoad) {
            bannerLoad = true;
            bannerads(ImagePreviewActivity.this, rlAdview,
                    getResources().getString(R.string.fbbanner1), 1);
          }
        }
      });
    } else if (load == 1) {
      fbBannerAds = new com.facebook.ads.AdView(activity, id, AdSize.BANNER_HEIGHT_50);
      rlAdview.addView(fbBannerAds);
      com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
          if (!bannerLoad) {
            bannerLoad = true;
            bannerads(activity, rlAdview, activity.getResources().getString(R.string.admobbanner1), 0);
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
      fbBannerAds.loadAd(fbBannerAds.buildLoadAdConfig().withAdListener(adListener).build());
    }
  }

  /**
   * Adaptive banner width in dp is pixels divided by density: 1080 px at density 2.75 gives 392.7,
   * truncated to 392.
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
   * AdsHelper delivers either an AdMob or a Facebook interstitial through one of these two
   * overloads; whichever arrives is what back will show.
   */
  @Override
  public void onAdsLoaded(InterstitialAd interstitialAd) {
    admobinterstitialAd = interstitialAd;
  }

  @Override
  public void onAdsLoaded(com.facebook.ads.InterstitialAd interstitialAd) {
    fbinterstitialAd = interstitialAd;
  }

  /**
   * On failure both fields stay as they are, so back falls through to a plain exit.
   */
  @Override
  public void onAdsFailedToLoad(int error) {

  }

  /**
   * Calls the superclass directly because this class's onBackPressed would try to show an ad
   * again.
   */
  @Override
  public void onAdsDismissed() {
    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);

  }

  /**
   * Every back action is routed through the ad check instead of finishing straight away.
   */
  @Override
  public void onBackPressed() {
    showInterstitialAds();
  }

  public void showInterstitialAds() {
    // AdMob is preferred when both networks have an ad ready.
    if (admobinterstitialAd != null && admobinterstitialAd.isLoaded()) {
      admobinterstitialAd.show();
      // A new ad is requested as soon as the current one is shown.
      admobinterstitialAd.loadAd(new AdRequest.Builder().build());
    } else if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && !fbinterstitialAd.isAdInvalidated()) {
      fbinterstitialAd.show();
      fbinterstitialAd.loadAd();
    } else {
      super.onBackPressed();
    }
  }

}
