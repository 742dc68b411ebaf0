/*
 * Makes the pro_mode layout visible when run; it looks the view up by id on each run instead of
 * holding a reference.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;

final class ProModeShowRunnable implements Runnable {
    final S20MainActivity activity;

    ProModeShowRunnable(S20MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Touches a view, so it must run on the UI thread. The cast throws if pro_mode is not a
     * RelativeLayout.
     */
    @Override
    public final void run() {
        ((RelativeLayout) activity.findViewById(R.id.pro_mode)).setVisibility(View.VISIBLE);
    }
}
