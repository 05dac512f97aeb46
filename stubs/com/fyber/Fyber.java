package com.fyber;

import android.app.Activity;

/**
 * Stand-in for the Fyber SDK's start: with(appId, activity), then withSecurityToken(token), then
 * start(). Requests made before the start are refused.
 */
public class Fyber {
    private static String startedAppId;
    private static String startedToken;

    private final String appId;
    private String securityToken;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public Settings start() {
        startedAppId = appId;
        startedToken = securityToken;
        return new Settings();
    }

    public static boolean isStarted() {
        return startedAppId != null && !startedAppId.isEmpty() && startedToken != null && !startedToken.isEmpty();
    }

    /**
     * The started SDK's settings: notifyUserOnReward(false) turns off the SDK's own reward message.
     */
    public static class Settings {
        private boolean notifyUserOnReward = true;

        public Settings notifyUserOnReward(boolean notifyUserOnReward) {
            this.notifyUserOnReward = notifyUserOnReward;
            return this;
        }
    }
}
