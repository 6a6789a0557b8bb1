/*
 * Loads native ads for a listener, preloads their images and media, and puts cached images into
 * views. A shared manager keeps one NativeAdRequest per listener. When a request reports
 * completion, every uncached icon, cover, video cover and ad choices icon is registered as a
 * waiting resource. The listener is told only once no waiting set still holds the request. The
 * inner resource listener handles downloader callbacks: it copies image sizes onto ads or strips
 * failed assets, then releases waiting requests. For views, setImage queues them per resource, and
 * a cached resource starts a bitmap fetch whose result reaches onResourceLoaded. load2, link,
 * setImage and destroy re-post themselves to the main looper when called from another thread. Most
 * entry points and cache callbacks end with pruneStaleResources, which drops collected views and
 * inactive requests and cancels their downloads.
 */
package com.bribetra.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.errors.sdk.NullContextException;
import com.bribetra.sdk.errors.sdk.SdkException;
import com.bribetra.sdk.errors.sdk.UnexpectedSdkException;
import com.bribetra.sdk.errors.sdk.nativead.NativeAdLinkException;
import com.bribetra.sdk.errors.sdk.nativead.TooManyNativeAdsException;
import com.bribetra.sdk.manager.ConfigurationManager;
import com.bribetra.sdk.manager.ad.AdTypeLoadTracker;
import com.bribetra.sdk.manager.ad.ImpressionTracker;
import com.bribetra.sdk.manager.ad.NativeAdLoader;
import com.bribetra.sdk.manager.ad.NetworkConfigProvider;
import com.bribetra.sdk.manager.ad.NetworkFailureTracker;
import com.bribetra.sdk.manager.ad.NetworkPriorityManager;
import com.bribetra.sdk.manager.ad.nativead.NativeAdListenerHandler;
import com.bribetra.sdk.manager.ad.nativead.NativeAdRequest;
import com.bribetra.sdk.manager.ad.nativead.NativeAdResourceFactory;
import com.bribetra.sdk.manager.ad.selection.order.NetworkOrderPolicy;
import com.bribetra.sdk.manager.ad.state.AdLoadStateManager;
import com.bribetra.sdk.manager.cache.ResourceCacheManager;
import com.bribetra.sdk.manager.cache.ResourceDownloader;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd;
import com.bribetra.sdk.model.ad.AdType;
import com.bribetra.sdk.model.resource.ImageResource;
import com.bribetra.sdk.model.resource.Resource;
import com.bribetra.sdk.util.ConfigurationCache;
import com.bribetra.sdk.util.ContextProvider;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.HandlerUtil;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.config.ConfigurationChangeDetector;
import com.bribetra.sdk.util.config.NetworkConfigStore;
import com.bribetra.sdk.util.device.DeviceInfo;
import com.bribetra.sdk.util.device.EnvironmentChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Acts as the request callback, so each NativeAdRequest reports completion or error back here.
 * Acts as the cache listener, so bitmaps for views registered in callbacksByResource are delivered
 * through onResourceLoaded.
 */
