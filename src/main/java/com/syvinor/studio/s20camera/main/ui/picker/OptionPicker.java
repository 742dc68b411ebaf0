/*
 * A horizontal scroller over one row of text options. setOptions rebuilds the row, colouring the
 * selected option, and gives each option a click handler. The handler recolours the whole row,
 * then calls onOptionSelected with its position. Subclasses override onOptionSelected to send the
 * position to their own listener type; the base version sends it to the focus listener.
 */
package com.syvinor.studio.s20camera.main.ui.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of a pro setting's options (the focus modes here; the other settings' lists build on it).
 * A tap on an option marks it and tells the list's listener its position.
 */
public class OptionPicker extends HorizontalScrollView {
    /**
     * Opaque blue in ARGB form, used for the marked option.
     */
    static final int SELECTED_COLOR = 0xFF2196F3;

    public interface FocusOptionListener {
        void onFocusModeSelected(int position);
    }

    /**
     * The scroller's only child, since a HorizontalScrollView accepts one direct child.
     */
    private final LinearLayout row;
    private FocusOptionListener focusOptionListener;

    public OptionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setFocusOptionListener(FocusOptionListener listener) {
        focusOptionListener = listener;
    }

    /** Shows these option labels, the one at selected (or none, for -1) marked. */
    public void setOptions(List<String> labels, int selected) {
        row.removeAllViews();
        // Horizontal padding of 12 dp, converted to pixels for this screen: at density 3.0 that is
        // 36 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < labels.size(); i++) {
            // Copied into a final local so each click handler keeps its own index rather than the
            // loop variable.
            final int position = i;
            TextView option = new TextView(getContext());
            option.setText(labels.get(i));
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            option.setPadding(padding, 0, padding, 0);
            option.setGravity(Gravity.CENTER);
            option.setTextColor(i == selected ? SELECTED_COLOR : Color.WHITE);
            option.setOnClickListener(v -> {
                // Every child is a TextView added in this loop, so the cast holds, and exactly one
                // option ends up marked.
                for (int k = 0; k < row.getChildCount(); k++) {
                    ((TextView) row.getChildAt(k)).setTextColor(k == position ? SELECTED_COLOR : Color.WHITE);
                }
                onOptionSelected(position);
            });
            row.addView(option, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** Tells the list's listener which option was tapped. */
    protected void onOptionSelected(int position) {
        if (focusOptionListener != null) focusOptionListener.onFocusModeSelected(position);
    }
}
