package com.nornera.android.core.private_.transfer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Consent switches for uploads: isAllowed gates sending at all, isAdIdAllowed whether the
 * advertising id may be added. Listeners hear each change of the ad id switch.
 */
public class ReloadPolicy
{

    private volatile boolean allowed = true;

    private volatile boolean adIdAllowed = true;

    private final List<ReloadListener> listeners = new CopyOnWriteArrayList<>();

    public boolean isAllowed()
    {
        return allowed;
    }

    public void setAllowed(boolean allowed)
    {
        this.allowed = allowed;
    }

    public boolean isAdIdAllowed()
    {
        return adIdAllowed;
    }

    public void setAdIdAllowed(boolean adIdAllowed)
    {
        if (this.adIdAllowed != adIdAllowed)
        {
            this.adIdAllowed = adIdAllowed;
            for (ReloadListener listener : listeners)
            {
                listener.onChanged(adIdAllowed);
            }
        }
    }

    public void addListener(ReloadListener listener)
    {
        listeners.add(listener);
    }
}
