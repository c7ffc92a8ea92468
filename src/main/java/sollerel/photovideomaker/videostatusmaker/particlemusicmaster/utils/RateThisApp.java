/*
 * Counts app starts in a private preferences file and shows a rating dialog once the count reaches
 * LAUNCH_TIMES, unless a final answer is already stored. onStart only raises the count, and
 * showRateDialogIfNeeded only reads both keys. The three dialog buttons write the answer back:
 * Rate and No set the done flag for good, and Later sets the count back to zero. The dialog can
 * only appear if onStart runs on each start, because nothing else raises the count.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;

/**
 * Asks for a store rating once the app has been started LAUNCH_TIMES times, until the user rates
 * or declines. "Later" starts the count again.
 */
public class RateThisApp {
    /**
     * With 5, the first dialog comes on a call that sees a count of 5 or more. After Later, five
     * more onStart calls are needed before it shows again.
     */
    public static final int LAUNCH_TIMES = 5;
    private static final String PREFS = "RateThisApp";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_DONE = "done";

    /**
     * Both methods and all three buttons go through this one named file, so they read and write
     * the same two keys.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void onStart(Context context) {
        SharedPreferences prefs = prefs(context);
        // A missing key counts as 0, so the first start stores 1. apply changes the in-memory
        // value at once and writes to disk later, so a check right after this already sees the new
        // count.
        prefs.edit().putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1).apply();
    }

    public static boolean showRateDialogIfNeeded(final Context context) {
        final SharedPreferences prefs = prefs(context);
        // Either condition alone suppresses the dialog. The false return tells the caller that
        // nothing is on screen.
        if (prefs.getBoolean(KEY_DONE, false) || prefs.getInt(KEY_LAUNCHES, 0) < LAUNCH_TIMES) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.rta_dialog_title)
                .setMessage(R.string.rta_dialog_message)
                .setPositiveButton(R.string.rta_dialog_rate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The done flag is stored before the store is opened, so the dialog does
                        // not come back even if opening the store fails.
                        prefs.edit().putBoolean(KEY_DONE, true).apply();
                        String id = context.getPackageName();
                        try {
                            // The market: scheme needs an installed store app. If no activity
                            // handles it, the same package id is opened as a web page.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
                        }
                    }
                })
                .setNeutralButton(R.string.rta_dialog_later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the count is reset and done stays false, so asking starts over from
                        // zero starts.
                        prefs.edit().putInt(KEY_LAUNCHES, 0).apply();
                    }
                })
                .setNegativeButton(R.string.rta_dialog_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONE, true).apply();
                    }
                })
                .setCancelable(false)
                .show();
        // True means the dialog is showing. Nothing has been stored yet, because the stores happen
        // in the button handlers.
        return true;
    }
}
