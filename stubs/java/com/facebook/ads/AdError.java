// Stand-in for Facebook Audience Network (not served here): ads never fill.
package com.facebook.ads;

public class AdError {
    /** Code used for every failure here: no ad to show. */
    static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;

    AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
