/*
 * Moves the filter panel (filter_auxiliary_layout) up at once when run, after resetting the mode
 * selector's indicator and hiding search_mag_icon. The distance depends on the static
 * S20MainActivity.screenRatio, which must be set before this runs. On taller screens it also
 * depends on the shutter button's current height, so it gives a useful offset there only once
 * layout has measured that button.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.image.singleselector.util.DensityUtils;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;

final class FilterPanelOffsetRunnable implements Runnable {
    final S20MainActivity owner;

    FilterPanelOffsetRunnable(S20MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        this.owner.modeSelector.indicator.reset();
        // Above 1.9:1, the filter panel rises by 2.7 shutter heights; for example, a 150 px
        // shutter moves it up 405 px. Below that, it rises a fixed 180 dp.
        if (S20MainActivity.screenRatio > 2.05d) {
            // In both tall-screen branches, a shutter height of 0, as before layout, rounds to a
            // translation of 0 and leaves the panel where it is.
            this.owner.findViewById(R.id.search_mag_icon).setVisibility(View.GONE);
            // Duration 0 makes the move instant rather than animated.
            this.owner.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round(this.owner.shutterButton.getHeight() * 2.7f)).setDuration(0).start();
        } else if (S20MainActivity.screenRatio > 1.9d && S20MainActivity.screenRatio <= 2.05d) {
            this.owner.findViewById(R.id.search_mag_icon).setVisibility(View.GONE);
            this.owner.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round(this.owner.shutterButton.getHeight() * 2.7f)).setDuration(0).start();
        } else {
            this.owner.findViewById(R.id.search_mag_icon).setVisibility(View.GONE);
            this.owner.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-DensityUtils.dpToPx(this.owner, 180.0f)).setDuration(0).start();
        }
    }
}
