// Replacement for the maker's base library (not served by any registry): one installed app.
package com.syvinor.base.common;

public class InstalledApp {
    public final String packageName;

    public InstalledApp(String packageName) {
        this.packageName = packageName;
    }
}
