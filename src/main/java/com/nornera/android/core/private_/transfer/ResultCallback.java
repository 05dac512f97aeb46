package com.nornera.android.core.private_.transfer;

public interface ResultCallback<T>
{

    void onSuccess(T result);

    void onError(DataException error);
}
