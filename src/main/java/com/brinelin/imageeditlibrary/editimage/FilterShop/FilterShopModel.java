/*
 * Turns the parsed shop JSON into a flat list of FilterGroupItem rows, one per group across all
 * classes, each with its download URL, plus two counts. All work happens in the constructor, so
 * the fields reflect the data as it was then.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterData;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterGroupData;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterShopData;
import com.syvinor.base.common.util.UrlUtils;

import java.util.ArrayList;

public final class FilterShopModel {

    // 滤镜地址
    private String filterAddress;

    // 滤镜目录
    private String filterDirectory;

    // 滤镜组总数量
    public int filterGroupTotalAmount;

    // 滤镜组分类总数
    public int filterGroupClassTotalAmount;


    public JsonFilterShopData shopData;

    // 滤镜数据
    public ArrayList<JsonFilterData> filterDataList;

    public ArrayList<FilterGroupItem> filterItems;

    /**
     * shopData must be non-null. A null or empty filterData list gives zero counts and an empty
     * item list.
     */
    public FilterShopModel(JsonFilterShopData shopData) {
        this.shopData = shopData;
        // The resolved address is joined directly to each group's directory name, with no
        // separator added.
        this.filterAddress = UrlUtils.resolveAddress(shopData.address);
        this.filterDirectory = shopData.directory;
        this.filterDataList = shopData.filterData;
        // Sums each class's declared filterGroupSubClassAmount. The sum does not depend on the
        // actual sub-list lengths, so it can differ from filterItems.size().
        this.filterGroupTotalAmount = this.computeTotalAmount();
        // The class count is the length of filterData.
        this.filterGroupClassTotalAmount = filterDataList == null ? 0 : filterDataList.size();
        this.filterItems = this.buildFilterItems();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("FilterShopMode: filterAddress - ")
                .append(filterAddress)
                .append(", filterDirectory - ")
                .append(filterDirectory)
                .append(", filterGroupTotalAmount - ")
                .append(filterGroupTotalAmount)
                .append(", filterGroupClassTotalAmount - ")
                .append(filterGroupClassTotalAmount);

        if(filterItems != null) {
            s.append(", ").append(filterItems.toString());
        }

        return s.toString();
    }

    // 计算滤镜组总数
    private int computeTotalAmount() {
        if(filterDataList == null || filterDataList.size() == 0) {
            return 0;
        }
        int totalAmount = 0;

        for(int i = 0, size = filterDataList.size(); i < size; i++) {
            final JsonFilterData data = filterDataList.get(i);
            totalAmount += data.filterGroupSubClassAmount;
        }

        return totalAmount;
    }

    // 设置滤镜group的item
    private ArrayList<FilterGroupItem> buildFilterItems() {
        if(filterDataList == null || filterDataList.size() == 0) {
            return new ArrayList<FilterGroupItem>();
        }
        final ArrayList<FilterGroupItem> filterItems = new ArrayList<FilterGroupItem>();

        for(int i = 0, size = filterDataList.size(); i < size; i++) {
            final JsonFilterData filterData = filterDataList.get(i);
            final ArrayList<JsonFilterGroupData> filterGroupSubClasses = filterData.filterGroupSubClass;
            // A class whose sub-list is null adds no rows.
            if(filterGroupSubClasses != null) {
                for(int j = 0, count = filterGroupSubClasses.size(); j < count; j++) {
                    final JsonFilterGroupData filterGroupData = filterGroupSubClasses.get(j);
                    FilterGroupItem item = new FilterGroupItem();
                    // For example, base address A with directory "life" gives A + "life.zip".
                    item.url = filterAddress + filterGroupData.filterGroupLocalDirectory + ".zip";
                    item.filterGroupClass = filterData.filterGroupClass;
                    item.filterGroupName = filterGroupData.filterGroupName;
                    item.filterGroupLocalDirectory = filterGroupData.filterGroupLocalDirectory;
                    item.totalAmount = filterGroupData.totalAmount;
                    item.size = filterGroupData.size;

                    filterItems.add(item);
                }
            }

        }

        return filterItems;
    }

}
