/*
 * Builds the exposure bar's section labels from the activity's cameraController. Each of the
 * upperBound + 1 positions is turned into its exposure value. Only values within 0.01 of a whole
 * number get a label, keyed by position and rounded to one decimal, so 2 is shown as "2.0".
 */
package com.syvinor.studio.s20camera.main.ui;

import android.util.SparseArray;

import com.syvinor.studio.s20camera.main.glessential.CameraController;
import com.syvinor.studio.s20camera.main.ui.seekbar.BubbleSeekBar.SectionTextProvider;

/**
 * Supplies the bar's section labels. Index i on the bar stands for exposureStep * (offset + i).
 */
final class ExposureSectionTextProvider implements SectionTextProvider {
    final S20MainActivity activity;
    final int upperBound;
    final int offset;

    ExposureSectionTextProvider(S20MainActivity activity, int upperBound, int offset) {
       this.activity = activity;
       this.upperBound = upperBound;
       this.offset = offset;
    }

    @Override
    public final SparseArray<String> getSectionTexts() {
       // There are upperBound + 1 entries. For example, step 0.5, offset -4 and upperBound 8 give
       // values -2 to 2, labelled at indices 0, 2, 4, 6 and 8.
       int count = this.upperBound;
       SparseArray<String> texts = new SparseArray<>();
       count += 1;

       for(int i = 0; i < count; ++i) {
          // cameraController is read on every pass and must be non-null here, unlike in the
          // progress listener.
          CameraController controller = this.activity.cameraController;
          // For example, step 0.5, offset -4 and i 1 give -1.5; casting truncates it to -1, so it
          // is skipped. i 2 gives -1.0, which is labelled.
          float value = controller.exposureStep * (float)(this.offset + i);
          // only whole-number steps get a label
          if((double)Math.abs(value - (float)((int)value)) < (double)0.01F) {
             texts.put(i, String.valueOf(S20MainActivity.roundToTenth(value)));
          }
       }

       return texts;
    }
}
