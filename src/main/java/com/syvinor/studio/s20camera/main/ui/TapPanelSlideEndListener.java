/*
 * Makes the panel button visible when the slide animation it is attached to finishes, reaching the
 * button through the PreviewTouchFocusListener that created it.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the panel button once the slide-out animation has ended.
 */
final class TapPanelSlideEndListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(Animator animation) {
        // The button appears only after the panel has moved out of view.
        super.onAnimationEnd(animation);
        parent.activity.showPanelButton.setVisibility(View.VISIBLE);
    }

    TapPanelSlideEndListener(PreviewTouchFocusListener parent) {
        // Kept only so onAnimationEnd can reach parent.activity.
        this.parent = parent;
    }

    final PreviewTouchFocusListener parent;

}
