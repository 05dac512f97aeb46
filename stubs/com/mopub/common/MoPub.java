package com.mopub.common;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the MoPub ad SDK's lifecycle hooks: there is no ad network here, so each hook is
 * only logged.
 */
public class MoPub {
    private static final String TAG = "MoPub";

    public static void onStart(Activity activity) {
        Log.v(TAG, "onStart " + activity.getClass().getSimpleName());
    }

    public static void onStop(Activity activity) {
        Log.v(TAG, "onStop " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        Log.v(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onDestroy(Activity activity) {
        Log.v(TAG, "onDestroy " + activity.getClass().getSimpleName());
    }
}
