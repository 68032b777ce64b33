/*
 * Defines six colour themes for the app. Each pairs a numeric theme id with a primary colour, a
 * window background colour, a primary text colour and a style resource. Callers pick a theme by id
 * through getThemeForId, or at random through getRandomTheme, and then read the resource ids from
 * its getters.
 */
package com.quaterex.texa.uiHelper;

import android.support.annotation.ColorRes;
import android.support.annotation.StyleRes;

import com.quaterex.texa.R;

public enum Theme {

    base(3, R.color.theme_lime_primary, R.color.theme_lime_background, R.color.theme_blue_text, R.style.AppTheme_lime),
    blue(5, R.color.theme_blue_primary, R.color.theme_blue_background, R.color.theme_blue_text, R.style.AppTheme_Blue),
    green(2, R.color.theme_green_primary, R.color.theme_green_background, R.color.theme_green_text, R.style.AppTheme_Green),
    purple(4, R.color.theme_orange_primary, R.color.theme_purple_background, R.color.theme_purple_text, R.style.AppTheme_Orange),
    red(1, R.color.theme_red_primary, R.color.theme_red_background, R.color.theme_red_text, R.style.AppTheme_Red),
    yellow(6, R.color.theme_yellow_primary, R.color.theme_yellow_background, R.color.theme_yellow_text, R.style.AppTheme_Yellow);

    private final int mStyleId;
    private final int mThemeId;
    private final int mColorPrimaryId;
    private final int mWindowBackgroundId;
    private final int mTextColorPrimaryId;

    /**
     * The arguments come in a different order from the field declarations, with the theme id first
     * and the style last, so new constants must follow this order.
     */
    Theme(int themeId, @ColorRes int colorPrimary, @ColorRes int windowBackground, @ColorRes int textColorPrimary, @StyleRes int styleId) {
        this.mThemeId = themeId;
        this.mColorPrimaryId = colorPrimary;
        this.mWindowBackgroundId = windowBackground;
        this.mTextColorPrimaryId = textColorPrimary;
        this.mStyleId = styleId;
    }

    public int getThemeId() {
        return mThemeId;
    }

    @ColorRes
    public int getTextPrimaryColor() {
        return mTextColorPrimaryId;
    }

    @ColorRes
    public int getWindowBackgroundColor() {
        return mWindowBackgroundId;
    }

    @ColorRes
    public int getPrimaryColor() {
        return mColorPrimaryId;
    }

    @StyleRes
    public int getStyleId() {
        return mStyleId;
    }

    public static Theme getRandomTheme() {
        // Math.random() is in [0, 1), so id runs from 0 to 6. Id 0 has no case and falls to base,
        // which makes base twice as likely as any other theme (2 of 7 values).
        int id = (int) (Math.random() * 7);
        return getThemeForId(id);
    }


    /**
     * Maps by the explicit theme id, not by ordinal: base is declared first but has id 3. Any id
     * outside 1 to 6, such as 0 or -1, yields base.
     */
    public static Theme getThemeForId(int id) {
        Theme theme;
        switch (id) {
            case 1:
                theme = red;
                break;
            case 2:
                theme = green;
                break;
            case 3:
                theme = base;
                break;
            case 4:
                theme = purple;
                break;
            case 5:
                theme = blue;
                break;
            case 6:
                theme = yellow;
                break;
            default:
                theme = base;
                break;
        }
        return theme;
    }
}
