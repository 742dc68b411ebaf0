/*
 * Static helpers the ad code uses to check the network, start an activity by class name, and find
 * views and layouts by resource name. This lets callers pass plain strings instead of resource
 * ids.
 */
package com.syvinor.s20camera.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

public class Utility {

    /**
     * Returns false when there is no active network or it is not connected. Reading it needs the
     * network-state permission.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the screen whose full class name is path. */
    public static void nextActivity(Activity activity, String path) {
        activity.startActivity(new Intent().setClassName(activity, path));
    }

    /**
     * getIdentifier returns 0 when the app's package has no resource of that name and type.
     */
    public static int getIdView(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getIdLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * The null check covers a name with no matching view in the current layout; the call then does
     * nothing.
     */
    public static void setVisibility_Visible(Activity activity, String name) {
        View view = activity.findViewById(getIdView(activity, name));
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
