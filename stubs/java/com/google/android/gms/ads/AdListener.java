// Stand-in for Google Mobile Ads (not served here): ads never fill.
package com.google.android.gms.ads;

/** Every callback does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClosed() {
    }

    /** A no-fill reaches both failure callbacks: the int one first, then the LoadAdError one. */
    static void deliverNoFill(AdListener listener) {
        if (listener == null) {
            return;
        }
        LoadAdError error = new LoadAdError(LoadAdError.NO_FILL);
        listener.onAdFailedToLoad(error.getCode());
        listener.onAdFailedToLoad(error);
    }
}
