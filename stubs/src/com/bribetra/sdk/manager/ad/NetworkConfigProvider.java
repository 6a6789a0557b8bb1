// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): the networks configured for an ad type, set up and ready. Every
// network of the stand-in's configuration serves every ad type.
package com.bribetra.sdk.manager.ad;

import android.content.Context;

import com.bribetra.sdk.manager.ConfigurationManager;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.model.ad.AdType;
import com.bribetra.sdk.util.config.NetworkConfigStore;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkConfigProvider {

    private final ConfigurationManager configurationManager;

    public NetworkConfigProvider(AdType adType, ConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }

    public List<MediationNetwork> getNetworks(Context context) {
        List<MediationNetwork> networks = new ArrayList<>();
        JSONObject configuration = this.configurationManager.getConfiguration();
        Iterator<String> names = configuration.keys();
        while (names.hasNext()) {
            String name = names.next();
            MediationNetwork network = NetworkConfigStore.getInstance().get(context, name,
                    configuration.optJSONObject(name));
            if (network != null) {
                networks.add(network);
            }
        }
        return networks;
    }
}
