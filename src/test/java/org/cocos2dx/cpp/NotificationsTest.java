package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.belrora.euseilibrary.util.MyCallbacks;

import java.time.Duration;
import java.util.function.DoubleConsumer;

import org.cocos2dx.lib.ShadowMyCallbacks;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The engine's three notification schedules, the alarm's publisher, and the flags that
 * getUser reports until the game clears them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private ActivityController<AppActivity> controller;
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void startTheGame() {
        MyCallbacks.instance = null;
        MyCallbacks.context = null;
        controller = TestGame.start();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Schedules through the engine's call, then lets the alarm's broadcast publish. */
    private Notification scheduleAndPublish(DoubleConsumer schedule) {
        schedule.accept(60);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(SystemClock.elapsedRealtime() + 60 * 1000, alarm.getTriggerAtMs());

        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        try {
            alarm.operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return notifications.getNotification(broadcast.getIntExtra("NOTIFICATION_ID", 0));
    }

    private static String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE) + " " + notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void eachKindScheduledShowsItsNotificationAtItsOwnTimeAndSetsItsFlag() {
        ShadowAlarmManager.setAutoSchedule(true);
        MyCallbacks.scheduleNotificationHeartsFull(60);
        MyCallbacks.scheduleNotificationCredits(600);
        MyCallbacks.scheduleNotificationTimeoutExpired(1800);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        looper.idleFor(Duration.ofSeconds(61));
        assertEquals(1, notifications.size());
        assertEquals("Play now! Your hearts are full.", text(notifications.getNotification(789789)));
        looper.idleFor(Duration.ofSeconds(540));
        assertEquals(2, notifications.size());
        assertEquals("Play now! You have 30 new credits.", text(notifications.getNotification(123123)));
        looper.idleFor(Duration.ofSeconds(1200));
        assertEquals(3, notifications.size());
        assertEquals("Play now! Your waiting time is over.", text(notifications.getNotification(456456)));
        // hasCreditsToGain, isTimeoutExpired, isHeartsFull
        assertTrue(userSentToTheEngine().contains(", true, true, true, 207,"));
    }

    private String userSentToTheEngine() {
        ShadowMyCallbacks.received.clear();
        MyCallbacks.getUser();
        TestGame.idleUntil(() -> !ShadowMyCallbacks.received.isEmpty());
        return ShadowMyCallbacks.received.get(0);
    }

    @Test
    public void aPublishedNotificationsFlagReachesTheEngineUntilTheGameIsLeft() {
        scheduleAndPublish(MyCallbacks::scheduleNotificationCredits);
        // hasCreditsToGain, isTimeoutExpired, isHeartsFull
        assertTrue(userSentToTheEngine().contains(", true, false, false, 207,"));

        controller.pause().resume();
        assertTrue(notifications.getAllNotifications().isEmpty());
        controller.pause().stop();
        assertTrue(userSentToTheEngine().contains(", false, false, false, 207,"));
    }
}
