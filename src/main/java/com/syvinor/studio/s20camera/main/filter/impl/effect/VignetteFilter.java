/*
 * A CameraFilter fixed to VIGNETTE_FILTER that adds a public strength level, starting at 1.0.
 */
package com.syvinor.studio.s20camera.main.filter.impl.effect;

import com.syvinor.studio.s20camera.main.filter.helper.CameraFilter;
import com.syvinor.studio.s20camera.main.filter.helper.FilterType;

/** The vignette effect; level 0.1 (light) to 1.0 (strong). */
public class VignetteFilter extends CameraFilter {
    public float level = 1.0f;

    public VignetteFilter() {
        super(FilterType.VIGNETTE_FILTER);
    }
}
