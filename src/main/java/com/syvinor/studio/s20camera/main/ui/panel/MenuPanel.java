/*
 * A layout holding a four-column grid of menu items. bind builds an adapter over the caller's list
 * of state strings and the fixed labels from the menu_items array, pairing them by position. The
 * caller keeps the list and the returned adapter, changes states and calls notifyDataSetChanged to
 * redraw. Each tap reports its adapter position to the listener.
 */
package com.syvinor.studio.s20camera.main.ui.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;

import java.util.List;

/** The camera screen's menu: a grid of its items, each showing its state ("..._on" lit, "..._useless" dimmed). */
public class MenuPanel extends LinearLayout {

    /** Told the position of the menu item the user tapped. */
    public interface MenuItemListener {
        void onMenuItemSelected(int position);
    }

    public RecyclerView list;

    public MenuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // list stays null until inflation finishes, so bind must come after the layout is
        // inflated.
        list = findViewById(R.id.menu_list);
    }

    /** Shows these states (read again at each notifyDataSetChanged) and reports taps to the listener. */
    public MenuAdapter bind(List<String> states, MenuItemListener listener) {
        MenuAdapter adapter = new MenuAdapter(states, getResources().getStringArray(R.array.menu_items), listener);
        // Each bind call sets a fresh layout manager and adapter.
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        list.setAdapter(adapter);
        return adapter;
    }

    public static class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {
        final List<String> states;
        final String[] labels;
        final MenuItemListener listener;

        MenuAdapter(List<String> states, String[] labels, MenuItemListener listener) {
            this.states = states;
            this.labels = labels;
            this.listener = listener;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView item = new TextView(parent.getContext());
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (48 * parent.getResources().getDisplayMetrics().density)));
            item.setGravity(Gravity.CENTER);
            return new Holder(item);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            String state = states.get(position);
            TextView item = (TextView) holder.itemView;
            // labels must have an entry for every position in states, or this throws
            // ArrayIndexOutOfBoundsException.
            item.setText(labels[position]);
            item.setSelected(state.endsWith("_on"));
            item.setEnabled(!state.endsWith("_useless"));
            // A "_useless" item is disabled, so its click listener does not fire, and is drawn at
            // 40% opacity.
            item.setAlpha(item.isEnabled() ? 1f : 0.4f);
            // Selected items use the menu_item_on colour; all others are opaque white.
            item.setTextColor(item.isSelected() ? ContextCompat.getColor(item.getContext(), R.color.menu_item_on) : 0xFFFFFFFF);
        }

        @Override
        public int getItemCount() {
            return states.size();
        }

        class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
            Holder(View itemView) {
                super(itemView);
                // The holder is its own click listener, set once when the cell is created and kept
                // through rebinding.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                listener.onMenuItemSelected(getAdapterPosition());
            }
        }
    }
}
