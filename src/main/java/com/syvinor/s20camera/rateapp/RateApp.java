/*
 * Shows a rate prompt on chosen calls, keeping a call counter and a rated flag in the rate_app
 * SharedPreferences. The rate button marks the app rated and opens the store page through a
 * market: url. The later button only closes the dialog, and any close can finish the activity.
 */
package com.syvinor.s20camera.rateapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;

/** Asks the user to rate the app on the given launch counts, until the store page is opened. */
public class RateApp {

    /**
     * Counts the calls; on call number first or next (counting from 0) it shows the rate dialog.
     * With is_finish == 1 the activity finishes when the dialog closes.
     */
    public static void rateApp(final Activity activity, int first, int next, final int is_finish) {
        final SharedPreferences prefs = activity.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        int count = prefs.getInt("count", 0);
        // The counter is bumped before the checks, so every call counts, even once rated. For
        // example, with first 2 and next 5 the dialog shows on the third and sixth calls only.
        prefs.edit().putInt("count", count + 1).apply();
        // Once rated is set, later calls return here without finishing the activity, whatever
        // is_finish is.
        if (prefs.getBoolean("rated", false) || (count != first && count != next)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // rated is saved before the store opens, so the prompt stops even if the
                        // user leaves the store without rating.
                        prefs.edit().putBoolean("rated", true).apply();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // onDismiss also fires after a button tap, so with is_finish == 1 the
                        // activity finishes as the store page opens.
                        if (is_finish == 1) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
