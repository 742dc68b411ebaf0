// Replacement for the maker's base library: one app that can take a share.
package com.syvinor.base.common;

public class AppInfo {
    public String packageName;

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }
}
