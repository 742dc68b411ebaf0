/*
 * Turns a seek bar's progress into a vignette level. It swaps a new vignette filter, set to that
 * level, into the render's filter group at the current filter's slot.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.widget.SeekBar;

import com.syvinor.studio.s20camera.main.filter.helper.FilterFactory;
import com.syvinor.studio.s20camera.main.filter.helper.FilterType;
import com.syvinor.studio.s20camera.main.filter.impl.effect.VignetteFilter;
import com.syvinor.studio.s20camera.main.glessential.GLRender;

final class VignetteLevelChangeListener implements SeekBar.OnSeekBarChangeListener {
    final S20MainActivity activity;

    VignetteLevelChangeListener(final S20MainActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        final GLRender render = this.activity.glRender;
        // Level runs in tenths starting one step above zero: progress 0 gives 0.1 and progress 9
        // gives 1.0.
        final float filterLeveL = (progress + 1) / 10.0f;
        final VignetteFilter vignetteFilter = (VignetteFilter)FilterFactory.createFilter(FilterType.VIGNETTE_FILTER);
        vignetteFilter.level = filterLeveL;
        // Stored on the render even when the slot below is not found.
        render.filterLevel = filterLeveL;
        final int index = render.filters.indexOf(render.currentFilter);
        // indexOf gives -1 when currentFilter is not in render.filters; the group is then left as
        // it was.
        if (index != -1) {
            render.filterGroup.setFilter(vignetteFilter, index);
        }
    }

    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
