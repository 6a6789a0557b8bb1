// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): the networks set up from the configuration, by name. A network
// named N is the class com.bribetra.sdk.mediation.<n>.NetworkAdapter, loaded by reflection as the SDK does.
package com.bribetra.sdk.util.config;

import android.content.Context;

import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.util.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class NetworkConfigStore {

    private static NetworkConfigStore sInstance = null;

    private final Map<String, MediationNetwork> mNetworks = new HashMap<>();

    private NetworkConfigStore() {
    }

    public static synchronized NetworkConfigStore getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkConfigStore();
        }
        return sInstance;
    }

    /** The network set up with its configuration, or null when it cannot be. */
    public synchronized MediationNetwork get(Context context, String name, JSONObject config) {
        MediationNetwork network = mNetworks.get(name);
        if (network == null) {
            try {
                network = (MediationNetwork) Class.forName("com.bribetra.sdk.mediation."
                        + name.toLowerCase(Locale.US) + ".NetworkAdapter").newInstance();
                network.a(context.getApplicationContext(), config);
            } catch (Exception e) {
                Logger.error("Cannot set up the network " + name, e);
                return null;
            }
            mNetworks.put(name, network);
        }
        return network;
    }

    public synchronized void clear() {
        mNetworks.clear();
    }
}
