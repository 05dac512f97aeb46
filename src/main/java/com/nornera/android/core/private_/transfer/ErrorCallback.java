package com.nornera.android.core.private_.transfer;

public interface ErrorCallback
{

    void onError(Throwable throwable);
}
