package com.mellatia.crdeckanalyzer.support;

import com.mellatia.crdeckanalyzer.R;

/**
 * Maps cards to their images. A card's image is the drawable card_ followed by its name in lower
 * case; a level image is level_ followed by the rarity in lower case and the level, such as
 * level_epic_13.
 */
public class ResourceRetriever {

    public static int getColorCardResourceWithName(String name) {
        return getDrawableResource("card_" + name.toLowerCase());
    }

    public static int getLevelResource(int level, String rarity) {
        return getDrawableResource("level_" + rarity.toLowerCase() + "_" + level);
    }

    private static int getDrawableResource(String resourceName) {
        try {
            return R.drawable.class.getField(resourceName).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No image " + resourceName, e);
        }
    }
}
