/*
 * Declares the calls through which ad code reports what happens to an ad: loads, web view loading,
 * clicks and click positions, impressions, rewards, video events, page views, returns to the app
 * and network requests. Most calls have a matching error call that takes a message or Throwable.
 * AnalyticsAdEventTracker turns each call into an event map and sends it to the analytics backend.
 */
package com.nornera.android.ads.private_;

import android.graphics.PointF;

import com.nornera.android.ads.rewarded.Reward;
import com.nornera.android.ads.video.VideoEvent;
import com.nornera.android.core.private_.transfer.NetworkError;

import java.util.Map;

/**
 * <p/>
 * Interface for internal events used to track advertisement-related situations, such as ad loads, clicks
 * and impressions.
 *
 * @see AnalyticsAdEventTracker
 */
public interface AdEventTracker
{
    /**
     * In AnalyticsAdEventTracker this stops any earlier flush task, then starts a new session and
     * flush task if the environment is enabled.
     */
    void resume();

    void trackClick(Ad ad, long clickTs);

    void trackWebViewLoading(Ad ad, long loadDuration, long loadTs);

    void trackWebViewLoadingError(Ad ad, long loadDuration, String errorMsg);

    /**
     * The ad may be null; the event is then sent under a fresh session id.
     */
    void trackAdLoad(Ad ad, long elapsedTime, boolean adFound);

    void trackClickCoordinates(Ad ad, PointF clickCoordinate, boolean isValidClick, String origin, String destination,
                               long timestamp);

    void trackScreenImpression(Ad ad, ScreenImpression screenImpression);

    void trackReward(Ad ad, Reward reward);

    void trackVideoEventError(Ad ad, VideoEvent videoEvent, String error);

    void trackVideoEvent(Ad ad, VideoEvent videoEvent, Map<String, Object> params);

    void trackAdLoadEvent(Ad ad, String eventType, Map<String, Object> data);

    void trackClickError(Ad ad, Throwable error);

    void trackRequestPerformed(NetworkError networkError);

    /**
     * AnalyticsAdEventTracker uses the first string as the event's session id and the third as its
     * req_target_id.
     */
    void trackAdRequest(String requestId, long loadTime, String adType, Ad ad);

    void trackAdRequestFailure(String requestId, long loadTime, String errorMsg, String adType);

    void trackImpression(Ad ad, long timestamp);

    void trackImpressionError(Ad ad, Throwable error);

    void trackBackToApp(Ad ad, long loadDuration);

    void trackBackToAppError(Ad ad, Throwable error);

    void trackPageView(Ad ad, long delay);

    void trackPageViewError(Ad ad, Throwable error);

    void trackPageLoad(Ad ad, long duration);
}
