package com.nornera.android.ads.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.UUID;

/**
 * The app session and build of the host app.
 */
public final class SessionInfo {

    /**
     * One id for each run of the app.
     */
    public static final String sessionId = UUID.randomUUID().toString();

    private SessionInfo() {
    }

    /**
     * True when the host app is a debuggable build.
     */
    public static boolean isDevelopmentBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
