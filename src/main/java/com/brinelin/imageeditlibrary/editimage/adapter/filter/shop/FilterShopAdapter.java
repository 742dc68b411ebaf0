/*
 * Binds the rows of the filter shop list from FilterShopModel.filterItems, the only list it reads,
 * and turns a tap on a row's action into a listener call. Each row's label and colour come from
 * three states checked in order. A group is downloaded when its preference flag is 1, downloading
 * when its isDownloading flag is set, and available otherwise. The available state also depends on
 * networkAvailable. The owner clears isDownloading through resetDownloadState or markDownloaded,
 * and both redraw the list.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.shop;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterGroupItem;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopModel;
import com.syvinor.studio.s20camera.main.loading.RotateLoading;

/**
 * A row a filter group: a group not yet downloaded offers its download, a downloaded one (its
 * directory's preference is 1) is applied on click.
 */
public class FilterShopAdapter extends RecyclerView.Adapter<FilterShopAdapter.GroupHolder> {

    /**
     * Row taps report here. onFilterItemSelected is for a group that still needs downloading.
     * onFilterApplied is for a downloaded group and receives its local directory, not its display
     * name.
     */
    public interface FilterShopListener {
        void onFilterItemSelected(FilterGroupItem filterItem);

        void onFilterApplied(String filterName);
    }

    public FilterShopListener filterShopListener;
    /**
     * Read only at bind time, so after changing it the owner must call notifyDataSetChanged for
     * the rows to show the change.
     */
    public boolean networkAvailable = true;

    /** Unlock controls of a locked group's row; the shop data marks no group locked, so they stay unset. */
    public View adUnlockButton;
    public View adLoadingLayout;
    public RotateLoading adLoadingView;

    private final Context context;
    private final FilterShopModel filterShopModel;

    public FilterShopAdapter(Context context, FilterShopModel filterShopModel) {
        this.context = context;
        this.filterShopModel = filterShopModel;
    }

    /**
     * Reads the default SharedPreferences keyed by the group's local directory. Only the value 1
     * counts, so a missing key (read as 0) or any other number means not downloaded. It is read
     * afresh on every bind and click.
     */
    private boolean isDownloaded(FilterGroupItem item) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(item.filterGroupLocalDirectory, 0) == 1;
    }

    /**
     * Clears the downloading flag of every row, then redraws all rows.
     */
    public void resetDownloadState() {
        for (FilterGroupItem item : filterShopModel.filterItems) {
            item.isDownloading = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the flag only on rows whose local directory matches. Such a row shows Apply only if
     * its preference is already 1, and otherwise falls back to the download label. An item with a
     * null directory throws here.
     */
    public void markDownloaded(String filterGroupLocalDirectory) {
        for (FilterGroupItem item : filterShopModel.filterItems) {
            if (item.filterGroupLocalDirectory.equals(filterGroupLocalDirectory)) {
                item.isDownloading = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the unlock controls to their idle look: button shown, loading layout hidden, spinner
     * stopped. Each step is skipped while its view is unset.
     */
    public void resetAdUnlockState() {
        if (adUnlockButton != null) {
            adUnlockButton.setVisibility(View.VISIBLE);
        }
        if (adLoadingLayout != null) {
            adLoadingLayout.setVisibility(View.GONE);
        }
        if (adLoadingView != null) {
            adLoadingView.stop();
        }
    }

    @Override
    public int getItemCount() {
        return filterShopModel.filterItems.size();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_shop_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        FilterGroupItem item = filterShopModel.filterItems.get(position);
        holder.name.setText(item.filterGroupClass + " - " + item.filterGroupName);
        // The string resource takes the filter count and the size text as its two format
        // arguments.
        holder.info.setText(context.getString(R.string.filter_shop_group_info, item.totalAmount, item.size));
        int text, color;
        // Downloaded is checked before downloading, so a stale isDownloading flag on a downloaded
        // group still shows Apply.
        if (isDownloaded(item)) {
            text = R.string.filter_shop_apply;
            color = R.color.filter_shop_apply;
        } else if (item.isDownloading) {
            text = R.string.filter_shop_downloading;
            color = R.color.filter_shop_busy;
        } else {
            // With no network, a not-downloaded row shows the no-network tip in the busy colour. A
            // tap on it still calls onFilterItemSelected.
            text = networkAvailable ? R.string.filter_shop_download : R.string.no_network_tip;
            color = networkAvailable ? R.color.filter_shop_download : R.color.filter_shop_busy;
        }
        holder.action.setText(text);
        holder.action.setBackgroundColor(ContextCompat.getColor(context, color));
    }

    final class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;
        final TextView info;
        final TextView action;

        GroupHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.filter_group_name);
            info = (TextView) itemView.findViewById(R.id.filter_group_info);
            action = (TextView) itemView.findViewById(R.id.filter_group_action);
            action.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION occurs while the row is being removed or before layout. With no listener
            // set, a tap does nothing.
            if (position == RecyclerView.NO_POSITION || filterShopListener == null) {
                return;
            }
            FilterGroupItem item = filterShopModel.filterItems.get(position);
            if (isDownloaded(item)) {
                filterShopListener.onFilterApplied(item.filterGroupLocalDirectory);
            } else if (!item.isDownloading) {
                filterShopListener.onFilterItemSelected(item);
                // Redraws only this row so any change the listener made to the item shows. A row
                // that is already downloading ignores taps, which keeps a second download of the
                // same group from starting here.
                notifyItemChanged(position);
            }
        }
    }
}
