/*
 * Schedules three kinds of local reminder (hearts full, timeout and credits gain) as wake-up
 * alarms and posts them when they fire. A schedule method builds the finished Notification up
 * front. scheduleAlarm then packs it with its id into a broadcast that AlarmManager delivers to
 * NotificationPublisher after the delay. The publisher sets a matching boolean in the default
 * shared preferences and posts the notification; clearFlags resets those three booleans and
 * cancelAll removes posted notifications. Each kind's fixed id serves as both the alarm request
 * code and the notification id, so rescheduling a kind replaces its pending alarm and reposting
 * replaces its shown notification.
 */
package com.belrora.euseilibrary.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.belrora.euseilibrary.activities.SplashActivity;
import com.belrora.iloveelvispresley.R;

/**
 * Schedules, publishes and clears the game's local notifications
 */
public abstract class MyNotifications {
    /**
     * Each id is the notification id, the alarm PendingIntent request code and the switch key in
     * the publisher, so the three values must stay distinct.
     */
    private static final int NOTIFICATION_HEARTS_FULL = 789789;
    private static final int NOTIFICATION_TIME_OUT = 456456;
    private static final int NOTIFICATION_CREDITS_GAIN = 123123;

    /**
     * Schedule the hearts full notification
     *
     * @param context on scope context
     * @param secs the seconds for the notification to show up
     */
    static void scheduleHeartsFull(Context context, double secs) {
        // Below Android 5.0 the call does nothing, so no alarm is set and no flag is ever raised
        // for this kind.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int notificationId = NOTIFICATION_HEARTS_FULL;

        Notification notification = buildNotification(context, notificationId);
        scheduleAlarm(context, notificationId, notification, secs);
    }

    /**
     * Schedule the time out notification
     *
     * @param context on scope context
     * @param secs the seconds for the notification to show up
     */
    static void scheduleTimeout(Context context, double secs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int notificationId = NOTIFICATION_TIME_OUT;

        Notification notification = buildNotification(context, notificationId);
        scheduleAlarm(context, notificationId, notification, secs);
    }

    /**
     * Schedule the credits gain notification
     *
     * @param context on scope context
     * @param secs the seconds for the notification to show up
     */
    static void scheduleCreditsGain(Context context, double secs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int notificationId = NOTIFICATION_CREDITS_GAIN;

        Notification notification = buildNotification(context, notificationId);
        scheduleAlarm(context, notificationId, notification, secs);
    }

    /**
     * Builds the notification that will be published
     *
     * @param context on scope context
     * @param notificationId identifier of the notification
     * @return the notification
     */
    private static Notification buildNotification(Context context, int notificationId) {
        // Strings are looked up by name at run time in the package named by the context;
        // getIdentifier returns 0 for a missing name.
        String packageName = context.getPackageName();

        int resId = context.getResources().getIdentifier("notification_play_now", "string", packageName);
        // This lookup is outside the try, so a missing notification_play_now string makes
        // getString throw out of this method.
        String title = context.getString(resId);

        String msg = "";
        // A failed message lookup is swallowed and the text stays empty. An id matching no case
        // also leaves it empty.
        try {
            switch (notificationId) {
                case NOTIFICATION_HEARTS_FULL:
                    resId = context.getResources().getIdentifier("notification_hearts_full", "string", packageName);
                    msg = context.getString(resId);
                    break;
                case NOTIFICATION_TIME_OUT:
                    resId = context.getResources().getIdentifier("notification_timeout", "string", packageName);
                    msg = context.getString(resId);
                    break;
                case NOTIFICATION_CREDITS_GAIN:
                    resId = context.getResources().getIdentifier("notification_30_credits", "string", packageName);
                    msg = context.getString(resId);
                    break;
            }
        } catch (Exception e) {
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true);

        // Tapping opens SplashActivity on top of its declared parent stack. Request code 0 with
        // FLAG_UPDATE_CURRENT means all three kinds share one content PendingIntent.
        Intent intent = new Intent(context, SplashActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(SplashActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);

        return builder.build();
    }

    /**
     * Schedules the notification
     *
     * @param context on scope context
     * @param notificationId notification identifier
     * @param notification the notification object
     * @param secs the seconds for the notification to show up
     */
    private static void scheduleAlarm(Context context, int notificationId, Notification notification, double secs) {
        // The cast drops any fraction before the int multiplication, so 90.7 seconds gives 90000
        // ms; values above 2147483 seconds do not fit.
        long delay = (int)secs * 1000;
        // Elapsed realtime counts from boot, including sleep, so wall-clock changes do not move
        // the alarm, and the WAKEUP type wakes the device to deliver it.
        long futureTime = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        final Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra("NOTIFICATION_ID", notificationId);
        notificationIntent.putExtra("NOTIFICATION", notification);
        // The extras carry the id and the whole Notification. With FLAG_UPDATE_CURRENT, the
        // pending broadcast for the same id takes the newest extras.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // set replaces any earlier alarm that uses a matching PendingIntent, that is, an alarm of
        // the same kind.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureTime, pendingIntent);
    }

    /**
     * Clears the notification flags
     *
     * @param context on scope context
     */
    public  static void clearFlags(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isHeartsFull", false);
        editor.putBoolean("isTimeoutExpired", false);
        editor.putBoolean("hasCreditsToGain", false);
        editor.apply();
    }

    /**
     * Cancel all notifications
     *
     * @param context on scope context
     */
    public static void cancelAll(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Broadcast receiver responsible for showing the notification
     */
    public static class NotificationPublisher extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = intent.getParcelableExtra("NOTIFICATION");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();

            // A missing id reads as 0 and matches no case, so no flag is set, but notify is still
            // called with id 0.
            int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
            switch (notificationId) {
                case NOTIFICATION_HEARTS_FULL:
                    editor.putBoolean("isHeartsFull", true);
                    break;
                case NOTIFICATION_TIME_OUT:
                    editor.putBoolean("isTimeoutExpired", true);
                    break;
                case NOTIFICATION_CREDITS_GAIN:
                    editor.putBoolean("hasCreditsToGain", true);
                    break;
            }

            editor.apply();

            // Posting with the fixed id replaces a shown notification of the same kind instead of
            // adding another.
            mNotificationManager.notify(notificationId, notification);
        }
    }


}
