/*
 * Picks one filter at random when the random button is tapped and applies it everywhere the screen
 * shows the current filter: the renderer, the name hint, both strips, the filter button's icon and
 * the compare button. The undo button shows, redo hides, and both saved states are cleared. While
 * ScreenUtil.isBlocked is true, the tap changes nothing on screen.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.filter.helper.FilterMapper;
import com.syvinor.studio.s20camera.main.filter.helper.FilterType;
import com.syvinor.studio.s20camera.main.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

/**
 * 随机滤镜按钮
 */
final class RandomFilterClickListener implements View.OnClickListener {
    /**
     * The activity whose renderer, filter state and buttons this listener changes.
     */
    final S20MainActivity owner;

    RandomFilterClickListener(S20MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // The analytics event is logged before the block check, so it counts blocked taps too.
        MobclickAgent.onEvent(this.owner, "main_click_random_filter");
        if (!ScreenUtil.isBlocked(S20Application.getAppContext())) {
            // This flag lets the undo handler reset the filter list afterwards.
            this.owner.isRandomFilter = true;
            // Gives an index from 0 to 94. The same filter drives the renderer, the mapper and both
            // list selections (the strip by its place in the strip), so they agree.
            int nextInt = new Random().nextInt(95);
            this.owner.glRender.setFilter(FilterType.values()[nextInt]);
            // FilterMapper.forType gives the name that applyFilter puts on the hint; applyFilter
            // also marks the screen's own strip.
            this.owner.applyFilter(FilterMapper.forType(FilterType.values()[nextInt]));
            // indexOf gives -1 when the strip's list does not hold the type.
            this.owner.filterListView.setSelection(this.owner.filterState.filterTypes.indexOf(FilterType.values()[nextInt]));
            // The name view is selected by enum ordinal, which is nextInt itself.
            this.owner.filterPanelView.setSelection(nextInt);
            this.owner.isFilterApplied = true;
            this.owner.undoFilterButton.setVisibility(View.VISIBLE);
            this.owner.redoFilterButton.setVisibility(View.INVISIBLE);
            this.owner.filterButton.setImageResource(R.drawable.selector_filter_slt);
            this.owner.compareButton.setVisibility(View.VISIBLE);
            this.owner.onFilterChanged();
            // A random pick drops the saved undo and redo states.
            this.owner.undoFilterState = null;
            // undoFilter turns a null undoFilterState into FilterType.NONE, so an undo right after
            // a random pick removes the filter.
            this.owner.redoFilterState = null;
        }
    }
}
