/*
 * Converts a WifiStateInfo to JSON or to a map, and back from JSON, storing availability, enabled
 * and background-scan as three booleans. The reverse path folds availability and enabled back into
 * WifiStateInfo's tri-state int.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.ChainedException;
import com.nornera.android.core.private_.transfer.JsonModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WifiStatePayload extends JsonModel {

    @JsonField(name = "wifi_available")
    private boolean wifiAvailable;

    @JsonField(name = "wifi_enabled")
    private boolean wifiEnabled;

    @JsonField(name = "wifi_background_scan_enabled")
    private boolean wifiBackgroundScanEnabled;

    public WifiStatePayload() {
    }

    /**
     * Runs the no-arg constructor first, then the inherited parser fills the annotated fields.
     */
    private WifiStatePayload(JSONObject wifiStateJson) {
        this();
        parseFromJSON(wifiStateJson);
    }

    private WifiStatePayload(WifiStateInfo wifiState) {
        wifiAvailable = wifiState.isWifiAvailable();
        wifiEnabled = wifiState.isWifiEnabled();
        wifiBackgroundScanEnabled = wifiState.isBackgroundScanEnabled();
    }

    public static JSONObject toJson(WifiStateInfo wifiState) throws ChainedException {
        return new WifiStatePayload(wifiState).parseToJSON();
    }

    public static Map<String, Serializable> toMap(WifiStateInfo wifiState) {
        return new WifiStatePayload(wifiState).buildMap();
    }

    public static WifiStateInfo fromJson(JSONObject wifiStateJson) {
        return new WifiStatePayload(wifiStateJson).toWifiState();
    }

    private Map<String, Serializable> buildMap() {
        HashMap<String, Serializable> map = new HashMap<>();
        // When wifi is unavailable the map is empty. The wifi_available flag itself is never put
        // in the map.
        if (wifiAvailable) {
            map.put("wifi_enabled", wifiEnabled);
            map.put("wifi_background_scan_enabled", wifiBackgroundScanEnabled);
        }
        return map;
    }

    private WifiStateInfo toWifiState() {
        // Tri-state: unavailable gives -1 whatever the enabled flag holds, available and enabled
        // gives 1, and available but disabled gives 0. The background-scan flag passes through
        // unchanged.
        int wifiEnabled = -1;
        if (wifiAvailable) {
            wifiEnabled = this.wifiEnabled ? 1 : 0;
        }
        return new WifiStateInfo(wifiEnabled, wifiBackgroundScanEnabled);
    }
}
