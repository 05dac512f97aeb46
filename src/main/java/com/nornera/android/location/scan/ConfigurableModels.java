package com.nornera.android.location.scan;

import android.util.Log;

import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.transfer.DataException;
import com.nornera.android.core.private_.transfer.DataPacket;
import com.nornera.android.core.private_.transfer.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The location configuration that the server can change: the one last kept at start, replaced by
 * the one that refresh fetches from the config URL.
 */
public class ConfigurableModels
{
    private static final String TAG = Logger.createTag(ConfigurableModels.class);

    /**
     * Told of each configuration that a refresh brings.
     */
    public interface RefreshListener
    {
        void onRefreshed(LocationSdkConfig config);
    }

    private final LocationConfigLoader loader;
    private final Map<String, Serializable> params;
    private volatile LocationSdkConfig config;
    private volatile ActivityModel activityModel;
    private volatile MotionModel motionModel;

    ConfigurableModels(LocationConfigLoader loader, Map<String, Serializable> params)
    {
        this.loader = loader;
        this.params = params;
        this.config = loader.load();
        readModels(loader.read());
    }

    public LocationSdkConfig getConfig()
    {
        return config;
    }

    /**
     * The configuration's activity model, or null when it has none.
     */
    public ActivityModel getActivityModel()
    {
        return activityModel;
    }

    /**
     * The configuration's motion model, or null when it has none.
     */
    public MotionModel getMotionModel()
    {
        return motionModel;
    }

    private void readModels(String json)
    {
        JSONObject root = null;
        try
        {
            root = json != null ? new JSONObject(json) : null;
        }
        catch (JSONException e)
        {
            // An unreadable configuration has no models.
        }
        JSONObject activity = root != null ? root.optJSONObject("activity_model") : null;
        JSONObject motion = root != null ? root.optJSONObject("motion_model") : null;
        activityModel = activity != null ? new ActivityModel(activity) : null;
        motionModel = motion != null ? new MotionModel(motion) : null;
    }

    public boolean isRemoteOptOut()
    {
        return config.getOptOut();
    }

    /**
     * Asks the server for the configuration, sending the SDK's default parameters (the app's key
     * and whether it is a development build). The answer is kept and used at once; a failed
     * request leaves the current configuration in place.
     */
    public void refresh(final RefreshListener listener)
    {
        byte[] body = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
        LocationFactory.getRequestor().send(new DataPacket(body, DataPacket.TYPE_RECORDS), LocationUrls.getConfigUrl(),
                new ResultCallback<byte[]>()
                {
                    @Override
                    public void onSuccess(byte[] result)
                    {
                        String json = new String(result, StandardCharsets.UTF_8);
                        try
                        {
                            config = LocationConfigLoader.parse(json);
                            loader.save(json);
                            readModels(json);
                        }
                        catch (JSONException e)
                        {
                            Log.w(TAG, "Unreadable location config", e);
                            return;
                        }
                        if (listener != null)
                        {
                            listener.onRefreshed(config);
                        }
                    }

                    @Override
                    public void onError(DataException error)
                    {
                        Log.w(TAG, "Location config not refreshed", error);
                    }
                });
    }
}
