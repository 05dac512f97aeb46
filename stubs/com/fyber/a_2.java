package com.fyber;

import android.app.Activity;

/**
 * Stand-in for the Fyber SDK's start, under the name the code calls it: a(appId, activity), then
 * b(securityToken), then b() starts it. Requests made before the start are refused.
 */
public class a_2 {
    private static String startedAppId;
    private static String startedToken;

    private final String appId;
    private String securityToken;

    private a_2(String appId) {
        this.appId = appId;
    }

    public static a_2 a(String appId, Activity activity) {
        return new a_2(appId);
    }

    public a_2 b(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public Settings b() {
        startedAppId = appId;
        startedToken = securityToken;
        return new Settings();
    }

    public static boolean isStarted() {
        return startedAppId != null && !startedAppId.isEmpty() && startedToken != null && !startedToken.isEmpty();
    }

    /**
     * The started SDK's settings: a(false) turns off the SDK's own reward message.
     */
    public static class Settings {
        private boolean notifyUserOnReward = true;

        public Settings a(boolean notifyUserOnReward) {
            this.notifyUserOnReward = notifyUserOnReward;
            return this;
        }
    }
}
