/*
 * Confirms the dialog that S20MainActivity.showResetDialog builds. The click clears the stored
 * settings through resetSettings, which reloads flash, video size and pro values from their
 * defaults, then dismisses the dialog this listener was given.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.app.Dialog;
import android.view.View;

final class ResetConfirmClickListener implements View.OnClickListener {
    final S20MainActivity activity;
    final Dialog dialog;

    ResetConfirmClickListener(S20MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Settings are reset before the dialog closes, and the dialog closes whether or not the
        // reset changes anything.
        activity.resetSettings();
        dialog.dismiss();
    }
}
