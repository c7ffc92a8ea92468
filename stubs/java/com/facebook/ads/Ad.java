// Stand-in for Facebook Audience Network (not served here): ads never fill.
package com.facebook.ads;

/** What every ad object is; callbacks name the ad they are about. */
public interface Ad {
}
