// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): banner sizes; a() and b() give width and height in pixels.
package com.bribetra.sdk.model.ad;

import android.util.DisplayMetrics;

public enum AdSize {
    /** The network's usual phone banner. */
    BANNER_AUTO(320, 50),
    BANNER_320x50(320, 50);

    private final int widthDp;
    private final int heightDp;

    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int a(DisplayMetrics displayMetrics) {
        return Math.round(this.widthDp * displayMetrics.density);
    }

    public int b(DisplayMetrics displayMetrics) {
        return Math.round(this.heightDp * displayMetrics.density);
    }
}
