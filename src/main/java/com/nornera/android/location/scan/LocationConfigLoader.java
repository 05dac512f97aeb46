package com.nornera.android.location.scan;

import android.content.Context;

import com.nornera.android.core.private_.transfer.PreferencesStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the location configuration that the server last sent, kept as its JSON. Without one, or
 * with one that can't be read, every setting takes its default. Keys missing from the JSON keep
 * their defaults too.
 */
public class LocationConfigLoader
{
    private static final String PREFERENCES = "com.nornera.android.location.scan.LocationConfigLoader";
    private static final String KEY = "config";

    private final Context context;

    public LocationConfigLoader(Context context)
    {
        this.context = context;
    }

    public LocationSdkConfig load()
    {
        String json = read();
        if (json != null)
        {
            try
            {
                return parse(json);
            }
            catch (JSONException e)
            {
                // An unreadable stored config counts as none.
            }
        }
        return new LocationSdkConfig.Builder().build();
    }

    /**
     * The JSON of the configuration last kept, or null.
     */
    String read()
    {
        return PreferencesStore.getInstance(context).getPreferences(PREFERENCES).getString(KEY);
    }

    void save(String json)
    {
        PreferencesStore.getInstance(context).getPreferences(PREFERENCES).putString(KEY, json).commit();
    }

    /**
     * Example: {"opt_out":false,"session_update_interval":10000,"service":{"idle_service_lifespan":
     * 180000},"visit_manager":{"enabled":true,"visit_detection":{"gps_distance_threshold":200,
     * "relevant_time":180000}}}.
     */
    static LocationSdkConfig parse(String json) throws JSONException
    {
        JSONObject root = new JSONObject(json);
        LocationSdkConfig.Builder builder = new LocationSdkConfig.Builder()
                .setOptOut(root.has("opt_out") ? root.getBoolean("opt_out") : null)
                .setSessionUpdateInterval(root.has("session_update_interval") ? root.getLong("session_update_interval") : null);

        JSONObject service = root.optJSONObject("service");
        if (service != null)
        {
            builder.setServiceConfig(new ServiceConfig(
                    service.has("idle_service_lifespan") ? service.getLong("idle_service_lifespan") : null,
                    service.has("foreground_service_enabled") ? service.getBoolean("foreground_service_enabled") : null));
        }

        JSONObject visits = root.optJSONObject("visit_manager");
        if (visits != null)
        {
            JSONObject detection = visits.optJSONObject("visit_detection");
            FingerprintConfig.Builder detectionBuilder = new FingerprintConfig.Builder();
            if (detection != null)
            {
                detectionBuilder
                        .setGpsDistanceThreshold(detection.has("gps_distance_threshold") ? (float) detection.getDouble("gps_distance_threshold") : null)
                        .setRelevantTime(detection.has("relevant_time") ? detection.getLong("relevant_time") : null)
                        .setCacheEnabled(detection.has("cache_enabled") ? detection.getBoolean("cache_enabled") : null)
                        .setCacheSize(detection.has("cache_size") ? detection.getInt("cache_size") : null)
                        .setCacheMatchThreshold(detection.has("cache_match_threshold") ? detection.getInt("cache_match_threshold") : null)
                        .setFingerprintsBufferSizeLimit(detection.has("fingerprints_buffer_size_limit") ? detection.getInt("fingerprints_buffer_size_limit") : null);
            }
            builder.setVisitManagerConfig(new ConfigSnapshot.Builder()
                    .setEnabled(visits.has("enabled") ? visits.getBoolean("enabled") : null)
                    .setVisitDetectionConfig(detectionBuilder.build())
                    .build());
        }
        return builder.build();
    }
}
