/*
 * A width and height pair that parseToJSON writes as an object; for example, 320 by 50 becomes
 * {"width":320,"height":50}.
 */
package com.nornera.android.core.private_.transfer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Width and height of an ad, in dp.
 */
public class AdSize
{

    public final int width;

    public final int height;

    public AdSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public JSONObject parseToJSON() throws JSONException
    {
        return new JSONObject().put("width", width).put("height", height);
    }
}
