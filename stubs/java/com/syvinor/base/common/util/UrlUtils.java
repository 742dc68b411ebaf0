// Replacement for the maker's base library URL helper (not served by any registry): the
// filter-shop address comes from a setting that defaults to the address in the shop data.
package com.syvinor.base.common.util;

public class UrlUtils {
    /** System property naming the download server's filter address, e.g. "http://127.0.0.1:8080/filters/". */
    public static final String ADDRESS_SETTING = "filter.shop.address";

    public static String resolveAddress(String address) {
        return System.getProperty(ADDRESS_SETTING, address);
    }
}
