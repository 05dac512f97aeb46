package com.nornera.android.core;

/**
 * Debug logging of the SDKs, on while the developer log is (CoreSdk.setLogEnabled).
 */
public final class DebugMode
{

    private DebugMode()
    {
    }

    public static boolean isEnabled()
    {
        return CoreSdk.isLogEnabled();
    }
}
