// Replacement for the maker's base library package helper (not served by any registry): sorts the
// maker's apps into the tiers that decide where ads and the prime banner run.
package com.syvinor.base.common.util;

import java.util.Arrays;

public class AppPackageUtils {
    /** Package names by tier: primary, secondary, tertiary. This app is the only one known here. */
    private static final String[][] TIERS = {{"com.syvinor.note20.samsung.galaxy.s20.camera"}, {}, {}};

    public static boolean isPrimaryApp(String packageName) {
        return Arrays.asList(TIERS[0]).contains(packageName);
    }

    public static boolean isSecondaryApp(String packageName) {
        return Arrays.asList(TIERS[1]).contains(packageName);
    }

    public static boolean isTertiaryApp(String packageName) {
        return Arrays.asList(TIERS[2]).contains(packageName);
    }
}
