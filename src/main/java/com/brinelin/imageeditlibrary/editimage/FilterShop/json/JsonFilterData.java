/*
 * Plain holder filled by FilterShopDataLoader; filterGroupSubClassAmount is stored as read and is
 * not checked against the list's size.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

import java.util.ArrayList;

/** One filter class of the shop data and its groups. */
public class JsonFilterData {
    public String filterGroupClass;
    public int filterGroupSubClassAmount;
    public ArrayList<JsonFilterGroupData> filterGroupSubClass;
}
