/*
 * Builds the list of filters shown on the camera screen and the RecyclerView adapter that draws
 * them. The constructor fills filterTypes once, in FilterType declaration order and without
 * VIGNETTE_FILTER. It also fixes the thumbnail folder under the app's files directory. The adapter
 * reads filterTypes by position, so any change to that list needs refresh() before the view
 * matches it.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.syvinor.image.singleselector.util.DensityUtils;
import com.syvinor.studio.s20camera.main.filter.helper.FilterType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The camera screen's filter list: the filters in list order and the adapter that shows them. */
final class FilterState {
    /**
     * This field is non-final and package-visible, and the adapter reads it afresh on every count
     * and bind, so a replaced list is picked up after refresh().
     */
    List<FilterType> filterTypes = new ArrayList<>();
    final FilterAdapter adapter = new FilterAdapter();
    private final File thumbsDir;

    FilterState(S20MainActivity activity) {
        for (FilterType type : FilterType.values()) {
            if (type != FilterType.VIGNETTE_FILTER) filterTypes.add(type);
        }
        thumbsDir = new File(activity.getFilesDir(), "thumbs");
    }

    /** One filter a cell: its thumbnail (files dir thumbs/NAME.png, unpacked at start) and name. */
    final class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return filterTypes.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = DensityUtils.dpToPx(parent.getContext(), 48);
            // Child 0 is the 48 dp square thumbnail and child 1 is the 60 dp wide name;
            // onBindViewHolder finds them by these indexes, so this order must stay.
            cell.addView(new ImageView(parent.getContext()), size, size);
            TextView name = new TextView(parent.getContext());
            name.setTextColor(Color.WHITE);
            name.setTextSize(9);
            cell.addView(name, DensityUtils.dpToPx(parent.getContext(), 60), ViewGroup.LayoutParams.WRAP_CONTENT);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewGroup cell = (ViewGroup) holder.itemView;
            // A constant named ABC_DEF reads thumbs/abc_def.png and is labelled abc_def, because
            // the same lower-case text serves as file name and label.
            String name = filterTypes.get(position).name().toLowerCase();
            // When no bytes come back, the null check below clears the image instead of decoding
            // anything.
            byte[] png = FileIOUtils.readFile2BytesByStream(new File(thumbsDir, name + ".png"));
            ((ImageView) cell.getChildAt(0)).setImageBitmap(png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length));
            ((TextView) cell.getChildAt(1)).setText(name);
        }
    }
}
