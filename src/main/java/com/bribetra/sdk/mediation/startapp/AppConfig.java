/*
 * Parses the StartApp part of a JSON ad configuration. The parent constructor receives the same
 * object first. The app identifier is then read from key "k".
 */
package com.bribetra.sdk.mediation.startapp;

import com.bribetra.sdk.exception.adapter.ConfigurationException;
import com.bribetra.sdk.mediation.AdapterConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Données de configuration pour le réseau StartApp.
 */
public final class AppConfig extends AdapterConfig {

    /**
     * ID de l'app StartApp.
     */
    public String appId;

    public AppConfig(JSONObject jsonData) throws ConfigurationException {
        super(jsonData);

        try {
            // If "k" is missing, the JSONException is rethrown as a ConfigurationException
            // labelled "StartApp", so callers see a single exception type.
            this.appId = jsonData.getString("k");
        } catch (JSONException e) {
            throw new ConfigurationException("StartApp", e);
        }
    }

    @Override
    protected String a() {
        return "StartApp";
    }

}
