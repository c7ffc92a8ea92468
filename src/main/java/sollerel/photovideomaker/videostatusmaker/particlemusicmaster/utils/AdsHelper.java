/*
 * Wraps the AdMob and Facebook Audience Network SDKs behind two callback interfaces, so a screen
 * can ask for an interstitial or native ad without knowing which network serves it. network 0
 * selects AdMob, and every other value selects Facebook. Each request builds a new ad object with
 * its own listener. Results come back through that listener: a loaded ad of the network's own
 * type, a failure, or, for interstitials, a dismissal. The frame variant of nativeAd builds on the
 * listener variant, placing a loaded ad in the given FrameLayout or hiding the frame.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/** Loads interstitial and native ads from AdMob (network 0) or Facebook (network 1). */
public class AdsHelper {

    /**
     * Each network calls a different onAdsLoaded overload. The network is chosen at runtime by an
     * int, so an implementer has to handle both.
     */
    public interface OnAdsListner {
        void onAdsLoaded(InterstitialAd interstitialAd);

        void onAdsLoaded(com.facebook.ads.InterstitialAd interstitialAd);

        /**
         * The code comes from the network that failed: AdMob's LoadAdError code or Facebook's
         * AdError code, which use different numbering.
         */
        void onAdsFailedToLoad(int errorCode);

        void onAdsDismissed();
    }

    public interface OnNativeAdsListner {
        void onAdsLoaded(UnifiedNativeAd unifiedNativeAd);

        void onAdsLoaded(NativeAd nativeAd);

        void onAdsFailed();
    }

    /**
     * Loads an interstitial and hands it to the listener. Callers show it and load the same
     * object again, so every close reports onAdsDismissed.
     */
    public void interstitialAd(Activity activity, String unitId, int network, final OnAdsListner listener) {
        // Any value other than 0, such as 1 or 2, takes the Facebook branch.
        if (network == 0) {
            final InterstitialAd ad = new InterstitialAd(activity);
            ad.setAdUnitId(unitId);
            // The listener is attached before loadAd, so no callback can be missed.
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    listener.onAdsLoaded(ad);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    listener.onAdsFailedToLoad(error.getCode());
                }

                @Override
                public void onAdClosed() {
                    listener.onAdsDismissed();
                }
            });
            ad.loadAd(new AdRequest.Builder().build());
        } else {
            // Facebook takes the placement id in the constructor and the listener in the load
            // config.
            final com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(activity, unitId);
            ad.loadAd(ad.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad shown) {
                }

                @Override
                public void onInterstitialDismissed(Ad dismissed) {
                    listener.onAdsDismissed();
                }

                @Override
                public void onError(Ad failed, AdError error) {
                    // Facebook errors arrive through onError and are passed on with the SDK's own
                    // error code.
                    listener.onAdsFailedToLoad(error.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad loaded) {
                    // Passes the captured typed ad rather than the callback's plain Ad argument,
                    // so the listener receives a Facebook InterstitialAd.
                    listener.onAdsLoaded(ad);
                }

                @Override
                public void onAdClicked(Ad clicked) {
                }

                @Override
                public void onLoggingImpression(Ad logged) {
                }
            }).build());
        }
    }

    /** Loads a native ad into frame; the frame is hidden when none comes. */
    public void nativeAd(final Activity activity, final FrameLayout frame, String unitId, int network) {
        nativeAd(activity, unitId, network, new OnNativeAdsListner() {
            @Override
            public void onAdsLoaded(UnifiedNativeAd unifiedNativeAd) {
                UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
                adView.setNativeAd(unifiedNativeAd);
                // Clearing first means loading again into the same frame replaces the previous ad
                // instead of stacking a second one.
                frame.removeAllViews();
                frame.addView(adView);
            }

            @Override
            public void onAdsLoaded(NativeAd nativeAd) {
                NativeAdLayout adLayout = new NativeAdLayout(activity);
                frame.removeAllViews();
                frame.addView(adLayout);
                // Registers the new layout as the ad's interactive view; the two null arguments
                // supply no media view and no icon view.
                nativeAd.registerViewForInteraction(adLayout, null, null);
            }

            @Override
            public void onAdsFailed() {
                // Collapses the slot, so no blank space is left when no ad arrives.
                frame.setVisibility(View.GONE);
            }
        });
    }

    public void nativeAd(Activity activity, String unitId, int network, final OnNativeAdsListner listener) {
        if (network == 0) {
            // AdLoader delivers the ad through the unified-native listener and reports failures
            // through the separate AdListener.
            AdLoader loader = new AdLoader.Builder(activity, unitId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            listener.onAdsLoaded(unifiedNativeAd);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            listener.onAdsFailed();
                        }
                    }).build();
            loader.loadAd(new AdRequest.Builder().build());
        } else {
            // Unlike the AdMob branch, the ad object is created before loading and captured, so
            // onAdLoaded can pass on the typed NativeAd.
            final NativeAd ad = new NativeAd(activity, unitId);
            ad.loadAd(ad.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad downloaded) {
                }

                @Override
                public void onError(Ad failed, AdError error) {
                    listener.onAdsFailed();
                }

                @Override
                public void onAdLoaded(Ad loaded) {
                    listener.onAdsLoaded(ad);
                }

                @Override
                public void onAdClicked(Ad clicked) {
                }

                @Override
                public void onLoggingImpression(Ad logged) {
                }
            }).build());
        }
    }
}
