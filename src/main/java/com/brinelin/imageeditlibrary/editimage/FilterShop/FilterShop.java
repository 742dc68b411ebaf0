/*
 * Builds the download urls and on-disk paths for a filter group. Both methods are stateless and
 * need only a FilterGroupItem or its local directory name, so they can be called in any order.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/** Where a filter group is fetched from and where it is kept. */
public final class FilterShop {

    /** Folder under the app's files that holds the downloaded groups, one sub-folder a group. */
    public static final String FILTER_GROUPS_DIRECTORY = "filters";

    /**
     * Returns a list of at most one url: the item's url when it is non-empty, otherwise an empty
     * list. A null item throws.
     */
    public static ArrayList<String> getFilterGroupUrls(FilterGroupItem filterItem) {
        ArrayList<String> urls = new ArrayList<String>();
        if (!TextUtils.isEmpty(filterItem.url)) {
            urls.add(filterItem.url);
        }
        return urls;
    }

    /** Example: ("/data/files", "life") gives "/data/files/filters/life". */
    public static String getFilterGroupPath(String filesDirectory, String filterGroupLocalDirectory) {
        return filesDirectory + File.separator + FILTER_GROUPS_DIRECTORY + File.separator + filterGroupLocalDirectory;
    }
}
