/*
 * Converts a GPS/network provider snapshot between LocationStateInfo and two other forms: a JSON
 * object and a flat map that uses the same key names. Each static entry point builds a short-lived
 * payload instance and copies the two flags into or out of its annotated fields. It then hands off
 * to JsonModel for JSON or to buildMap for the map.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.ChainedException;
import com.nornera.android.core.private_.transfer.JsonModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LocationStatePayload extends JsonModel {

    @JsonModel.JsonField(name = "gps_provider_enabled")
    private boolean gpsEnabled;
    @JsonModel.JsonField(name = "network_provider_enabled")
    private boolean networkEnabled;

    public LocationStatePayload() {
    }

    /**
     * Runs the no-arg constructor first, then lets the inherited parser fill the annotated fields
     * from the object.
     */
    private LocationStatePayload(JSONObject locationStateJson) {
        this();
        parseFromJSON(locationStateJson);
    }

    private LocationStatePayload(LocationStateInfo locationState) {
        gpsEnabled = locationState.isGpsEnabled();
        networkEnabled = locationState.isNetworkEnabled();
    }

    public static JSONObject toJson(LocationStateInfo locationState)
            throws ChainedException {
        return new LocationStatePayload(locationState).parseToJSON();
    }

    public static Map<String, Serializable> toMap(LocationStateInfo locationState) {
        return new LocationStatePayload(locationState).buildMap();
    }

    public static LocationStateInfo fromJson(JSONObject locationStateJson) {
        return new LocationStatePayload(locationStateJson).toLocationState();
    }

    /**
     * The keys repeat the JsonField names, so the map and the JSON carry the two flags under the
     * same names.
     */
    private Map<String, Serializable> buildMap() {
        Map<String, Serializable> locationStateMap = new HashMap<>();
        locationStateMap.put("gps_provider_enabled", gpsEnabled);
        locationStateMap.put("network_provider_enabled", networkEnabled);
        return locationStateMap;
    }

    private LocationStateInfo toLocationState() {
        return new LocationStateInfo(gpsEnabled, networkEnabled);
    }
}
