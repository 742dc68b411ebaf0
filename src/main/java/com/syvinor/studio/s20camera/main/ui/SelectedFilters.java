/*
 * Static name list and count, shared by the whole process and starting empty and zero.
 */
package com.syvinor.studio.s20camera.main.ui;

import java.util.ArrayList;
import java.util.List;

/** The favourite filters' names, read from the filter table at start. */
final class SelectedFilters {
    static List<String> names = new ArrayList<>();
    /**
     * This count is not tied to names.size() here; writers must keep the two consistent.
     */
    static int count;
}
