// Stand-in for the BribeTra ad SDK's native ad (com.bribetra.sdk.NativeAd), as the app and NativeAdManager read it.
package com.bribetra.sdk;

public interface NativeAd {

    String getTitle();

    String getDescription();

    String getCallToAction();

    /** Name of the ad network that served the ad. */
    String getNetwork();

    Image getCover();

    interface Image {

        enum Type {
            ICON, COVER
        }

        String getUrl();

        /** Size in pixels, null while unknown. */
        Integer getWidth();

        Integer getHeight();
    }
}
