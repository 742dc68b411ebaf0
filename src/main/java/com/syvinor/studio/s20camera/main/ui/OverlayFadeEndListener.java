/*
 * Hides the activity's overlay view when the animation it is attached to ends.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class OverlayFadeEndListener extends AnimatorListenerAdapter {
    final S20MainActivity activity;

    public OverlayFadeEndListener(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
       // Android also calls onAnimationEnd after a cancel, so a cancelled fade still hides the
       // overlay.
       super.onAnimationEnd(animator);
       // At animation end the overlay becomes INVISIBLE, keeping its layout space. Skipped
       // when the overlay is null.
       if(this.activity.overlayView != null) {
          this.activity.overlayView.setVisibility(View.INVISIBLE);
       }

    }
}
