package com.belrora.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;

import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;

public class AdManager {
    /**
     * The listener is read only when an intent arrives, so it is already set by the constructor.
     * The other two callbacks are ignored.
     */
    private PendingAdIntent pendingIntent = new PendingAdIntent() {
        private Intent intent;

        @Override
        public Intent getPendingIntent() {
            return intent;
        }

        @Override
        public void clear() {
            intent = null;
        }

        @Override
        public void onAdAvailable(Intent intent) {
            this.intent = intent;
            listener.onAdReady();
        }

        @Override
        public void onRequestError(RequestError requestError) {

        }

        @Override
        public void onAdNotAvailable(com.fyber.ads.AdFormat adType) {

        }
    };
    private static AdManager instance = null;
    /**
     * onActivityResult compares against this code to spot the ad activity closing.
     */
    public static int requestCode = 1234;

    private Listener listener;

    public interface PendingAdIntent extends com.fyber.requesters.RequestCallback {
        Intent getPendingIntent();

        void clear();
    }

    public interface Listener {
        void onAdReady();

        void onAdClosed();
    }

    private AdManager(Listener listener) {
        this.listener = listener;
    }

    private static class FyberInitTask extends AsyncTask<Activity, Void, Void> {
        @Override
        protected Void doInBackground(Activity... params) {
            return initFyber(params);
        }

        protected Void initFyber(Activity... activities) {
            Activity mainActivity = activities[0];

            String packageName = mainActivity.getPackageName();
            Resources res = mainActivity.getResources();

            try {
                // The SDK starts only above API 19. Any failure, such as a missing resource, is
                // dropped, so the SDK stays uninitialized without notice.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    int resIdAppId = res.getIdentifier("fyber_app_id", "string", packageName);
                    String appId = mainActivity.getString(resIdAppId);

                    int resIdToken = res.getIdentifier("fyber_security_token", "string", packageName);
                    String token = mainActivity.getString(resIdToken);

                    com.fyber.Fyber.with(appId, mainActivity).withSecurityToken(token).start().notifyUserOnReward(false);
                }
            } catch (Exception ignore) {

            }
            return null;
        }
    }

    /**
     * Each call replaces the instance. getInstance returns null until this has run.
     */
    public static void initialize(Activity context, Listener listener) {
        instance = new AdManager(listener);
        new FyberInitTask().execute(context);
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void showAd(Activity activity) {
        // Nothing is requested while the system reports low memory.
        if (!DeviceUtils.hasEnoughMemory(activity)) {
            return;
        }

        try {
            RewardedVideoRequester.create(pendingIntent).request(activity);
        } catch (Exception e) {

        }
    }

    public void startPendingIntent(Activity activity) {
        if (pendingIntent.getPendingIntent() != null) {
            activity.startActivityForResult(pendingIntent.getPendingIntent(), requestCode);
            // Cleared after starting so one ad intent is launched only once.
            pendingIntent.clear();
        }
    }

    public void clearPendingIntent() {
        pendingIntent.clear();
    }
}
