// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): reads cached images for the views waiting on them
// (callbacksByResource) and hands the bitmaps to them on the UI thread.
package com.bribetra.sdk.manager.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bribetra.sdk.model.resource.Resource;
import com.bribetra.sdk.util.HandlerUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ResourceCacheManager {

    public interface ResourceLoadListener {

        void onResourceLoaded(Resource resource, Bitmap bitmap);

        void onResourceLoadFailed(Throwable error);
    }

    /** Reads one cached resource for its waiting listeners. */
    public class CacheFetchTask implements Runnable {
        private final Resource resource;

        public CacheFetchTask(Resource resource) {
            this.resource = resource;
        }

        @Override
        public void run() {
            final Bitmap bitmap = BitmapFactory.decodeFile(this.resource.file.getPath());
            final Set<ResourceLoadListener> listeners;
            synchronized (callbacksByResource) {
                listeners = callbacksByResource.remove(this.resource);
            }
            if (listeners == null) {
                return;
            }
            HandlerUtil.dispatchOnUiThread(this, new Runnable() {
                @Override
                public void run() {
                    for (ResourceLoadListener listener : listeners) {
                        if (bitmap != null) {
                            listener.onResourceLoaded(resource, bitmap);
                        } else {
                            listener.onResourceLoadFailed(new IOException("Cannot decode " + resource.url));
                        }
                    }
                }
            });
        }
    }

    private static ResourceCacheManager sInstance = null;

    public final Map<Resource, Set<ResourceLoadListener>> callbacksByResource = new HashMap<>();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ResourceCacheManager() {
    }

    public static synchronized ResourceCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new ResourceCacheManager();
        }
        return sInstance;
    }
}
