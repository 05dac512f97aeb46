package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;

/**
 * Stand-in for Fyber's rewarded-video requester: create(callback) then request(context) requests
 * an ad. Once the SDK was started, the ad is ready at once and its intent (the action below, which
 * the video's close answers) goes to the callback; before the start, the request fails.
 */
public class RewardedVideoRequester {
    public static final String ACTION_PLAY = "com.fyber.ads.PLAY_REWARDED_VIDEO";

    private final RequestCallback callback;

    private RewardedVideoRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    public void request(Context context) {
        if (!Fyber.isStarted()) {
            callback.onRequestError(new RequestError("the SDK was not started"));
            return;
        }
        callback.onAdAvailable(new Intent(ACTION_PLAY).setPackage(context.getPackageName()));
    }
}
