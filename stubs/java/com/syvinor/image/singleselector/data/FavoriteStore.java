// Replacement for the maker's image-selector library (not served by any registry): the favourites read at start.
package com.syvinor.image.singleselector.data;

import com.syvinor.image.singleselector.entry.Image;

import java.util.ArrayList;
import java.util.List;

public class FavoriteStore {
    public static final List<Image> favorites = new ArrayList<>();
}
