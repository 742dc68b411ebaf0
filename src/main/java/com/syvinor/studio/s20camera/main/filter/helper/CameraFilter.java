/*
 * Base filter object that records only its FilterType. Subclasses such as VignetteFilter add their
 * own settings.
 */
package com.syvinor.studio.s20camera.main.filter.helper;

/** One filter of the renderer's filter group, named by its type (the stand-in renderer draws no effect). */
public class CameraFilter {
    public final FilterType type;

    public CameraFilter(FilterType type) {
        this.type = type;
    }
}
