package com.nornera.android.location;

/**
 * Reply channel of a request that a component sends on the bus: the producer answers with a
 * result or an error.
 */
public abstract class ComponentCallback
{
    protected final BaseComponent component;

    public ComponentCallback(BaseComponent component)
    {
        this.component = component;
    }

    public abstract void onResult(CallbackResult result);

    public abstract void onError(LocationError error);
}