public class NativeAdManager
implements NativeAdListenerHandler.Callback, ResourceCacheManager.ResourceLoadListener {

    private ConfigurationManager configurationManager = null;
    private NativeAdResourceFactory resourceFactory = null;
    /**
     * One pending request per listener. An entry leaves the map when its listener is notified of
     * success or the request is cancelled. A second load for a listener that still has an entry
     * reuses the same request.
     */
    private Map<BribeTraNativeEventListener, NativeAdRequest> adsByListener = new HashMap<>();

    /**
     * Maps the resource returned by ResourceDownloader.enqueue to the requests whose success
     * callback is held back until that resource is cached or fails. A request is ready once it
     * appears in none of these sets.
     */
    private final Map<Resource, Set<NativeAdRequest>> waitingAdsByResource = new HashMap<>();
    /**
     * Views that asked for a resource not yet downloaded. Weak references keep the manager from
     * holding views alive. Lists left with only cleared references are removed, and their download
     * cancelled, by pruneStaleResources.
     */
    private final Map<Resource, List<WeakReference<ImageView>>> viewsByResource = new HashMap<>();
    /**
     * View to the resource whose bitmap it is waiting for from ResourceCacheManager. Each view has
     * at most one pending resource: binding a new one replaces the old. Weak keys let collected
     * views drop out without explicit removal.
     */
    private final Map<ImageView, Resource> imageViewResources = new WeakHashMap<>();

    /**
     * Set as the listener on every image, video and ad choices resource created here, so download
     * results come back through these two callbacks.
     */
    private Resource.Listener resourceListener = new Resource.Listener() {
        @Override
        public final void onResourceCached(Resource resource) {
            // Releases the requests waiting on this resource first. Then it moves views waiting on
            // it to the bitmap fetch stage, and finally prunes.
            try {
                synchronized (NativeAdManager.this.waitingAdsByResource) {
                    // The entry is removed before notifyWaitingAds runs, so this resource no
                    // longer counts against a request. A request that waited only on it is treated
                    // as ready.
                    Set<NativeAdRequest> waitingAds = NativeAdManager.this.waitingAdsByResource.remove(resource);
                    if (waitingAds != null) {
                        for (NativeAdRequest request : waitingAds) {
                            // Copies the cached size onto the icon and cover of every ad in each
                            // waiting request. attachCachedImage ignores any image whose URL does
                            // not match.
                            for (MediationNativeAd ad : request.getAds(false)) {
                                attachCachedImage
                                        (resource, (MediationNativeAd.NativeImage) ad.getIcon());
                                attachCachedImage
                                        (resource, (MediationNativeAd.NativeImage) ad.getCover());
                            }
                        }
                        this.notifyWaitingAds(waitingAds);
                    }
                }

                synchronized (NativeAdManager.this.viewsByResource) {
                    List<WeakReference<ImageView>> viewReferences = NativeAdManager.this.viewsByResource.get
                            (resource);

                    if (viewReferences != null) {
                        for (WeakReference<ImageView> viewReference : viewReferences) {
                            ImageView view = viewReference.get();
                            if (view == null) {
                                continue;
                            }

                            // If the view was bound to another resource, that binding is dropped.
                            // When no other view still waits on the old resource, this manager
                            // unsubscribes from its callbacks and removes the empty callback set.
                            synchronized (NativeAdManager.this.imageViewResources) {
                                ResourceCacheManager resourceCacheManager = ResourceCacheManager.getInstance();
                                Resource oldResource = NativeAdManager.this.imageViewResources
                                        .remove(view);

                                if (oldResource != null && !NativeAdManager.this.imageViewResources
                                        .containsValue(oldResource)) {
                                    synchronized (resourceCacheManager.callbacksByResource) {
                                        Set<ResourceCacheManager.ResourceLoadListener> callbacks =
                                                resourceCacheManager.callbacksByResource.get(oldResource);
                                        if (callbacks != null) {
                                            callbacks.remove(NativeAdManager.this);
                                            if (callbacks.isEmpty()) {
                                                resourceCacheManager.callbacksByResource.remove(oldResource);
                                            }
                                        }
                                    }
                                }

                                // The first subscriber for a resource creates its callback set and
                                // submits a CacheFetchTask to the cache executor. Later
                                // subscribers only join the existing set, so no second task is
                                // submitted while the set exists.
                                synchronized (resourceCacheManager.callbacksByResource) {
                                    Set<ResourceCacheManager.ResourceLoadListener> callbacks =
                                            resourceCacheManager.callbacksByResource.get(resource);
                                    if (callbacks == null) {
                                        callbacks = new HashSet<>();
                                        resourceCacheManager.callbacksByResource.put(resource, callbacks);
                                        resourceCacheManager.executor.submit
                                                (resourceCacheManager.new CacheFetchTask(resource));
                                    }
                                    callbacks.add(NativeAdManager.this);
                                }

                                // Recorded so onResourceLoaded can find which views should receive
                                // the bitmap for this resource.
                                NativeAdManager.this.imageViewResources.put(view, resource);
                            }
                        }
                        // Every live view has been handed to the bitmap stage, so the resource
                        // needs no further view tracking here.
                        NativeAdManager.this.viewsByResource.remove(resource);
                    }
                }

                NativeAdManager.this.pruneStaleResources();

            } catch (Throwable t) {
                Logger.error("BribeTraNative#OnResourceCacheListener.onResourceCached", t);
                ErrorReportingHelper.report("BribeTraNative#OnResourceCacheListener.onResourceCached",
                        AdType.NATIVE, t);
            }
        }

        // Scans every remaining waiting set for each request and notifies only those found in
        // none. Example: request R waits on icon A and cover B. When A is cached, A's entry is
        // gone but B's set still holds R, so nothing is sent. When B later completes, R is found
        // nowhere and is notified. Runs inside the waitingAdsByResource lock, which Java monitors
        // allow to be taken again.
        private void notifyWaitingAds(Set<NativeAdRequest> waitingAds) {
            synchronized (NativeAdManager.this.waitingAdsByResource) {
                for (NativeAdRequest request : waitingAds) {
                    boolean found = true;
                    for (Set<NativeAdRequest> val : NativeAdManager.this.waitingAdsByResource.values()) {
                        if (val.contains(request)) {
                            found = false;
                            break;
                        }
                    }
                    if (found) {
                        NativeAdManager.this.notifyNativeAdLoaded(request);
                    }
                }
            }

        }

        // Acts only on image resources whose URL equals the image URL. It then overwrites the ad
        // image's width and height with the values stored on the ImageResource.
        private void attachCachedImage(Resource resource, MediationNativeAd.NativeImage image) {
            if (image != null && resource instanceof ImageResource
                    && image.getUrl().equals(resource.url)) {
                ImageResource cachedImage = (ImageResource) resource;
                image.width = cachedImage.width;
                image.height = cachedImage.height;
            }

        }

        @Override
        public final void onResourceFailed(Resource resource) {
            try {
                synchronized (NativeAdManager.this.viewsByResource) {
                    // Views waiting on a failed resource are dropped. setImage already cleared
                    // their bitmap, so they stay empty.
                    NativeAdManager.this.viewsByResource.remove(resource);
                }

                synchronized (NativeAdManager.this.waitingAdsByResource) {
                    Set<NativeAdRequest> waitingAds = NativeAdManager.this.waitingAdsByResource.remove(resource);
                    if (waitingAds != null) {
                        for (NativeAdRequest request : waitingAds) {
                            // Only ads with at least one asset whose URL equals the failed
                            // resource's URL are visited.
                            Iterator iterator = collectAds(request, resource).iterator();

                            while (iterator.hasNext()) {
                                MediationNativeAd ad = (MediationNativeAd) iterator.next();
                                if (coverUsesResource(resource, ad)) {
                                    Logger.warn("Failed to download cover for '%s' from '%s'." +
                                            " Removing cover from ad.", ad.getTitle(), ad.getNetwork());
                                    ad.cover = null;
                                }

                                // The icon is kept but flagged. setImage then draws a transparent
                                // ALPHA_8 bitmap of the icon's size instead of downloading.
                                if (iconUsesResource(resource, ad)) {
                                    Logger.warn("Failed to download icon for '%s' from '%s'." +
                                            " Replacing by a transparent pixel.", ad.getTitle(), ad
                                            .getNetwork());
                                    ((MediationNativeAd.NativeImage) ad.getIcon()).transparent = true;
                                }

                                if (videoCoverUsesResource(resource, ad)) {
                                    Logger.warn("Failed to download video cover for '%s' from '%s'." +
                                            " Removing cover from ad.", ad.getTitle(), ad.getNetwork());
                                    ad.videoCover = null;
                                }

                                if (adChoicesUsesResource(resource, ad)) {
                                    Logger.warn("Failed to download ad choices icon for '%s' from '%s'." +
                                            " Will not display it for ad.", ad.getTitle(), ad.getNetwork());
                                    ad.adChoices = null;
                                }
                            }
                        }

                        // Requests are released even though an asset failed, so the listener
                        // receives the ads without that asset.
                        this.notifyWaitingAds(waitingAds);

                    }
                }
            } catch (Throwable t) {
                Logger.error("BribeTraNative#OnResourceCacheListener.onResourceCached", t);
                ErrorReportingHelper.report("BribeTraNative#OnResourceCacheListener.onResourceCached",
                        AdType.NATIVE, t);
            }

        }

        // These four checks compare the resource URL with the URL of one asset. A missing asset
        // never matches.
        private boolean adChoicesUsesResource
                (Resource resource, MediationNativeAd ad) {
            return ad.adChoices != null && resource.url.equals(ad.adChoices.iconUrl);
        }

        private boolean videoCoverUsesResource
                (Resource resource, MediationNativeAd ad) {
            return ad.getVideoCover() != null && resource.url.equals(ad.getVideoCover().url);
        }

        // If getAds throws an SdkException, the ads gathered before the exception are returned, so
        // failure handling still proceeds for those.
        private List<MediationNativeAd> collectAds
                (NativeAdRequest request, Resource resource) {
            List<MediationNativeAd> ads = new ArrayList<>();
            try {
                for (MediationNativeAd ad : request.getAds(false)) {
                    if (iconUsesResource(resource, ad) || coverUsesResource(resource, ad) ||
                            videoCoverUsesResource(resource, ad) || adChoicesUsesResource
                            (resource, ad)) {
                        ads.add(ad);
                    }
                }
            } catch (SdkException ignored) {
            }

            return ads;
        }

        private boolean coverUsesResource
                (Resource resource, MediationNativeAd ad) {
            return ad.getCover() != null && resource.url.equals(ad.getCover().getUrl());
        }

        private boolean iconUsesResource
                (Resource resource, MediationNativeAd ad) {
            return ad.getIcon() != null && resource.url.equals(ad.getIcon().getUrl());
        }
    };

    private static NativeAdManager instance = null;

    public NativeAdManager() {
        this.configurationManager = ConfigurationManager.getInstance();
        this.resourceFactory = NativeAdResourceFactory.getInstance();
    }

    /**
     * Lazily creates the shared manager, taking the class lock only while no instance exists yet.
     */
    public static NativeAdManager getInstance() {
        if (NativeAdManager.instance == null) {
            synchronized (NativeAdManager.class) {
                if (NativeAdManager.instance == null) {
                    NativeAdManager.instance = new NativeAdManager();
                }
            }
        }
        return NativeAdManager.instance;
    }

    /**
     * Builds a request for count ads. Each request gets its own order policy, config provider,
     * loader and listener handler, and shares the singleton trackers and stores. The handler
     * routes results back to this manager. If the listener already has a request, it is returned
     * unchanged, so a later call's count is ignored. Example: load2 with 3 and then 5 before
     * completion reuses the request built for 3.
     */
    private synchronized NativeAdRequest getOrCreateAd(Context ctx, int count, BribeTraNativeEventListener listener) {
        NativeAdRequest request = this.adsByListener.get(listener);
        if (request == null) {
            NetworkConfigStore networkConfigStore = NetworkConfigStore.getInstance();
            NetworkFailureTracker failureTracker = NetworkFailureTracker.getInstance();
            AdTypeLoadTracker loadTracker = AdTypeLoadTracker.forAdType(AdType.NATIVE);
            NetworkOrderPolicy orderPolicy = new NetworkOrderPolicy();
            NetworkConfigProvider configProvider = new NetworkConfigProvider(
                    AdType.NATIVE,
                    this.configurationManager);
            AdLoadStateManager loadStateManager = AdLoadStateManager.getInstance();
            NativeAdListenerHandler listenerHandler = new NativeAdListenerHandler(listener, this);
            NetworkPriorityManager priorityManager = NetworkPriorityManager.getInstance();
            NativeAdLoader loader = new NativeAdLoader(
                    AdType.NATIVE,
                    this.configurationManager,
                    configProvider,
                    priorityManager,
                    failureTracker);
            ImpressionTracker impressionTracker = ImpressionTracker.getInstance();
            request = new NativeAdRequest(
                    ctx,
                    this.configurationManager,
                    networkConfigStore,
                    listenerHandler,
                    failureTracker,
                    orderPolicy,
                    loader,
                    loadStateManager,
                    loadTracker,
                    priorityManager,
                    impressionTracker,
                    count
            );
            this.adsByListener.put(listener, request);
        }
        return request;
    }

    /**
     * Prints the error. When a handler is given, it posts NotifyLoadErrorTask to the UI thread for
     * the handler's listener. Anything thrown while reporting is logged and reported, not
     * rethrown.
     */
    private static void reportLoadError(SdkException error, NativeAdListenerHandler listenerHandler) {
        try {
            error.print();
            if (listenerHandler != null) {
                new StringBuilder("onLoadError - ").append(error.errorCode);
                HandlerUtil.dispatchOnUiThread(listenerHandler.listener,
                        new NativeAdListenerHandler.NotifyLoadErrorTask(listenerHandler, error));
            }
        } catch (Throwable t) {
            Logger.error("BribeTraNative.printSdkError", t);
            ErrorReportingHelper.report("BribeTraNative.printSdkError", t);
        }
    }

    /**
     * Removing the request first means a later onLoadCompleted for the same listener finds nothing
     * and returns early.
     */
    private void notifyNativeAdLoaded(NativeAdRequest request) {
        NativeAdListenerHandler listenerHandler = request
                .listenerHandler;

        SdkException err = null;
        try {
            NativeAdRequest done;
            synchronized (this.adsByListener) {
                done = this.adsByListener.remove(listenerHandler
                        .listener);
            }
            // The list is copied before posting, so the listener gets a list separate from the
            // request's own. An empty list posts nothing and reports no error.
            List<MediationNativeAd> nativeAdList = done.getAds(true);
            if (nativeAdList.size() > 0) {
                List<MediationNativeAd> nativeAdListCopy = new ArrayList<>(nativeAdList);
                HandlerUtil.dispatchOnUiThread(listenerHandler.listener,
                        new NativeAdListenerHandler.NotifyLoadedTask(listenerHandler, nativeAdListCopy));
            }
        } catch (SdkException e) {
            err = e;
        } catch (Throwable t) {
            err = new UnexpectedSdkException(t);
            ErrorReportingHelper.report("BribeTraNative.notifyNativeAdLoaded", AdType.NATIVE, t);
        }

        // Errors from getAds, or any unexpected failure, are sent to the listener through the
        // error path instead of the success callback.
        if (err != null) {
            reportLoadError(err, listenerHandler);
        }
    }

    /**
     * Returns true when the request must wait for this image. When the image is already cached and
     * either dimension is missing, both width and height are taken from the resource.
     */
    private boolean loadImage(NativeAd.Image image, NativeAdRequest request) {
        ImageResource resource = this.resourceFactory.createImageResource(image);
        resource.listener = this.resourceListener;
        boolean waitForResource = false;
        if (!this.addWaitingAd(resource, request)) {
            MediationNativeAd.NativeImage img = (MediationNativeAd.NativeImage) image;
            if (image.getWidth() == null || image.getHeight() == null) {
                img.width = resource.width;
                img.height = resource.height;
            }
        } else {
            waitForResource = true;
        }
        return waitForResource;
    }

    /**
     * Returns false for cached resources and registers nothing. Otherwise the request joins the
     * set keyed by the resource that enqueue returns, which the cache callbacks later receive.
     * Because the set is a HashSet, a request that registers twice for one resource is stored
     * once. The callers' counts still only decide zero or not zero, so this does not change when
     * notification happens.
     */
    private boolean addWaitingAd(Resource resource, NativeAdRequest request) {
        ResourceDownloader cacheResourceManager = ResourceDownloader.getInstance();
        boolean waitForResource = false;
        if (!cacheResourceManager.isCached(resource)) {
            synchronized (this.waitingAdsByResource) {
                Resource canonicalResource = cacheResourceManager.enqueue(resource);
                Set<NativeAdRequest> waitingAds =
                        this.waitingAdsByResource.get(canonicalResource);
                if (waitingAds == null) {
                    waitingAds = new HashSet<>();
                    this.waitingAdsByResource.put(canonicalResource, waitingAds);
                }

                waitingAds.add(request);

                waitForResource = true;
            }
        }

        return waitForResource;
    }

    /**
     * Two independent passes. Views whose references were cleared are removed, and requests whose
     * listener handler is no longer active are removed. Any resource left with no views or no
     * requests has its download cancelled and its entry deleted.
     */
    private void pruneStaleResources() {
        ResourceDownloader cacheResourceManager = ResourceDownloader.getInstance();

        synchronized (this.viewsByResource) {
            Iterator entryIterator = this.viewsByResource.entrySet().iterator();

            while (entryIterator.hasNext()) {
                java.util.Map.Entry entry = (java.util.Map.Entry) entryIterator.next();
                List viewReferences =
                        (List) entry.getValue();

                Iterator i = viewReferences.iterator();

                while (i.hasNext()) {
                    WeakReference ref = (WeakReference) i.next();
                    if (ref.get() == null) {
                        i.remove();
                    }
                }

                if (viewReferences.isEmpty()) {
                    cacheResourceManager.cancel
                            ((Resource) entry.getKey());
                    entryIterator.remove();
                }
            }
        }

        synchronized (this.waitingAdsByResource) {
            Iterator entryIterator = this.waitingAdsByResource.entrySet().iterator();

            while (entryIterator.hasNext()) {
                java.util.Map.Entry entry = (java.util.Map.Entry) entryIterator.next();
                Set waitingAds = (Set) entry.getValue();
                Iterator i = waitingAds.iterator();

                while (i.hasNext()) {
                    NativeAdRequest request = (NativeAdRequest) i.next();
                    // Inactive handlers are dropped so their request is never notified.
                    if (!request.listenerHandler.isActive()) {
                        i.remove();
                    }
                }

                if (waitingAds.isEmpty()) {
                    cacheResourceManager.cancel((Resource) entry.getKey());
                    entryIterator.remove();
                }
            }
        }
    }

    /**
     * A null listener is ignored. Otherwise the pending request is removed and its handler's
     * listener cleared. The request is then taken out of every waiting set, and a download is
     * cancelled only when its set becomes empty. Failures are logged and reported, not thrown.
     */
    private void removeListenerAndCancel(BribeTraNativeEventListener listener) {
        if (listener != null) {
            try {
                NativeAdRequest request;
                synchronized (this.adsByListener) {
                    request = this.adsByListener.remove(listener);
                }

                if (request != null) {
                    request.listenerHandler.listener = null;
                    ResourceDownloader cacheResourceManager = ResourceDownloader.getInstance();
                    synchronized (this.waitingAdsByResource) {
                        Iterator i = this.waitingAdsByResource.entrySet().iterator();

                        while (i.hasNext()) {
                            java.util.Map.Entry e = (java.util.Map.Entry) i.next();
                            Set waitingAds = (Set) e.getValue();
                            if (waitingAds != null
                                    && waitingAds.remove(request) && waitingAds.isEmpty()) {
                                cacheResourceManager.cancel((Resource) e.getKey());
                                i.remove();
                            }
                        }

                    }
                }
            } catch (Throwable t) {
                Logger.error("BribeTraNative.removeEventListenerAndCancelAllResources", t);
                ErrorReportingHelper.report("BribeTraNative.removeEventListenerAndCancelAllResources",
                        AdType.NATIVE, t);
            }
        }
    }

    /**
     * Entry point for loading. ContextProvider.update runs before the thread check, so it also
     * runs on a background caller. Off the main looper, the call is re-posted as LoadRunnable and
     * returns at once, and any error is reported from that later run.
     */
    public final void load2(Context ctx, int quantity, final boolean isDonotSell, final BribeTraNativeEventListener listener) {
        SdkException loadError = null;
        try {
            ContextProvider.update(ctx);

            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                HandlerUtil.dispatchOnUiThread("HandlerUtil.dispatchOnUiThread", new LoadRunnable(
                        this, ctx, quantity, isDonotSell, listener));
                return;
            }

            Logger.debug("BribeTra.Native.load()");
            EnvironmentChecker.check();

            if (ctx == null) {
                throw new NullContextException("load()");
            }

            // Up to 10 ads may be requested. Eleven or more throw TooManyNativeAdsException, and
            // smaller values are not checked here.
            if (quantity > 10) {
                throw new TooManyNativeAdsException();
            }

            // Device info and the change detector are set up before the configuration manager.
            // When the detector reports a change, stored network configs, the manager state and
            // the cache are cleared. markHandled then stops later loads from clearing again.
            DeviceInfo.init(ctx);
            ConfigurationChangeDetector.init(ctx);
            ConfigurationManager.initialize(ctx, isDonotSell);

            if (ConfigurationChangeDetector.hasChanged()) {
                Logger.debug("Configuration changed.");
                NetworkConfigStore.getInstance().clear();
                ConfigurationManager.getInstance().reset();
                ConfigurationCache.clear();
                ConfigurationChangeDetector.markHandled();
            }

            // Starts or restarts the listener's request. Completion later arrives through
            // onLoadCompleted or onLoadError.
            this.getOrCreateAd(ctx, quantity, listener).load();
            this.pruneStaleResources();

        } catch (SdkException e) {
            loadError = e;
        } catch (Throwable t) {
            loadError = new UnexpectedSdkException(t);
            ErrorReportingHelper.report("BribeTraNative.load", AdType.NATIVE, t);
        }

        // A new handler wraps the listener, so the error reaches it even when no request was ever
        // created. The pending request is cancelled afterwards.
        if (loadError != null) {
            NativeAdListenerHandler listenerHandler = new NativeAdListenerHandler(listener, this);
            reportLoadError(loadError, listenerHandler);
            this.removeListenerAndCancel(listener);
        }

    }

    /**
     * Argument checks run on the calling thread and throw IllegalStateException, or whatever
     * validate throws, straight to the caller. Only the linking itself is re-posted to the main
     * looper.
     */
    public final void link(ViewGroup viewGroup, NativeAd nativeAd) {
        try {
            if (viewGroup == null) {
                throw new IllegalStateException("viewGroup must not be null");
            }

            if (nativeAd == null) {
                throw new IllegalStateException("nativeAd must not be null");
            }

            if (!(nativeAd instanceof MediationNativeAd)) {
                throw new IllegalStateException("invalid nativeAd");
            }

            ((MediationNativeAd) nativeAd)
                    .validate();
        } catch (RuntimeException e) {
            Logger.debug("BribeTra.Native.link()");
            throw e;
        }

        try {
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                HandlerUtil.dispatchOnUiThread("HandlerUtil.dispatchOnUiThread", new LinkRunnable(
                        this, viewGroup, nativeAd));
            } else {
                Logger.debug("BribeTra.Native.link()");
                ((MediationNativeAd) nativeAd)
                        .controller.link(nativeAd, viewGroup);
                this.pruneStaleResources();
            }
        } catch (NativeAdLinkException e) {
            throw e;
        } catch (Throwable t) {
            Logger.error("BribeTra.Native.link", t);
            ErrorReportingHelper.report("BribeTraNative.link", AdType.NATIVE, t);
        }

    }

    /**
     * A null view does nothing, and a null or foreign image clears the view. A flagged image gets
     * a blank bitmap. Otherwise the view is cleared and queued on the resource, and the bitmap
     * arrives later through onResourceCached and onResourceLoaded.
     */
    public final void setImage(ImageView imageView, NativeAd.Image image) {
        try {
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                HandlerUtil.dispatchOnUiThread("HandlerUtil.dispatchOnUiThread", new SetImageRunnable(
                        this, imageView, image));
            } else {
                Logger.debug("BribeTra.Native.setImageBitmap()");

                if (imageView != null) {

                    if (image != null && image instanceof MediationNativeAd.NativeImage) {
                        MediationNativeAd.NativeImage img = (MediationNativeAd.NativeImage) image;
                        if (img.transparent) {
                            // Missing dimensions fall back to 1. Example: width 48 and height null
                            // give a 48 by 1 transparent bitmap.
                            Bitmap bitmap = Bitmap.createBitmap(
                                    image.getWidth() != null ? image.getWidth() : 1,
                                    image.getHeight() != null ? image.getHeight() : 1,
                                    Bitmap.Config.ALPHA_8
                            );
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawColor(Color.TRANSPARENT);

                            imageView.setImageBitmap(bitmap);
                        } else {
                            ContextProvider.update(imageView.getContext());

                            // Cleared first so the view shows nothing instead of an earlier image
                            // while the download runs.
                            imageView.setImageBitmap(null);
                            synchronized (this.viewsByResource) {
                                Resource resource = this.resourceFactory.createImageResource(image);
                                resource.listener = this.resourceListener;

                                // Views are keyed by the resource that enqueue returns, matching
                                // the object the downloader passes back to onResourceCached.
                                Resource canonicalResource =
                                        ResourceDownloader.getInstance().enqueue(resource);
                                List<WeakReference<ImageView>> viewReferences =
                                        this.viewsByResource.get(canonicalResource);
                                if (viewReferences == null) {
                                    viewReferences = new ArrayList<>();
                                    this.viewsByResource.put(canonicalResource, viewReferences);
                                }

                                viewReferences.add(new WeakReference<>(imageView));
                            }

                            this.pruneStaleResources();
                        }
                    } else {
                        imageView.setImageBitmap(null);
                    }
                }
            }
        } catch (Throwable t) {
            Logger.error("BribeTra.Native.setImageBitmap", t);
            ErrorReportingHelper.report("BribeTra.Native.setImageBitmap", AdType.NATIVE, t);
        }

    }

    @Override
    public final void onLoadCompleted(BribeTraNativeEventListener listener) {
        if (listener != null) {
            SdkException loadError = null;
            try {
                // No request means the listener was already notified or cancelled, so a repeated
                // completion is ignored.
                NativeAdRequest request = this.adsByListener.get(listener);
                if (request == null) {
                    return;
                }
                boolean preloadImages = true;
                NativeAdResourceFactory factory = NativeAdResourceFactory.getInstance();
                NativeAdResourceFactory.ResourceType[] types = NativeAdResourceFactory.ResourceType.all();
                int typeCount = types.length;

                for (int index = 0; index < typeCount; ++index) {
                    NativeAdResourceFactory.ResourceType type = types[index];
                    if (!factory.isEnabled(type)) {
                        preloadImages = false;
                        break;
                    }
                }

                if (!preloadImages) {
                    this.notifyNativeAdLoaded(request);
                } else {
                    int resourceCount = 0;
                    Iterator adIterator = request.getAds(false).iterator();

                    while (adIterator.hasNext()) {
                        MediationNativeAd ad = (MediationNativeAd) adIterator.next();
                        if (ad.getIcon() != null
                                && this.resourceFactory.isEnabled(NativeAdResourceFactory.ResourceType.ICON) &&
                                this.loadImage(ad.getIcon(), request)) {
                            ++resourceCount;
                        }

                        if (ad.getCover() != null
                                && this.resourceFactory.isEnabled(NativeAdResourceFactory.ResourceType.COVER_IMAGE) &&
                                this.loadImage(ad.getCover(), request)) {
                            ++resourceCount;
                        }

                        if (ad.getVideoCover() != null
                                && this.resourceFactory.isEnabled(NativeAdResourceFactory.ResourceType.COVER_VIDEO)) {
                            Resource videoResource =
                                    this.resourceFactory.createVideoResource(ad.getVideoCover());
                            videoResource.listener =
                                    this.resourceListener;
                            if (this.addWaitingAd(videoResource, request)) {
                                ++resourceCount;
                            }
                        }

                        // The ad choices icon is not checked against isEnabled in this loop. It is
                        // preloaded whenever present.
                        if (ad.adChoices != null && ad.adChoices.hasIcon()) {
                            Resource adChoicesResource =
                                    new Resource(ad.adChoices.iconUrl);
                            adChoicesResource.category = NativeAdResourceFactory.categoryOf(
                                    NativeAdResourceFactory.ResourceType.AD_CHOICES_ICON);
                            this.resourceFactory.configure(adChoicesResource);
                            adChoicesResource.listener =
                                    this.resourceListener;
                            if (this.addWaitingAd(adChoicesResource, request)) {
                                ++resourceCount;
                            }
                        }
                    }

                    if (resourceCount == 0) {
                        this.notifyNativeAdLoaded(request);
                    }
                }
            } catch (SdkException e) {
                loadError = e;
            } catch (Throwable t) {
                loadError = new UnexpectedSdkException(t);
                ErrorReportingHelper.report("BribeTraNative.onNativeAdLoadedListener",
                        AdType.NATIVE, t);
            }

            // The pending request is cancelled before the error is posted to the listener.
            if (loadError != null) {
                this.removeListenerAndCancel(listener);
                NativeAdListenerHandler listenerHandler = new NativeAdListenerHandler(listener, this);
                reportLoadError(loadError, listenerHandler);
            }

        }

    }

    @Override
    public final void onLoadError(BribeTraNativeEventListener listener, SdkException error) {
        this.removeListenerAndCancel(listener);
        NativeAdListenerHandler listenerHandler = new NativeAdListenerHandler(listener, this);
        reportLoadError(error, listenerHandler);
    }

    /**
     * Delegates to destroy, adding an extra log and report around it.
     */
    public final void dismiss(NativeAd nativeAd) {
        try {
            Logger.debug("BribeTra.Native.dismiss()");
            this.destroy(nativeAd);
        } catch (Throwable t) {
            Logger.error("BribeTra.Native.dismiss", t);
            ErrorReportingHelper.report("BribeTra.Native.dismiss", AdType.NATIVE, t);
        }

    }

    @Override
    public final void onResourceLoaded(Resource resource, Bitmap bitmap) {
        try {
            synchronized (this.imageViewResources) {
                Iterator entryIterator = imageViewResources.entrySet().iterator();

                while (entryIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    if (entry.getValue() == resource) {
                        ImageView imageView = (ImageView) entry.getKey();

                        try {
                            imageView.setImageBitmap(bitmap);

                        } catch (Throwable t) {
                            Logger.error("BribeTraNative.setImageBitmap", t);
                            ErrorReportingHelper.report
                                    ("BribeTraNative.setImageBitmap", AdType.NATIVE, t);
                        }

                        entryIterator.remove();
                    }
                }
            }
        } catch (Throwable t) {
            Logger.error("BribeTraNative.onResourceLoaded", t);
            ErrorReportingHelper.report("BribeTraNative.onResourceLoaded", AdType.NATIVE, t);
        }

    }

    @Override
    public final void onResourceLoadFailed(Throwable e) {
        Logger.error("BribeTraNative.onResourceLoadFailed", e);
        ErrorReportingHelper.report("BribeTraNative.onResourceLoadFailed", AdType.NATIVE, e);
    }

    /**
     * Ignores null ads, ads not from mediation and ads already destroyed. Off the main looper it
     * re-posts as DestroyRunnable. Otherwise it unlinks the ad, then finishes the shared
     * controller only when every other ad of that controller is already destroyed. Example: a
     * controller with ads A and B. Destroying A while B is live skips finish; destroying B
     * afterwards finds A destroyed and finishes. The ad is marked destroyed last, then stale
     * resources are pruned.
     */
    public final void destroy(NativeAd nativeAd) {
        if (nativeAd != null) {
            if (nativeAd instanceof MediationNativeAd) {
                try {
                    MediationNativeAd mediationAd =
                            (MediationNativeAd) nativeAd;
                    if (!mediationAd.destroyed) {
                        if (!Looper.getMainLooper().equals(Looper.myLooper()))
                            HandlerUtil.dispatchOnUiThread("HandlerUtil.dispatchOnUiThread", new DestroyRunnable(
                                    this, nativeAd));
                        else {
                            mediationAd.controller.unlink(nativeAd);
                            boolean allDestroyed = true;
                            Iterator adIterator = mediationAd.controller.getAds().iterator();

                            while (adIterator.hasNext()) {
                                MediationNativeAd otherAd = (MediationNativeAd) adIterator.next();
                                if (otherAd != mediationAd) {
                                    allDestroyed &= otherAd.destroyed;
                                }

                                // Stops at the first live sibling, since one is enough to keep the
                                // controller running.
                                if (!allDestroyed) {
                                    break;
                                }
                            }

                            if (allDestroyed) {
                                // Network name evaluated for the finish log.
                                Object[] finishLogArgs = { mediationAd.controller.getAdapter().getName() };
                                mediationAd.controller.finish();
                            }

                            mediationAd.destroy();
                            this.pruneStaleResources();
                        }
                    }
                } catch (Throwable t) {
                    Logger.error("BribeTra.Native.internalDestroy", t);
                    ErrorReportingHelper.report("BribeTra.Native.internalDestroy", AdType.NATIVE, t);
                }

            }

        }

    }
}
