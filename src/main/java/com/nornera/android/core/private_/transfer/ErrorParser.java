/*
 * Turns the "errors" array of an API response into a DataException. Each error string is reduced
 * to a type, the text before its first dot, and passed to every registered ErrorHandler that
 * accepts that type. The first exception a handler throws is returned with the whole response
 * attached. Handlers run in the order they were added.
 */
package com.nornera.android.core.private_.transfer;

import android.util.Log;

import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.core.DebugMode;
import com.nornera.android.core.log.Logger;
import com.nornera.android.location.exception.LocationNotFoundException;
import com.nornera.android.location.exception.LocationRequestException;
import com.nornera.android.location.exception.LocationTimeoutException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorParser
{

    private static final String TAG = Logger.createTag(ErrorParser.class);

    private final List<ErrorHandler> handlers = new ArrayList<>();

    /**
     * Adds an {@link ErrorHandler} to parse and handle the received errors from the API
     *
     * @param handler the {@link ErrorHandler} to handle the issued errors
     */
    public void addHandler(ErrorHandler handler)
    {
        handlers.add(handler);
    }

    /**
     * Parses error messages for an API response
     *
     * @param jsonResponse API response
     * @return an exception if have details of any errors, null otherwise
     */
    public DataException parseResponseError(JSONObject jsonResponse) throws JSONException
    {
        // A response without an "errors" key yields null, and so does an empty array.
        if(jsonResponse.has("errors"))
        {
            JSONArray errors = jsonResponse.getJSONArray("errors");
            if(DebugMode.isEnabled())
            {
                Log.d(TAG, "Response errors: " + errors);
            }
            if(errors.length() > 0)
            {
                for(int i = 0 ; i < errors.length() ; i++)
                {
                    try
                    {
                        // A handler that throws ends the loop, so later error strings are not
                        // dispatched.
                        dispatchError(errors.getString(i));
                    }
                    catch(DataException e)
                    {
                        e.setResponse(jsonResponse);
                        return e;
                    }
                }
                // Reached only when no handler threw: the result names only the first error and
                // has no response attached.
                return new DataException("Request error: " + errors.getString(0));
            }
        }
        return null;
    }

    private void dispatchError(String message) throws AdvertisementException, LocationNotFoundException, LocationRequestException, LocationTimeoutException
    {
        // Keeps the text before the first '#', e.g. "ads.limit#12" becomes "ads.limit" with type
        // "ads"; handlers receive this trimmed text.
        message = message.split("#", 2)[0];
        String type = new StringTokenizer(message, ".").nextToken();

        for(ErrorHandler handler : handlers)
        {
            if(handler.canHandle(type))
            {
                handler.handle(message);
            }
        }
    }

}
