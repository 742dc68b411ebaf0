/*
 * Resizes the bottom action bar from the screen size alone, leaving other screens untouched.
 */
package com.syvinor.studio.s20camera.main.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    /**
     * On screens taller than 16:9 the bottom action bar takes all the room below a 3:4 preview.
     */
    public static void adjustForScreen(View actionsLayout, Activity activity) {
        int width = ScreenUtil.getScreenWidth();
        int height = ScreenUtil.getScreenHeight();
        // Taller than 16:9 means height * 9 > width * 16, compared in integers. Example 1080 ×
        // 2400: 21600 > 17280, so the bar gets 2400 - 1440 = 960 px.
        if (actionsLayout == null || height * 9 <= width * 16) return;
        ViewGroup.LayoutParams params = actionsLayout.getLayoutParams();
        params.height = height - Math.round(width / 3f * 4f);
        actionsLayout.setLayoutParams(params);
    }
}
