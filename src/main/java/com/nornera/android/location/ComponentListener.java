package com.nornera.android.location;

/**
 * A subscriber of the message bus, bound to the component it serves: once that component is
 * released, the bus no longer delivers to it.
 */
public abstract class ComponentListener<T>
{
    protected final BaseComponent component;

    public ComponentListener(BaseComponent component)
    {
        this.component = component;
    }

    public abstract void onMessage(T message);
}
