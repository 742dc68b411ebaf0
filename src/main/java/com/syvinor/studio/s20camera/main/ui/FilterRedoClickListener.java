/*
 * Handles the filter redo button. Unless the screen is blocked, it asks the activity to redo the
 * filter step and hides the redo and compare buttons. It then shows compare again if a filter or
 * effect is now active; the flags are read after redoFilter(), so they describe the new state.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.syvinor.studio.s20camera.main.util.ScreenUtil;

/**
 * 滤镜下一步
 */
final class FilterRedoClickListener implements View.OnClickListener {
    final S20MainActivity owner;

    FilterRedoClickListener(S20MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens while ScreenUtil reports blocked for the context from Utils.getApp().
        if (!ScreenUtil.isBlocked(Utils.getApp())) {
            this.owner.redoFilter();
            this.owner.redoFilterButton.setVisibility(View.INVISIBLE);
            this.owner.compareButton.setVisibility(View.INVISIBLE);
            // Compare reappears only if a filter or an effect is active after the redo.
            if (this.owner.isFilterApplied || this.owner.isEffectApplied) {
                this.owner.compareButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
