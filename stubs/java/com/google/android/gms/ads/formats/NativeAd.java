// Stand-in for Google Mobile Ads (not served here): ads never fill.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Only here for its nested Image type, which UnifiedNativeAd.getIcon() returns. */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
