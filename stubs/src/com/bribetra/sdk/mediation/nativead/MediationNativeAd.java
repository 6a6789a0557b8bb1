// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: a native ad as an adapter fills it (obfuscated fields a, i, j, k) and as NativeAdManager reads it.
package com.bribetra.sdk.mediation.nativead;

import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.NativeAd;

public class MediationNativeAd implements NativeAd {

    public static class NativeImage implements NativeAd.Image {
        /** Size measured once the image is cached. */
        public Integer width = null;
        public Integer height = null;
        /** The image could not be fetched: show a transparent pixel. */
        public boolean transparent = false;
        private final String url;

        public NativeImage(String url) {
            this.url = url;
        }

        @Override
        public String getUrl() {
            return this.url;
        }

        @Override
        public Integer getWidth() {
            return this.width;
        }

        @Override
        public Integer getHeight() {
            return this.height;
        }
    }

    /** An image as the adapter gives it: url a, and its size b x c when the network tells it. */
    public static class MediationImage extends NativeImage {
        public final NativeAd.Image.Type type;
        public String a = null;
        public Integer b = null;
        public Integer c = null;

        public MediationImage(NativeAd.Image.Type type) {
            super(null);
            this.type = type;
        }

        @Override
        public String getUrl() {
            return this.a;
        }

        @Override
        public Integer getWidth() {
            return this.width != null ? this.width : this.b;
        }

        @Override
        public Integer getHeight() {
            return this.height != null ? this.height : this.c;
        }
    }

    public static class VideoCover {
        public String url;
    }

    public static class AdChoices {
        public String iconUrl;

        public boolean hasIcon() {
            return this.iconUrl != null && this.iconUrl.length() > 0;
        }
    }

    public final NativeAdController controller;
    /** The network's own ad object. */
    public final Object a;
    /** Rating. */
    public float i = 0;
    /** Icon and cover as the adapter sets them; the cover is handed on to {@link #cover} when the ad is loaded. */
    public MediationImage j = null;
    public MediationImage k = null;
    public NativeImage cover = null;
    public VideoCover videoCover = null;
    public AdChoices adChoices = null;
    public boolean destroyed = false;

    private String title = null;
    private String description = null;
    private String callToAction = null;
    private ViewGroup linkedView = null;

    public MediationNativeAd(NativeMediation adapter, Object networkAd) {
        this.controller = adapter.controller;
        this.a = networkAd;
    }

    public void a(String title) {
        this.title = title;
    }

    public void b(String description) {
        this.description = description;
    }

    public void c(String callToAction) {
        this.callToAction = callToAction;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getCallToAction() {
        return this.callToAction;
    }

    @Override
    public String getNetwork() {
        return this.controller.getAdapter().getName();
    }

    public NativeAd.Image getIcon() {
        return this.j;
    }

    @Override
    public NativeAd.Image getCover() {
        return this.cover;
    }

    public VideoCover getVideoCover() {
        return this.videoCover;
    }

    /** Registers the view that shows this ad; when clickable, a click on it goes to the network. */
    public void a(ViewGroup layout, boolean clickable) {
        b();
        this.linkedView = layout;
        if (clickable) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediationNativeAd.this.controller.getAdapter().b(view.getContext(), MediationNativeAd.this);
                }
            });
        }
    }

    /** Unregisters the view that showed this ad. */
    public void b() {
        if (this.linkedView != null) {
            this.linkedView.setOnClickListener(null);
            this.linkedView.setClickable(false);
            this.linkedView = null;
        }
    }

    public void validate() {
        if (this.destroyed) {
            throw new IllegalStateException("nativeAd has been destroyed");
        }
    }

    public void destroy() {
        this.destroyed = true;
    }
}
