package com.nornera.android.core;

/**
 * Debug logging of the SDKs, on when the Java system property "nornera.debug" is "true".
 */
public final class DebugMode
{

    private DebugMode()
    {
    }

    public static boolean isEnabled()
    {
        return Boolean.getBoolean("nornera.debug");
    }
}
