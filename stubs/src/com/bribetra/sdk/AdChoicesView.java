// Stand-in for the BribeTra ad SDK's AdChoices view (com.bribetra.sdk.AdChoicesView): shows the AdChoices icon of
// a native ad whose network gives one, and hides itself otherwise.
package com.bribetra.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bribetra.sdk.mediation.nativead.MediationNativeAd;

public class AdChoicesView extends ImageView {

    public AdChoicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        MediationNativeAd.AdChoices adChoices = nativeAd instanceof MediationNativeAd
                ? ((MediationNativeAd) nativeAd).adChoices : null;
        if (adChoices != null && adChoices.hasIcon()) {
            setVisibility(VISIBLE);
            BribeTra.Native.setImageBitmap(this, new MediationNativeAd.NativeImage(adChoices.iconUrl));
        } else {
            setVisibility(GONE);
        }
    }
}
