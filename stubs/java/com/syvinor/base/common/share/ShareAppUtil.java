// Replacement for the maker's base library share helper: the installed apps that take an image
// share, and the folder choice for saved photos.
package com.syvinor.base.common.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.syvinor.base.common.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareAppUtil {
    public static List<AppInfo> shareApps = new ArrayList<>();

    public static List<AppInfo> getShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*");
        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            apps.add(new AppInfo(info.activityInfo.packageName));
        }
        return apps;
    }

    /** Photos go to DCIM/Camera where the device has that folder, else to the app's own one. */
    public static boolean useCameraFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").isDirectory();
    }
}
