/*
 * A text view showing the name that FilterMapper gives for the filter type at an index.
 */
package com.syvinor.studio.s20camera.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvinor.studio.s20camera.main.filter.helper.FilterMapper;
import com.syvinor.studio.s20camera.main.filter.helper.FilterType;

/** The filter panel's header: the name of the selected filter, chosen by its index among the filter types. */
public class FilterNameView extends TextView {
    public FilterNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelection(int index) {
        // index is an ordinal of FilterType; one outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException.
        setText(FilterMapper.forType(FilterType.values()[index]));
    }
}
