/*
 * Registers a listener with the ActivityTracker singleton and drives a Robolectric activity
 * through its whole lifecycle. Each callback records its name and counts down a latch. Every
 * callback except the save asserts it runs off the test thread. The save writes into the Bundle
 * being saved, so it must run on the saving thread before the save returns. The destroy callback
 * throws, and the test checks that this error reaches the handler given to register.
 */
package com.nornera.android.core.private_.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The lifecycle relay on the io scheduler (the save of instance state on the saving thread), and
 * a listener's error to the crash handler.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest
{
    @Test
    public void lifecycleReachesListenersOffTheMainThreadAndErrorsReachTheHandler() throws Exception
    {
        final List<String> calls = new CopyOnWriteArrayList<>();
        // Seven callbacks are expected: created, started, resumed, paused, stopped, saved and
        // destroyed.
        final CountDownLatch relayed = new CountDownLatch(7);
        final CountDownLatch crashed = new CountDownLatch(1);
        final Thread main = Thread.currentThread();
        // A one-element array lets the lambda store the error. The write happens before countDown
        // and the read after await, which makes the value visible to this thread.
        final Throwable[] caught = new Throwable[1];

        ActivityTracker tracker = ActivityTracker.getInstance();
        // The second argument receives errors thrown by listeners.
        tracker.register(RuntimeEnvironment.getApplication(), (thread, error) -> {
            caught[0] = error;
            crashed.countDown();
        });
        tracker.addListener(new ActivityTracker.ActivityListener()
        {
            private void call(String name)
            {
                // A failing assertion here throws on the relay thread, not the test thread. It
                // skips countDown, so the test sees the relay latch time out.
                assertNotEquals(main, Thread.currentThread());
                calls.add(name);
                relayed.countDown();
            }

            public void onCreated(Activity activity, Bundle state) { call("created"); }
            public void onStarted(Activity activity) { call("started"); }
            public void onResumed(Activity activity) { call("resumed"); }
            public void onPaused(Activity activity) { call("paused"); }
            public void onStopped(Activity activity) { call("stopped"); }

            public void onSaveInstanceState(Activity activity, Bundle state)
            {
                // Stores the current thread's name, which the test compares with the test thread's
                // name right after the save.
                state.putString("listener", Thread.currentThread().getName());
                calls.add("saved");
                relayed.countDown();
            }

            public void onDestroyed(Activity activity)
            {
                call("destroyed");
                // Thrown after call(), so destroyed is already counted before the error goes to
                // the handler.
                throw new IllegalStateException("listener failed");
            }
        });

        Bundle saved = new Bundle();
        // Saves after stop, then destroys, all in one chain on the test thread.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().saveInstanceState(saved).destroy();
        // The save is relayed before it returns, so the listener's value is in the saved state.
        assertEquals(main.getName(), saved.getString("listener"));

        // await returns false after 5 s if any callback was not relayed, and the test fails.
        assertTrue(relayed.await(5, TimeUnit.SECONDS));
        assertTrue(calls.containsAll(List.of("created", "started", "resumed", "paused", "stopped", "saved", "destroyed")));
        assertTrue(crashed.await(5, TimeUnit.SECONDS));
        assertEquals("listener failed", caught[0].getMessage());
    }
}
