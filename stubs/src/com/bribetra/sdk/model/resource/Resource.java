// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): a file an ad needs (image, video), fetched into the cache.
package com.bribetra.sdk.model.resource;

import java.io.File;

public class Resource {

    public interface Listener {

        void onResourceCached(Resource resource);

        void onResourceFailed(Resource resource);
    }

    public final String url;
    public Listener listener = null;
    /** Cache folder of the resource (see NativeAdResourceFactory.categoryOf). */
    public String category = null;
    /** Where the resource is cached. */
    public File file = null;

    public Resource(String url) {
        this.url = url;
    }
}
