/*
 * Turns raw camera values into display text: toLabel swaps dashes and underscores for spaces and
 * upper-cases only the first character, and formatZoom rounds a ratio to one decimal.
 */
package com.syvinor.studio.s20camera.main.util;

import java.util.Locale;

/** Texts the camera screen shows for camera values. */
public class CameraLabels {

    /** A camera parameter value as a label: "cloudy-daylight" gives "Cloudy daylight". */
    public static String toLabel(String value) {
        if (value == null || value.isEmpty()) return "";
        String words = value.replace('-', ' ').replace('_', ' ');
        return words.substring(0, 1).toUpperCase(Locale.US) + words.substring(1);
    }

    /** A zoom ratio with one decimal, as "1.5". */
    public static String formatZoom(float ratio) {
        // Locale.US keeps the dot as the decimal mark whatever the device's locale.
        return String.format(Locale.US, "%.1f", ratio);
    }
}
