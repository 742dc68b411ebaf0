// Stand-in for the Audience Network SDK's load configuration (buildLoadAdConfig().withAdListener(..).build()).
package com.facebook.ads;

/**
 * One class serves every ad type here; the SDK has a builder per type.
 */
public class AdLoadConfig {
    AdListener listener;

    public AdLoadConfig withAdListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public AdLoadConfig build() {
        return this;
    }
}
