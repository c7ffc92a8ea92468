// Stand-in for Facebook Audience Network (not served here): ads never fill.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view where the AdChoices icon would go. */
public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
