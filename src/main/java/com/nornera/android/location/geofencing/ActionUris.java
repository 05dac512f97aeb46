package com.nornera.android.location.geofencing;

import android.net.Uri;

/**
 * The data URI that makes an SDK broadcast's intent its own: alarms with the same action share
 * one, and intents of other actions never match it.
 */
public final class ActionUris
{
    private ActionUris()
    {
    }

    public static Uri forAction(String action)
    {
        return Uri.fromParts("nornera", action, null);
    }
}
