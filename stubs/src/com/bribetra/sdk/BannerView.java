// Stand-in for the BribeTra ad SDK's banner view (com.bribetra.sdk.BannerView): the frame that
// BribeTra.Banner.load fills with a network's banner.
package com.bribetra.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
