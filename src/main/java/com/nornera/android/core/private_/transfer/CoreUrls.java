/*
 * Holds the critical-error upload endpoint as one RequestSource, built once and shared by every
 * caller.
 */
package com.nornera.android.core.private_.transfer;

public class CoreUrls
{

    private static final RequestSource criticalErrorUrl = RequestSource
            .fromUrl("https://sdk-errors.nornera.example/core/v1/critical_errors");

    public static RequestSource getCriticalErrorUrl()
    {
        return criticalErrorUrl;
    }
}
