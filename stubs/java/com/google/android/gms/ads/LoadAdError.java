// Stand-in for Google Mobile Ads (not served here): ads never fill.
package com.google.android.gms.ads;

public class LoadAdError {
    /** Code used for every failure here: the request was fine but no ad came back. */
    static final int NO_FILL = 3;

    private final int code;

    LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
