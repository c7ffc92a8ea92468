// Stand-in for Play Core in-app updates (not served here): the store never has a newer version.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
