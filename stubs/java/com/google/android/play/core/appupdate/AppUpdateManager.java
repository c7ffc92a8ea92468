// Stand-in for Play Core in-app updates (not served here): the store never has a newer version.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

/** Every check succeeds with "no update available", delivered on the main thread. */
public class AppUpdateManager {
    AppUpdateManager(Context context) {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        final AppUpdateInfo info = new AppUpdateInfo();
        return new Task<AppUpdateInfo>() {
            @Override
            public Task<AppUpdateInfo> addOnSuccessListener(final OnSuccessListener<? super AppUpdateInfo> listener) {
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(info);
                        }
                    });
                }
                return this;
            }

            /** The check never fails, so failure listeners are never called. */
            @Override
            public Task<AppUpdateInfo> addOnFailureListener(OnFailureListener listener) {
                return this;
            }
        };
    }

    /** There is never an update to start: returns false and does nothing. */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
            Activity activity, int requestCode) throws IntentSender.SendIntentException {
        return false;
    }
}
