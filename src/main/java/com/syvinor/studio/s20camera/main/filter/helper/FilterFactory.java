/*
 * Only VIGNETTE_FILTER gets its own subclass, with an adjustable level; every other type gets a
 * plain CameraFilter of that type.
 */
package com.syvinor.studio.s20camera.main.filter.helper;

import com.syvinor.studio.s20camera.main.filter.impl.effect.VignetteFilter;

/** Makes the renderer's filter for a filter type. */
public class FilterFactory {
    public static CameraFilter createFilter(FilterType type) {
        if (type == FilterType.VIGNETTE_FILTER) return new VignetteFilter();
        return new CameraFilter(type);
    }
}
