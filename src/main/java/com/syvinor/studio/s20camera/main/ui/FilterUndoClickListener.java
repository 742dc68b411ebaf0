/*
 * Handles the filter undo button. Unless the screen is blocked, it undoes the last filter step and
 * hides the undo and compare buttons. It shows compare again when a previous filter or an effect
 * remains. If the last filter came from a random pick, it also clears that flag and repositions
 * the filter list.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.studio.s20camera.main.util.ScreenUtil;

/**
 * 滤镜上一步
 */
final class FilterUndoClickListener implements View.OnClickListener {
    final S20MainActivity owner;

    FilterUndoClickListener(S20MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens while ScreenUtil reports blocked.
        if (!ScreenUtil.isBlocked(S20Application.getAppContext())) {
            this.owner.undoFilter();
            // The flags below are read after undoFilter(), so they describe the state it left
            // behind.
            this.owner.undoFilterButton.setVisibility(View.INVISIBLE);
            this.owner.compareButton.setVisibility(View.INVISIBLE);
            // Compare stays available if an earlier filter or an effect still applies after the
            // undo.
            if (this.owner.hasPreviousFilter || this.owner.isEffectApplied) {
                this.owner.compareButton.setVisibility(View.VISIBLE);
            }
            // After a random pick, undo clears the random flag and moves the list back to position
            // 6, selecting item 0.
            if (this.owner.isRandomFilter) {
                this.owner.isRandomFilter = false;
                this.owner.filterListView.scrollToPosition(6);
                this.owner.filterListView.setSelection(0);
            }
        }
    }
}
