/*
 * Holds the volatile developer-log flag read by DevLogger and DebugMode, and the shared core
 * Module instances.
 */
package com.nornera.android.core;

/**
 * The switches shared by the SDKs: developer logging, and the core modules with their readiness.
 */
public final class CoreSdk
{

    private static volatile boolean logEnabled;

    private CoreSdk()
    {
    }

    public static void setLogEnabled(boolean enabled)
    {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled()
    {
        return logEnabled;
    }

    /**
     * The error upload, configurable models and analytics modules each depend on sdk. Once sdk is
     * aborted, their prepare and execute steps do nothing.
     */
    public static class Modules
    {

        public static final Module<Object> sdk = new Module<Object>("Core - Sdk") {};

        public static final Module<Object> errorUpload = new Module<Object>("Core - Error Upload", sdk) {};

        public static final Module<Object> configurableModels = new Module<Object>("Core - Configurable Models", sdk) {};

        public static final Module<Object> analytics = new Module<Object>("Core - Analytics", sdk) {};
    }
}
