package com.nornera.android.core;

import android.content.Context;
import android.util.Log;

/**
 * A named part of an SDK, started in two steps: prepare (onInitialize) then execute (onExecute),
 * each only while the module and the modules it depends on are enabled. A failing step goes to onError, which aborts the module;
 * an aborted module stays disabled. Ready marks that the module finished starting.
 */
public abstract class Module<T>
{

    private final String name;

    private final Module<?>[] dependencies;

    private volatile boolean aborted;

    private volatile boolean ready;

    public Module(String name, Module<?>... dependencies)
    {
        this.name = name;
        this.dependencies = dependencies;
    }

    public String getTag()
    {
        return name;
    }

    public boolean isEnabled()
    {
        return !aborted;
    }

    public void abort()
    {
        aborted = true;
    }

    public void markReady()
    {
        ready = true;
    }

    public boolean isReady()
    {
        return ready;
    }

    public void prepare(Context context, T parameters)
    {
        step(true, context, parameters);
    }

    public void execute(Context context, T parameters)
    {
        step(false, context, parameters);
    }

    private void step(boolean initialize, Context context, T parameters)
    {
        if (isEnabled() && dependenciesEnabled())
        {
            try
            {
                if (initialize)
                {
                    onInitialize(context, parameters);
                }
                else
                {
                    onExecute(context, parameters);
                }
            }
            catch (Throwable throwable)
            {
                onError(throwable);
            }
        }
    }

    private boolean dependenciesEnabled()
    {
        for (Module<?> dependency : dependencies)
        {
            if (!dependency.isEnabled())
            {
                return false;
            }
        }
        return true;
    }

    protected void onInitialize(Context context, Object parameters)
    {
    }

    protected void onExecute(Context context, Object parameters)
    {
    }

    protected void onError(Throwable throwable)
    {
        Log.e(getTag(), "Module error", throwable);
        abort();
    }
}
