/*
 * Gathers app resource ids as constants in nested classes, one class per resource kind, so the
 * library classes refer to AppResources rather than to the app's R class. Each constant only
 * copies an R value, so renaming or removing a resource also means changing the matching line
 * here.
 */
package com.cyrelia.mp3player.library;

import com.cyrelia.mp3player.R;

/**
 * Resource ids used by the library classes (BaseActivity, ThemeUtils).
 */
public class AppResources {

    public static class LayoutIds {
        /**
         * Holds the same int as R.layout.activity_root, so passing either one inflates the same
         * layout.
         */
        public static final int activity_root = R.layout.activity_root;
    }

    public static class ViewIds {
        /**
         * View ids inside that root layout. They are valid only for views inflated from it.
         */
        public static final int root_container = R.id.root_container;
        public static final int topTitleView = R.id.topTitleView;
        public static final int root_ll = R.id.root_ll;
    }

    public static class ColorIds {
        /** A color resource id, resolved by StatusBarUtils.setColor. */
        public static final int black = R.color.black;
    }

    public static class DrawableIds {
        /**
         * The first group, down to theme_bg_14_icon, holds the names ending in _icon plus
         * theme_thumbnail8.
         */
        public static final int theme_bg_11_icon = R.drawable.theme_bg_11_icon;
        public static final int theme_thumbnail8 = R.drawable.theme_thumbnail8;
        public static final int theme_bg_1_icon = R.drawable.theme_bg_1_icon;
        public static final int theme_bg_8_icon = R.drawable.theme_bg_8_icon;
        public static final int theme_bg_9_icon = R.drawable.theme_bg_9_icon;
        public static final int music_play_bg_icon = R.drawable.music_play_bg_icon;
        public static final int theme_bg_10_icon = R.drawable.theme_bg_10_icon;
        public static final int theme_bg_14_icon = R.drawable.theme_bg_14_icon;

        /**
         * The second group holds the other backgrounds. theme_bg_15 has no _icon entry above, so
         * the two groups differ in size, eight against nine.
         */
        public static final int theme_bg_11 = R.drawable.theme_bg_11;
        public static final int theme_bg8 = R.drawable.theme_bg8;
        public static final int theme_bg_15 = R.drawable.theme_bg_15;
        public static final int theme_bg_1 = R.drawable.theme_bg_1;
        public static final int theme_bg_8 = R.drawable.theme_bg_8;
        public static final int theme_bg_9 = R.drawable.theme_bg_9;
        public static final int music_play_bg = R.drawable.music_play_bg;
        public static final int theme_bg_10 = R.drawable.theme_bg_10;
        public static final int theme_bg_14 = R.drawable.theme_bg_14;
    }
}
