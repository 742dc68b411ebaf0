/*
 * Reacts to the end of the slide that PreviewTouchFocusListener starts when a focus tap moves the
 * filter strip away. It makes the activity's show-panel button visible, and
 * S20MainActivity.showEffectPanel later slides the strip back and hides the button again.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the panel button once the hide-request slide animation has ended.
 */
final class RequestPanelSlideEndListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(Animator animation) {
        // The button appears only after the panel has moved out of view.
        super.onAnimationEnd(animation);
        parent.activity.showPanelButton.setVisibility(View.VISIBLE);
    }

    RequestPanelSlideEndListener(PreviewTouchFocusListener parent) {
        this.parent = parent;
    }

    final PreviewTouchFocusListener parent;

}
