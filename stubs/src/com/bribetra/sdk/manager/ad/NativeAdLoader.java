// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): makes the native-ad adapters of the configured networks, in the
// order they are to be asked.
package com.bribetra.sdk.manager.ad;

import android.content.Context;

import com.bribetra.sdk.manager.ConfigurationManager;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.nativead.NativeMediation;
import com.bribetra.sdk.mediation.nativead.NativeMediationProvider;
import com.bribetra.sdk.model.ad.AdType;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {

    private final NetworkConfigProvider configProvider;

    public NativeAdLoader(AdType adType, ConfigurationManager configurationManager,
                          NetworkConfigProvider configProvider, NetworkPriorityManager priorityManager,
                          NetworkFailureTracker failureTracker) {
        this.configProvider = configProvider;
    }

    public List<NativeMediation> createAdapters(Context context) {
        List<NativeMediation> adapters = new ArrayList<>();
        for (MediationNetwork network : this.configProvider.getNetworks(context)) {
            NativeMediationProvider provider = network.c(context);
            if (provider instanceof NativeMediation) {
                adapters.add((NativeMediation) provider);
            }
        }
        return adapters;
    }
}
