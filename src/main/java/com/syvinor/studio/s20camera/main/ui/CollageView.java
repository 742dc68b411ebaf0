/*
 * Label whose text and visibility follow the interval given to setCollageFlag, which also stores
 * that interval in collageFlag.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;

/** Shows the auto-collage interval over the preview; hidden while the collage is taken by hand. */
public class CollageView extends AppCompatTextView {
    int collageFlag;

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The interval in ms between the collage's automatic shots, 0 for manual. */
    public void setCollageFlag(int flag) {
        collageFlag = flag;
        // 0 hides the label without changing its text.
        if (flag == 0) {
            setVisibility(View.GONE);
            return;
        }
        // Any nonzero value other than 125 or 500 shows the 2 s label, so 2000 and, say, 300 both
        // display it.
        setText(flag == 125 ? R.string.menu_collage_125ms : flag == 500 ? R.string.menu_collage_500ms : R.string.menu_collage_2s);
        setVisibility(View.VISIBLE);
    }
}
