/*
 * Base callback for location results. It casts each CallbackResult to ActivityDetectedEvent and
 * forwards results and errors to two abstract hooks, which LocationComponent implements to drive
 * its evaluation.
 */
package com.nornera.android.location.scan;

import com.nornera.android.location.BaseComponent;
import com.nornera.android.location.CallbackResult;
import com.nornera.android.location.ComponentCallback;
import com.nornera.android.location.LocationError;

/**
 * Adapts component callbacks: results become activity events and errors become error events.
 */
public abstract class LocationCallback extends ComponentCallback
{

    @Override
    public void onResult(CallbackResult event)
    {
        // The cast requires every result to be an ActivityDetectedEvent. Any other type throws
        // ClassCastException here.
        handleEvent((ActivityDetectedEvent) event);
    }

    public LocationCallback(BaseComponent component)
    {
        super(component);
    }

    public void handleEvent(ActivityDetectedEvent event)
    {
        onEvent(event);
    }

    @Override
    public void onError(LocationError error)
    {
        onErrorEvent(error);
    }

    public abstract void onEvent(ActivityDetectedEvent event);

    public abstract void onErrorEvent(LocationError error);
}
