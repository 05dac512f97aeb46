package com.nornera.android.core.private_.transfer;

public interface ReloadListener
{

    void onChanged(boolean enabled);
}
