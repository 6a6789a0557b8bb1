// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): one native-ad load for one listener. It asks the networks'
// adapters in turn until it has the ads asked for or none is left, then reports to its listener handler (NO_FILL
// when no network had an ad).
package com.bribetra.sdk.manager.ad.nativead;

import android.content.Context;

import com.bribetra.sdk.errors.sdk.SdkException;
import com.bribetra.sdk.manager.ConfigurationManager;
import com.bribetra.sdk.manager.ad.AdTypeLoadTracker;
import com.bribetra.sdk.manager.ad.ImpressionTracker;
import com.bribetra.sdk.manager.ad.NativeAdLoader;
import com.bribetra.sdk.manager.ad.NetworkFailureTracker;
import com.bribetra.sdk.manager.ad.NetworkPriorityManager;
import com.bribetra.sdk.manager.ad.selection.order.NetworkOrderPolicy;
import com.bribetra.sdk.manager.ad.state.AdLoadStateManager;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd;
import com.bribetra.sdk.mediation.nativead.NativeMediation;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.config.NetworkConfigStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NativeAdRequest implements NativeMediation.LoadListener {

    public final NativeAdListenerHandler listenerHandler;
    private final Context context;
    private final NativeAdLoader loader;
    private final int count;
    private final List<MediationNativeAd> ads = new ArrayList<>();
    private Iterator<NativeMediation> adapters = null;

    public NativeAdRequest(Context context, ConfigurationManager configurationManager,
                           NetworkConfigStore networkConfigStore, NativeAdListenerHandler listenerHandler,
                           NetworkFailureTracker failureTracker, NetworkOrderPolicy orderPolicy,
                           NativeAdLoader loader, AdLoadStateManager loadStateManager,
                           AdTypeLoadTracker loadTracker, NetworkPriorityManager priorityManager,
                           ImpressionTracker impressionTracker, int count) {
        this.context = context;
        this.listenerHandler = listenerHandler;
        this.loader = loader;
        this.count = count;
    }

    /** Starts the load; a load already under way goes on. */
    public void load() {
        if (this.adapters == null) {
            this.adapters = this.loader.createAdapters(this.context).iterator();
            loadNext();
        }
    }

    private void loadNext() {
        if (this.ads.size() >= this.count || !this.adapters.hasNext()) {
            if (this.ads.isEmpty()) {
                this.listenerHandler.onLoadError(new SdkException("NO_FILL", "No ad available", null));
            } else {
                this.listenerHandler.onLoadCompleted();
            }
            return;
        }
        NativeMediation adapter = this.adapters.next();
        try {
            adapter.load(this);
        } catch (RuntimeException e) {
            onLoadFailed(adapter, e);
        }
    }

    @Override
    public void onAdLoaded(MediationNativeAd ad) {
        this.ads.add(ad);
        loadNext();
    }

    @Override
    public void onLoadFailed(NativeMediation adapter, Throwable error) {
        Logger.debug("BribeTra.Native: " + adapter.getName() + " has no ad: " + error.getMessage());
        adapter.e();
        loadNext();
    }

    /** The ads loaded so far; handOut gives them to the caller, leaving none here. */
    public List<MediationNativeAd> getAds(boolean handOut) {
        List<MediationNativeAd> result = new ArrayList<>(this.ads);
        if (handOut) {
            this.ads.clear();
        }
        return result;
    }
}
