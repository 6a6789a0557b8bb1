/*
 * Reads the pixel size of the display from the current resources. The values change with
 * orientation, so width and height swap when the screen rotates.
 */
package com.velvinia.appvn.commons;

import android.content.Context;

public class ScreenUtils {

    public static int getWidthScreen(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightScreen(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
