package com.nornera.android.ads.private_;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches the viewability of ad views. A view is viewable while at least half of it is on screen;
 * the visualization of an ad is registered once its view has stayed viewable for a second. Views
 * are checked on the main thread, a few times a second, while any ad is registered. The
 * registration is tracked as the ad's impression.
 */
public class ViewabilityTracker {

    /**
     * The viewability events of one ad.
     */
    public interface Listener {

        /**
         * The visualization of the ad was registered.
         */
        void onVisualizationRegistered();

        void onViewabilityChanged(boolean isViewable);
    }

    private static final long CHECK_INTERVAL = 250;

    private static final long VISUALIZATION_TIME = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Map<Ad, Tracked> tracked = new HashMap<>();

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkViews();
        }
    };

    /**
     * Starts watching the view of an ad, replacing what was watched for it before.
     */
    public void startTracking(Ad ad, View view, Listener listener) {
        tracked.put(ad, new Tracked(view, listener));
        handler.removeCallbacks(check);
        handler.post(check);
    }

    /**
     * Stops watching an ad.
     */
    public void stopTracking(Ad ad) {
        tracked.remove(ad);
    }

    /**
     * Whether the visualization of the ad was registered.
     */
    public boolean isVisualizationRegistered(Ad ad) {
        Tracked entry = tracked.get(ad);
        return entry != null && entry.registered;
    }

    /**
     * Stops watching every ad.
     */
    public void stopTrackingAll() {
        tracked.clear();
        handler.removeCallbacks(check);
    }

    private void checkViews() {
        long now = SystemClock.elapsedRealtime();
        for (Map.Entry<Ad, Tracked> watched : new HashMap<>(tracked).entrySet()) {
            Ad ad = watched.getKey();
            Tracked entry = watched.getValue();
            boolean viewable = isViewable(entry.view);
            if (viewable != entry.viewable) {
                entry.viewable = viewable;
                entry.viewableSince = now;
                entry.listener.onViewabilityChanged(viewable);
            }
            if (viewable && !entry.registered && now - entry.viewableSince >= VISUALIZATION_TIME) {
                entry.registered = true;
                trackImpression(ad, entry, now);
                entry.listener.onVisualizationRegistered();
            }
        }
        if (!tracked.isEmpty())
            handler.postDelayed(check, CHECK_INTERVAL);
    }

    /**
     * Tracks the impression of an ad whose visualization was just registered, with its timings.
     */
    private static void trackImpression(Ad ad, Tracked entry, long now) {
        long impressionTs = System.currentTimeMillis();
        long viewabilityDuration = now - entry.viewableSince;
        AdEventTracker eventTracker = AdsServices.getEventTracker();
        eventTracker.trackImpression(ad, impressionTs);
        eventTracker.trackScreenImpression(ad, new ScreenImpression(impressionTs - viewabilityDuration,
                impressionTs, viewabilityDuration, now - entry.since));
    }

    private static boolean isViewable(View view) {
        Rect visible = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(visible))
            return false;
        long area = (long) view.getWidth() * view.getHeight();
        return area > 0 && 2L * visible.width() * visible.height() >= area;
    }

    private static class Tracked {
        final View view;
        final Listener listener;
        boolean viewable;
        boolean registered;
        long viewableSince;
        final long since = SystemClock.elapsedRealtime();

        Tracked(View view, Listener listener) {
            this.view = view;
            this.listener = listener;
        }
    }
}
