/*
 * Parses the bundled shop JSON into nested holder objects: one JsonFilterShopData, its
 * JsonFilterData classes, and each class's JsonFilterGroupData groups. The whole read sits in one
 * try, so a missing key, a wrong type or a read error ends the parse and is only logged. The
 * caller then gets whatever was built up to that point.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.ConvertUtils;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterData;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterGroupData;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterShopData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;

/** Reads the shop data that ships with the app (a JSON asset). */
public class FilterShopDataLoader {

    /**
     * Path inside the APK's assets folder, opened through the AssetManager.
     */
    static final String SHOP_DATA_ASSET = "filter/shop/filter_shop.json";

    /** Never null: unreadable data gives a shop with no groups. */
    public static JsonFilterShopData loadFilterShopData(Context context) {
        JsonFilterShopData shopData = new JsonFilterShopData();
        shopData.filterData = new ArrayList<JsonFilterData>();
        // Try-with-resources closes the asset stream on success and on every parse failure.
        try (InputStream in = context.getAssets().open(SHOP_DATA_ASSET)) {
            JSONObject json = new JSONObject(ConvertUtils.inputStream2String(in, "UTF-8"));
            // The address key is required, because getString throws when it is missing and that
            // ends the parse. Directory is optional; optString gives an empty string when it is
            // absent.
            shopData.address = json.getString("address");
            shopData.directory = json.optString("directory");
            JSONArray classes = json.getJSONArray("filterData");
            for (int i = 0; i < classes.length(); i++) {
                JSONObject classJson = classes.getJSONObject(i);
                JsonFilterData filterData = new JsonFilterData();
                filterData.filterGroupClass = classJson.getString("filterGroupClass");
                filterData.filterGroupSubClassAmount = classJson.getInt("filterGroupSubClassAmount");
                filterData.filterGroupSubClass = new ArrayList<JsonFilterGroupData>();
                JSONArray groups = classJson.getJSONArray("filterGroupSubClass");
                for (int j = 0; j < groups.length(); j++) {
                    JSONObject groupJson = groups.getJSONObject(j);
                    JsonFilterGroupData group = new JsonFilterGroupData();
                    group.filterGroupName = groupJson.getString("filterGroupName");
                    group.filterGroupLocalDirectory = groupJson.getString("filterGroupLocalDirectory");
                    group.totalAmount = groupJson.getInt("totalAmount");
                    group.size = groupJson.getString("size");
                    filterData.filterGroupSubClass.add(group);
                }
                // A class is added only after all its groups have parsed. A bad group therefore
                // drops its whole class, while classes added earlier stay in the result.
                shopData.filterData.add(filterData);
            }
        } catch (Exception e) {
            Log.e("FilterShopDataLoader", "shop data unreadable", e);
        }
        return shopData;
    }
}
