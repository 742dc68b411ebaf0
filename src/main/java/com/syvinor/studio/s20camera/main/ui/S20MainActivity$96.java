package com.syvinor.studio.s20camera.main.ui;

import android.app.Dialog;
import android.view.View;

final class S20MainActivity$96 implements View.OnClickListener {
    final S20MainActivity activity;
    final Dialog dialog;

    S20MainActivity$96(S20MainActivity activity, Dialog dialog) {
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
