// Stand-in for the Audience Network SDK's ad type: this machine has no ad network.
package com.facebook.ads;

/**
 * Empty here; the SDK's Ad declares methods such as destroy().
 */
public interface Ad {
}
