// Stand-in for the Audience Network SDK's ad choices view; it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    /**
     * Both ad arguments are ignored.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, View nativeAdLayout) {
        super(context);
    }
}
