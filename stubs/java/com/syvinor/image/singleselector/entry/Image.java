// Replacement for the maker's image-selector library (not served by any registry): one gallery item.
package com.syvinor.image.singleselector.entry;

public class Image {
    public String path;
    public long time;
    public long duration;
}
