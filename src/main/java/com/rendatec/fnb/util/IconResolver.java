/*
 * Three parallel arrays hold the feature names, their icon resources and their tint colours. Index
 * i of each array describes the same feature, so an entry must be added, removed or moved in all
 * three together. getIcons builds fresh grid items from the arrays, and getIconRes looks up a
 * single name.
 */
package com.rendatec.fnb.util;

import com.umeshop.umeserver.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The dish feature icons (spicy, signature...). A dish's features are kept as its icons' names
 * joined with commas; each name gives back its icon.
 */
public class IconResolver {

    private static final String[] NAMES = {"辣", "招牌", "新品", "推薦", "素食", "人氣"};
    private static final int[] ICONS = {R.mipmap.icon_feature_spicy, R.mipmap.icon_feature_signature,
            R.mipmap.icon_feature_new, R.mipmap.icon_feature_recommend, R.mipmap.icon_feature_vegetarian,
            R.mipmap.icon_feature_popular};
    private static final int[] TINTS = {0xFFE53935, 0xFFD84315, 0xFF1E88E5, 0xFFF9A825, 0xFF43A047, 0xFFD81B60};

    /**
     * One icon of the choice grid; selected is the grid's own mark.
     */
    public static class IconItem {
        /**
         * The text stored in a dish's comma-joined feature list; getIconRes finds the icon only
         * when this matches an entry of NAMES exactly.
         */
        public String name;
        public int iconResId;
        public int tint;
        public boolean selected;

        public IconItem(String name, int iconResId, int tint) {
            this.name = name;
            this.iconResId = iconResId;
            this.tint = tint;
        }
    }

    /**
     * Every icon by name, in the grid's order; new items on each call.
     */
    public static Map<String, IconItem> getIcons() {
        // A LinkedHashMap keeps the arrays' order for the grid, and building new items on each
        // call keeps one grid's selections out of another.
        Map<String, IconItem> icons = new LinkedHashMap<>();
        for (int i = 0; i < NAMES.length; i++) {
            icons.put(NAMES[i], new IconItem(NAMES[i], ICONS[i], TINTS[i]));
        }
        return icons;
    }

    /**
     * The icon of a feature name; a name not in the list gets the plain feature icon.
     */
    public static int getIconRes(String name) {
        // A linear scan with exact equals, so null, a name with extra spaces or a name in another
        // case falls through to the default icon.
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return ICONS[i];
            }
        }
        return R.mipmap.icon_feature_other;
    }
}
