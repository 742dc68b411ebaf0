/*
 * Scans positions 0 to upperBound and finds the one whose value, exposureStep * (offset + i), is
 * within 0.01 of the new progress. It sends offset + i to the camera session as exposure
 * compensation. The matched value, rounded to one decimal, is written to both the exposure label
 * and the pro value text. Every call then restarts the ExposureOptionTask.
 */
package com.syvinor.studio.s20camera.main.ui;

import com.syvinor.studio.s20camera.main.glessential.CameraController;
import com.syvinor.studio.s20camera.main.ui.seekbar.BubbleSeekBar.ProgressListener;

/**
 * Maps the bar position back to an exposure index, using the same value formula as the section
 * labels.
 */
final class ExposureProgressListener implements ProgressListener {
    final S20MainActivity activity;
    /**
     * Last position index, inclusive; positions run from 0 to upperBound.
     */
    final int upperBound;
    /**
     * Added to each position to get the exposure index sent to the camera.
     */
    final int offset;

    ExposureProgressListener(S20MainActivity activity, int upperBound, int offset) {
       this.activity = activity;
       this.upperBound = upperBound;
       this.offset = offset;
    }

    @Override
    public final void onProgressChanged(float progress) {
       int i = 0;

       while(true) {
          // An exception at one position is swallowed, and the scan moves on to the next.
          try {
             // Because the bound is inclusive, upperBound + 1 positions are tried, and the scan
             // keeps going after a match.
             if(i >= this.upperBound + 1) {
                break;
             }

             // With a null controller every position is skipped, though the loop still runs to its
             // end.
             if(this.activity.cameraController != null) {
                CameraController controller = this.activity.cameraController;
                // A position matches when progress is within 0.01 of its value. The session gets
                // the integer offset + i, not the value. For example, step 0.5, offset -4 and
                // progress -1.0 give -2.
                if((double)Math.abs(progress - controller.exposureStep * (float)(this.offset + i)) < (double)0.01F) {
                   this.activity.cameraController.cameraSession.setExposureCompensation(this.offset + i);
                   String str = String.valueOf(S20MainActivity.roundToTenth(this.activity.cameraController.exposureStep * (float)(this.offset + i)));
                   // Zero is shown as "0" instead of "0.0".
                   if(str.equals("0.0")) {
                      str = "0";
                   }

                   // The null checks let the camera change go through even when these views are
                   // null.
                   if(this.activity.exposureLabel != null) {
                      this.activity.exposureLabel.setText(str);
                   }

                   if(this.activity.proValueText != null) {
                      this.activity.proValueText.setText(str);
                   }
                }
             }
          } catch (Exception ignored) {
          }

          ++i;
       }

       // The exposure timeout restarts on every progress change, whether a position matched or
       // not.
       this.activity.startOptionTask(this.activity.new ExposureOptionTask());
    }
}
