/*
 * Plain holder returned by FilterShopDataLoader; filterData is never null there, and directory is
 * empty when the JSON lacks it.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

import java.util.ArrayList;

/** The shop data: download address, directory and the filter classes. */
public class JsonFilterShopData {
    public String address;
    public String directory;
    public ArrayList<JsonFilterData> filterData;
}
