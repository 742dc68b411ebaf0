/*
 * Finishes a reveal animation by hiding the overlay and showing the two views that the overlay
 * covered.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class OverlayRevealEndListener extends AnimatorListenerAdapter {
    final S20MainActivity activity;

    public OverlayRevealEndListener(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
       // onAnimationEnd also runs when the animation is cancelled, so a cancelled reveal still
       // swaps the views.
       super.onAnimationEnd(animator);
       // When the animation ends, the overlay becomes INVISIBLE and both revealed views become
       // VISIBLE. Each view is null-checked on its own, so a missing one does not stop the
       // others.
       if(this.activity.overlayView != null) {
          this.activity.overlayView.setVisibility(View.INVISIBLE);
       }

       if(this.activity.revealedView != null) {
          this.activity.revealedView.setVisibility(View.VISIBLE);
       }

       if(this.activity.revealedExtraView != null) {
          this.activity.revealedExtraView.setVisibility(View.VISIBLE);
       }

    }
}
