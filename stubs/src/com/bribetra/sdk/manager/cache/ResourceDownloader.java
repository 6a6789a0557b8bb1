// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): fetches ad resources into the cache on a background thread and
// tells the resource's listener on the UI thread. The SDK downloads them; the stand-in makes no network calls and
// reads local URIs only (file, content, android.resource), so remote resources fail.
package com.bribetra.sdk.manager.cache;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bribetra.sdk.model.resource.ImageResource;
import com.bribetra.sdk.model.resource.Resource;
import com.bribetra.sdk.util.ContextProvider;
import com.bribetra.sdk.util.HandlerUtil;
import com.bribetra.sdk.util.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class ResourceDownloader {

    private static ResourceDownloader sInstance = null;

    private final Map<String, Resource> mQueued = new HashMap<>();
    private final Map<Resource, Future<?>> mTasks = new HashMap<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private ResourceDownloader() {
    }

    public static synchronized ResourceDownloader getInstance() {
        if (sInstance == null) {
            sInstance = new ResourceDownloader();
        }
        return sInstance;
    }

    /** Queues the resource; returns the one already queued for the same url, if any. */
    public synchronized Resource enqueue(final Resource resource) {
        Resource queued = mQueued.get(resource.url);
        if (queued != null) {
            return queued;
        }
        mQueued.put(resource.url, resource);
        mTasks.put(resource, mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                fetch(resource);
            }
        }));
        return resource;
    }

    public boolean isCached(Resource resource) {
        return resource.file.exists();
    }

    public synchronized void cancel(Resource resource) {
        Future<?> task = mTasks.remove(resource);
        if (task != null) {
            task.cancel(true);
            mQueued.remove(resource.url);
        }
    }

    private void fetch(final Resource resource) {
        boolean cached = resource.file.exists();
        if (!cached) {
            resource.file.getParentFile().mkdirs();
            try (InputStream in = ContextProvider.get().getContentResolver().openInputStream(Uri.parse(resource.url));
                 OutputStream out = new FileOutputStream(resource.file)) {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                cached = true;
            } catch (IOException | RuntimeException e) {
                Logger.warn("Cannot fetch %s: %s", resource.url, e);
                resource.file.delete();
            }
        }
        if (cached && resource instanceof ImageResource) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(resource.file.getPath(), bounds);
            ((ImageResource) resource).width = bounds.outWidth;
            ((ImageResource) resource).height = bounds.outHeight;
        }
        synchronized (this) {
            mQueued.remove(resource.url);
            mTasks.remove(resource);
        }
        final boolean success = cached;
        if (resource.listener != null) {
            HandlerUtil.dispatchOnUiThread(this, new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        resource.listener.onResourceCached(resource);
                    } else {
                        resource.listener.onResourceFailed(resource);
                    }
                }
            });
        }
    }
}
