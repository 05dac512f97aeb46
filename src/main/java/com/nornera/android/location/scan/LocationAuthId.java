/*
 * Ties a UniqueId to the fixed name that getUniqueName returns. Either constructor passes an
 * explicit id, or only the context, on to UniqueId.
 */
package com.nornera.android.location.scan;

import android.content.Context;

import com.nornera.android.core.internal.UniqueId;

public class LocationAuthId extends UniqueId
{

    public LocationAuthId(Context context, String id)
    {
        super(context, id);
    }

    public LocationAuthId(Context context)
    {
        super(context);
    }

    @Override
    public String getUniqueName()
    {
        return "LocationAuthenticationId";
    }
}
