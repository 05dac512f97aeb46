package com.nornera.android.location;

/**
 * A part of the SDK that lives on the message bus: started, executed, cancelled and stopped.
 */
public abstract class BaseComponent
{
    protected MessageBus bus;

    private volatile boolean released;

    public BaseComponent(MessageBus bus)
    {
        this.bus = bus;
    }

    public void onStart()
    {
        released = false;
    }

    public abstract void onExecute();

    public void onCancel()
    {
    }

    public void onStop()
    {
        release();
    }

    /**
     * Stops every delivery to this component's listeners.
     */
    protected void release()
    {
        released = true;
    }

    public boolean isReleased()
    {
        return released;
    }
}
