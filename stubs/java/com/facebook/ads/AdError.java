// Stand-in for the Audience Network SDK's load error.
package com.facebook.ads;

/**
 * Carries only a message; the SDK's AdError also has an error code.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
