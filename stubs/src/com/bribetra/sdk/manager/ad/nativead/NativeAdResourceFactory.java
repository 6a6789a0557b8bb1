// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): makes the cache resources of native-ad images and videos, and
// knows which kinds are cached before the ads go to the app (BribeTra.Native.disableImageCaching turns one off).
package com.bribetra.sdk.manager.ad.nativead;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd;
import com.bribetra.sdk.model.resource.ImageResource;
import com.bribetra.sdk.model.resource.Resource;
import com.bribetra.sdk.util.ContextProvider;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;

public final class NativeAdResourceFactory {

    public enum ResourceType {
        ICON, COVER_IMAGE, COVER_VIDEO, AD_CHOICES_ICON;

        public static ResourceType[] all() {
            return values();
        }
    }

    private static NativeAdResourceFactory sInstance = null;

    private final Set<ResourceType> mDisabled = EnumSet.noneOf(ResourceType.class);

    private NativeAdResourceFactory() {
    }

    public static synchronized NativeAdResourceFactory getInstance() {
        if (sInstance == null) {
            sInstance = new NativeAdResourceFactory();
        }
        return sInstance;
    }

    /** Cache folder of a kind of resource. */
    public static String categoryOf(ResourceType type) {
        return type == ResourceType.COVER_VIDEO ? "video" : "image";
    }

    public synchronized void disable(ResourceType type) {
        mDisabled.add(type);
    }

    public synchronized boolean isEnabled(ResourceType type) {
        return !mDisabled.contains(type);
    }

    public ImageResource createImageResource(NativeAd.Image image) {
        ImageResource resource = new ImageResource(image.getUrl());
        resource.width = image.getWidth();
        resource.height = image.getHeight();
        resource.category = categoryOf(ResourceType.ICON);
        configure(resource);
        return resource;
    }

    public Resource createVideoResource(MediationNativeAd.VideoCover videoCover) {
        Resource resource = new Resource(videoCover.url);
        resource.category = categoryOf(ResourceType.COVER_VIDEO);
        configure(resource);
        return resource;
    }

    /** Places the resource in the cache folder of its category. */
    public void configure(Resource resource) {
        File folder = new File(ContextProvider.get().getCacheDir(), "bribetra/" + resource.category);
        resource.file = new File(folder, Integer.toHexString(resource.url.hashCode()));
    }
}
