package com.velvinia.appvn.commons;

import android.graphics.Color;

public class ColorUtils {

    /** Lowers the brightness of the colour by the given percent. */
    public static int darkenColor(int color, int percent) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = hsv[2] * (100 - percent) / 100f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
