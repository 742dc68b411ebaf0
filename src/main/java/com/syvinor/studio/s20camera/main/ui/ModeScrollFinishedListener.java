/*
 * Decides what happens when the mode indicator stops scrolling, using the shared IndicatorCounter
 * state that the video-size buttons and ModeSwitchDoneRunnable also write. A scroll back to
 * lastIndex closes the indicator. Index 2, and index 0 when a preview ratio is set, go through
 * applyModeChange. Index 1 hands off to modeHandler, whose message 1 restarts the camera.
 */
package com.syvinor.studio.s20camera.main.ui;

import com.syvinor.studio.s20camera.main.indicator.IndicatorCounter;
import com.syvinor.studio.s20camera.main.indicator.IndicatorScroller;

final class ModeScrollFinishedListener implements IndicatorScroller.OnScrollFinishedListener {
    final S20MainActivity activity;

    ModeScrollFinishedListener(S20MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollFinished() {
        // The video-size buttons set this lock before applyVideoSize, so a scroll that ends during
        // that change is ignored.
        if (IndicatorCounter.isScrollLocked) return;

        // Landing back on lastIndex dismisses the indicator instead of changing mode. It also
        // drops anything still queued on modeHandler.
        if (IndicatorCounter.getCurrentIndex() == IndicatorCounter.lastIndex) {
            IndicatorCounter.isScrollLocked = false;
            IndicatorCounter.isDismissed = true;
            activity.releaseResources();
            activity.refreshMode();
            activity.modeHint.animate().alpha(0f).setDuration(100L).start();
            activity.modeHandler.removeCallbacksAndMessages(null);
            return;
        }

        // Only an index other than lastIndex reaches this switch, because the same value was
        // compared with lastIndex above.
        switch (IndicatorCounter.getCurrentIndex()) {
            case 0:
                // Mode 0 with no ratio flag set does nothing; with one set it falls through to
                // applyModeChange.
                if (!S20MainActivity.isFullscreen && !S20MainActivity.is4x3 && !S20MainActivity.is1x1) {
                    break;
                }
                // falls through when a preview ratio is set
            case 2:
                activity.applyModeChange();
                break;
            case 1:
                // Mode 1 posts message 1 to modeHandler instead of calling applyModeChange.
                activity.modeHandler.sendEmptyMessage(1);
                return;
            // Any index outside 0, 1 and 2 leaves the mode unchanged.
            default:
                break;
        }
    }
}
