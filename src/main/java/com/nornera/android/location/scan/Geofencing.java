package com.nornera.android.location.scan;

import android.util.Log;

import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.transfer.DataException;
import com.nornera.android.core.private_.transfer.DataPacket;
import com.nornera.android.core.private_.transfer.ResultCallback;

import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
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
     * The JSON of the geofences last fetched, or null before the first answer.
     */
    public String getGeofences()
    {
        return geofences;
    }
}
