package com.obvizo.v2.core.common.utils.ui;

import android.graphics.Color;

/**
 * Colors of the pressed states
 */
public class ColorUtils {

    /**
     * @param factor how much darker, from 0 (same color) to 1 (black)
     * @return the color with each of its red, green and blue components lowered by factor, alpha kept
     */
    public static int darken(int color, float factor) {
        float keep = 1f - Math.max(0f, Math.min(1f, factor));
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) * keep),
                Math.round(Color.green(color) * keep),
                Math.round(Color.blue(color) * keep));
    }
}
