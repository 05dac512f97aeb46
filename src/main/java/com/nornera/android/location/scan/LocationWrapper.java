package com.nornera.android.location.scan;

/**
 * A request for the current activity reading, sent on the message bus; the activity-recognition
 * side answers through the callback.
 */
public class LocationWrapper
{
    private final LocationCallback callback;

    public LocationWrapper(LocationCallback callback)
    {
        this.callback = callback;
    }

    public LocationCallback getCallback()
    {
        return callback;
    }
}
