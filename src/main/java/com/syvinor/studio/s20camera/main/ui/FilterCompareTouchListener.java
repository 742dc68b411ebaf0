/*
 * Lets the user hold the compare button to see the preview without its filter. Pressing down
 * switches the activity to the unfiltered view and shows the pressed icon. Lifting restores the
 * filtered view and the normal icon. The state lives in S20MainActivity, and this listener only
 * switches it on these two touch actions.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.MotionEvent;
import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;

/**
 * 效果对比按钮处理
 */
final class FilterCompareTouchListener implements View.OnTouchListener {
    final S20MainActivity owner;

    FilterCompareTouchListener(S20MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Other actions leave the icon as it is.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                S20MainActivity.showWithoutFilter(this.owner);
                this.owner.compareButton.setImageResource(R.drawable.ic_compare_pressed);
                break;
            case MotionEvent.ACTION_UP:
                S20MainActivity.showWithFilter(this.owner);
                this.owner.compareButton.setImageResource(R.drawable.ic_compare);
                break;
        }
        // Returning true for the down event is what keeps the later ACTION_UP coming to this
        // listener.
        return true;
    }
}
