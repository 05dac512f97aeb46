package com.fyber.h;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Fyber's rewarded-video requester, under the name the code calls it: g.a(callback)
 * then a(context) requests an ad. Once the SDK was started, the ad is ready at once and its
 * intent (the action below, which the video's close answers) goes to the callback; before the
 * start, the request fails.
 */
public class g {
    public static final String ACTION_PLAY = "com.fyber.ads.PLAY_REWARDED_VIDEO";

    private final d_2 callback;

    private g(d_2 callback) {
        this.callback = callback;
    }

    public static g a(d_2 callback) {
        return new g(callback);
    }

    public void a(Context context) {
        if (!com.fyber.a_2.isStarted()) {
            callback.a(new e_2("the SDK was not started"));
            return;
        }
        callback.a(new Intent(ACTION_PLAY).setPackage(context.getPackageName()));
    }
}
