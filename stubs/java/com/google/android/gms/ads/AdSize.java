// Stand-in for the Google Mobile Ads SDK's ad sizes.
package com.google.android.gms.ads;

public enum AdSize {
    BANNER, MEDIUM_RECTANGLE
}
