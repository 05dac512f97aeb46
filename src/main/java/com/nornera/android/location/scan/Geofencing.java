package com.nornera.android.location.scan;

import android.util.Log;

import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.transfer.DataException;
import com.nornera.android.core.private_.transfer.DataPacket;
import com.nornera.android.core.private_.transfer.ResultCallback;

import android.location.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches the app's geofences from the geofences URL and keeps the server's answer.
 */
public class Geofencing
{
    private static final String TAG = Logger.createTag(Geofencing.class);

    private final Map<String, Serializable> params;
    private volatile String geofences;

    Geofencing(Map<String, Serializable> params)
    {
        this.params = params;
    }

    public void start()
    {
        byte[] body = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
        LocationFactory.getRequestor().send(new DataPacket(body, DataPacket.TYPE_RECORDS), LocationUrls.getGeofencesUrl(),
                new ResultCallback<byte[]>()
                {
                    @Override
                    public void onSuccess(byte[] result)
                    {
                        geofences = new String(result, StandardCharsets.UTF_8);
                    }

                    @Override
                    public void onError(DataException error)
                    {
                        Log.w(TAG, "Geofences not fetched", error);
                    }
                });
    }

    /**
     * The fetched geofences that hold the location, each with its level. The answer lists them
     * as {"geofences":[{"id":"g1","lat":-8.06,"lng":-34.87,"radius":100,"level":2}]}; before it
     * comes, or when it can't be read, there are none.
     */
    public List<Detection> detect(Location location)
    {
        List<Detection> detections = new ArrayList<Detection>();
        String json = geofences;
        if (json == null)
        {
            return detections;
        }
        try
        {
            JSONArray list = new JSONObject(json).optJSONArray("geofences");
            for (int i = 0; list != null && i < list.length(); i++)
            {
                JSONObject geofence = list.getJSONObject(i);
                if (LocationUtils.distanceMeters(location.getLatitude(), location.getLongitude(),
                        geofence.getDouble("lat"), geofence.getDouble("lng")) <= geofence.getDouble("radius"))
                {
                    detections.add(new Detection(geofence.optString("id"), geofence.getInt("level")));
                }
            }
        }
        catch (JSONException e)
        {
            Log.w(TAG, "Unreadable geofences", e);
        }
        return detections;
    }
}
