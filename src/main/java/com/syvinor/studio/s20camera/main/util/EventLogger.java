/*
 * Passes a named event with one value straight to MobclickAgent.onEvent of the analytics SDK, with
 * nothing stored or filtered here.
 */
package com.syvinor.studio.s20camera.main.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Reports the user's choices to the analytics service. */
public class EventLogger {

    /** One event with the value chosen, as "pro_click_iso_para" with "400". */
    public static void logEvent(Context context, String event, String value) {
        MobclickAgent.onEvent(context, event, value);
    }
}
