/*
 * Plain holder filled by FilterShopDataLoader, one for each entry of a class's array; every field
 * is required there.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

/** One downloadable filter group: its name, local directory, filter count and zip size ("1.5M"). */
public class JsonFilterGroupData {
    public String filterGroupName;
    public String filterGroupLocalDirectory;
    public int totalAmount;
    public String size;
}
