package com.nornera.android.location.scan;

import android.content.Context;
import android.util.Log;

import com.nornera.android.core.CoreSdk;
import com.nornera.android.core.Module;
import com.nornera.android.core.private_.transfer.DataException;
import com.nornera.android.core.private_.transfer.DataPacket;
import com.nornera.android.core.private_.transfer.PreferencesStore;
import com.nornera.android.core.private_.transfer.PreferencesStore.PreferencesEditor;
import com.nornera.android.core.private_.transfer.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Keeps the errors of the location modules and sends them to the critical-error URL. Errors kept
 * before the error upload module is ready (or before the SDK has a context) wait for upload.
 */
public class LocationErrorReporter
{
    private static final String PREFERENCES = "com.nornera.android.location.scan.LocationErrorReporter";
    private static final String KEY = "errors";

    private volatile Context context;

    void setContext(Context context)
    {
        this.context = context;
    }

    public void report(String tag, Throwable error, Module<?> module)
    {
        Log.e(tag, "Error in " + module.getTag(), error);
        Context current = context;
        if (current == null)
        {
            return;
        }
        try
        {
            JSONObject entry = new JSONObject()
                    .put("tag", tag)
                    .put("module", module.getTag())
                    .put("error", String.valueOf(error))
                    .put("stack", Log.getStackTraceString(error))
                    .put("ts", System.currentTimeMillis());
            synchronized (this)
            {
                store(current, load(current).put(entry));
            }
        }
        catch (JSONException e)
        {
            return;
        }
        if (CoreSdk.Modules.errorUpload.isReady())
        {
            upload();
        }
    }

    /**
     * Sends every kept error in one request, as {"errors":[...]}; they are dropped once the server
     * has them, and kept for the next upload when the request fails.
     */
    public void upload()
    {
        Context current = context;
        if (current == null)
        {
            return;
        }
        final JSONArray errors;
        synchronized (this)
        {
            errors = load(current);
            if (errors.length() == 0)
            {
                return;
            }
            store(current, new JSONArray());
        }
        final Context target = current;
        byte[] body;
        try
        {
            body = new JSONObject().put("errors", errors).toString().getBytes(StandardCharsets.UTF_8);
        }
        catch (JSONException e)
        {
            return;
        }
        LocationFactory.getRequestor().send(new DataPacket(body, DataPacket.TYPE_ERROR),
                LocationFactory.getConfigurableModels().getConfig().getCriticalErrorConfig().getRequestSource(),
                new ResultCallback<byte[]>()
                {
                    @Override
                    public void onSuccess(byte[] result)
                    {
                    }

                    @Override
                    public void onError(DataException error)
                    {
                        synchronized (LocationErrorReporter.this)
                        {
                            JSONArray kept = load(target);
                            for (int i = 0; i < errors.length(); i++)
                            {
                                kept.put(errors.opt(i));
                            }
                            store(target, kept);
                        }
                    }
                });
    }

    private static JSONArray load(Context context)
    {
        String json = preferences(context).getString(KEY);
        try
        {
            return json == null ? new JSONArray() : new JSONArray(json);
        }
        catch (JSONException e)
        {
            return new JSONArray();
        }
    }

    private static void store(Context context, JSONArray errors)
    {
        preferences(context).putString(KEY, errors.toString()).commit();
    }

    private static PreferencesEditor preferences(Context context)
    {
        return PreferencesStore.getInstance(context).getPreferences(PREFERENCES);
    }
}
