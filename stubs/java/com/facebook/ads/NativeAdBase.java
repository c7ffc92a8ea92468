// Stand-in for Facebook Audience Network (not served here): ads never fill.
package com.facebook.ads;

/** Asset getters; no ad is ever loaded, so text is null and there is no call to action. */
public abstract class NativeAdBase implements Ad {
    NativeAdBase() {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public void unregisterView() {
    }
}
