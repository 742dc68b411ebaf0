/*
 * Shows a short camera hint and fades it out. run sets the label to the selfie or auto string
 * according to the activity's preview.frontCamera, makes the label visible, and animates its alpha
 * from 1 to 0, setting it GONE when the animation ends. It touches views and starts an
 * ObjectAnimator, so it must run on the UI thread. Running it again while a fade is under way
 * starts a second animator on the same view.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;

final class CameraHintFadeRunnable implements Runnable {
    final S20MainActivity activity;
    /**
     * The hint label, which is reused on every run.
     */
    final TextView textView;

    CameraHintFadeRunnable(S20MainActivity activity, TextView text) {
       this.activity = activity;
       this.textView = text;
    }

    @Override
    public final void run() {
       // With no preview, the text keeps its previous contents but is still shown and faded.
       if(this.activity.preview != null) {
          if(this.activity.preview.frontCamera) {
             this.textView.setText(this.activity.getResources().getString(R.string.camera_selfie));
          } else {
             this.textView.setText(this.activity.getResources().getString(R.string.camera_auto));
          }
       }

       this.textView.setVisibility(View.VISIBLE);
       // Starting at 1.0 restores the alpha that an earlier fade left at 0.
       ObjectAnimator animator = ObjectAnimator.ofFloat(this.textView, "alpha", new float[]{1.0F, 0.0F});
       // The fade lasts one second.
       animator.setDuration(1000L);
       // Only onAnimationEnd acts; the other callbacks are empty because the interface requires
       // them.
       animator.addListener(new Animator.AnimatorListener() {
          @Override
          public final void onAnimationCancel(Animator animator) {
          }

          @Override
          public final void onAnimationEnd(Animator animator) {
             // An animator also calls onAnimationEnd after a cancel, so the text ends up GONE
             // either way.
             textView.setVisibility(View.GONE);
          }

          @Override
          public final void onAnimationRepeat(Animator animator) {
          }

          @Override
          public final void onAnimationStart(Animator animator) {
          }
       });
       animator.start();
    }
}
