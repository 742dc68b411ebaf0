/*
 * Converts between FilterType constants and strings. Lower-cased names serve the filter list, and
 * shop folder names are mapped through a few fixed aliases or else by upper-casing.
 */
package com.syvinor.studio.s20camera.main.filter.helper;

/** Maps between filter types, the names the filter list shows and the filter shop's groups. */
public class FilterMapper {
    /** The name the filter list shows for a type (its thumbnail's name): SUNSET gives "sunset". */
    public static String forType(FilterType type) {
        return type.name().toLowerCase();
    }

    /**
     * The filter a downloaded group (its folder, e.g. "outside_r" or "life") applies: the type named
     * by the folder less its variant letter, or null for a folder no filter stands for.
     */
    public static FilterType forGroup(String folder) {
        // Only an underscore followed by one final lowercase letter is removed: "season_b" becomes
        // "season", which maps to AUTUMN, and "life" stays "life".
        String name = folder.replaceFirst("_[a-z]$", "");
        switch (name) {
            case "blackwhite": return FilterType.MONO;
            case "foodie": return FilterType.FOOD;
            case "stilllife": return FilterType.STILL_LIFE;
            case "season": return FilterType.AUTUMN;
        }
        try {
            // valueOf throws for a name that matches no constant, and that case returns null.
            return FilterType.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
