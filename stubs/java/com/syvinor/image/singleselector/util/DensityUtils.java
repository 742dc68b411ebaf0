// Replacement for the maker's image-selector library (not served by any registry): dp to pixels.
package com.syvinor.image.singleselector.util;

import android.content.Context;

public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
