// Replacement for the maker's base library (not served by any registry): lists the installed apps.
package com.syvinor.base.common.device;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.syvinor.base.common.InstalledApp;
import com.syvinor.base.common.share.ShareAppUtil;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppScanner {
    /** The last scan's result, shared by the screens that offer per-app sharing. */
    public static List<InstalledApp> installedApps;

    public static List<InstalledApp> scan(Context context) {
        List<InstalledApp> apps = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            apps.add(new InstalledApp(info.packageName));
        }
        return apps;
    }

    /** Whether the device's own camera folder, DCIM/Camera, is there to save into. */
    public static boolean useCameraFolder() {
        return ShareAppUtil.useCameraFolder();
    }
}
