/*
 * Holds the display data for one filter shop row. The adapter binds these public fields directly
 * and clears isDownloading when a download ends.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

/** One row of the shop: a filter group, its zip url and whether its download is running. */
public class FilterGroupItem {
    public String url;
    public String filterGroupClass;
    public String filterGroupName;
    public String filterGroupLocalDirectory;
    public int totalAmount;
    public String size;
    public boolean isDownloading;
}
