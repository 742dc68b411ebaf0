// Stand-in for the Audience Network SDK's banner sizes.
package com.facebook.ads;

/**
 * An enum here; the SDK's AdSize is a class.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
