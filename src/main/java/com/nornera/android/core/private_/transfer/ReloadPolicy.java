package com.nornera.android.core.private_.transfer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Consent switches for uploads: isAllowed gates sending at all, isAdIdAllowed whether the
 * advertising id may be added. No caller of the SDKs withdraws the ad id, so it stays allowed and
 * the listeners kept for its changes are not called.
 */
public class ReloadPolicy
{

    private volatile boolean allowed = true;

    private final boolean adIdAllowed = true;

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

    public void addListener(ReloadListener listener)
    {
        listeners.add(listener);
    }
}
