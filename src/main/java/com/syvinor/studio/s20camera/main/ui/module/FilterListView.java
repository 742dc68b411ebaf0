/*
 * A horizontal RecyclerView that keeps one selected position and styles its cells by it.
 * setSelection restyles the cells attached now. The attach callback styles each cell as it comes
 * into view, so recycled cells follow the stored selection. The same callback sets each cell's
 * click listener, which reports the adapter position.
 */
package com.syvinor.studio.s20camera.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A horizontal strip of filters with one selected cell; a tap on a cell tells its position. */
public class FilterListView extends RecyclerView implements RecyclerView.OnChildAttachStateChangeListener {
    public interface OnFilterClickListener {
        void onFilterClick(int position);
    }

    private OnFilterClickListener listener;
    /**
     * -1 matches no adapter position, so no cell is selected until setSelection.
     */
    private int selection = -1;

    public FilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addOnChildAttachStateChangeListener(this);
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    /** Marks the cell at this position selected and scrolls it into view. */
    public void setSelection(int position) {
        selection = position;
        // Only attached children are restyled here; cells attached later are styled in
        // onChildViewAttachedToWindow.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(getChildAdapterPosition(child) == position);
            // Selected cells are fully opaque and the others 60% opaque.
            child.setAlpha(child.isSelected() ? 1f : 0.6f);
        }
        scrollToPosition(position);
    }

    public int getSelection() {
        return selection;
    }

    @Override
    public void onChildViewAttachedToWindow(final View view) {
        view.setSelected(getChildAdapterPosition(view) == selection);
        view.setAlpha(view.isSelected() ? 1f : 0.6f);
        // A new listener replaces any old one each time a recycled view is attached.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getChildAdapterPosition(v);
                // NO_POSITION is returned while a cell is being removed or the data is changing;
                // such taps are dropped.
                if (position != NO_POSITION && listener != null) listener.onFilterClick(position);
            }
        });
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }
}
