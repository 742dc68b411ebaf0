// Stand-in for the StartApp SDK's initialiser: this machine has no ad network.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId) {
    }
}
