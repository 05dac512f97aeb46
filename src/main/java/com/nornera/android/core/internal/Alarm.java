/*
 * Describes a repeating broadcast alarm, built through the nested Builder and handed to
 * AlarmScheduler.schedule. The scheduler makes an Intent from the action, data and receiver, and
 * uses the id as both the PendingIntent request code and its map key. Each Builder setter returns
 * the builder for chaining. build copies the current values, so one builder can produce several
 * alarms.
 */
package com.nornera.android.core.internal;

import android.content.BroadcastReceiver;
import android.net.Uri;

/**
 * A repeating alarm: the broadcast (action, data, receiver) sent first after delay, then every
 * interval.
 */
public class Alarm
{

    /**
     * Scheduling a second alarm with an id already in use replaces the stored entry, so cancel
     * reaches only the latest one.
     */
    private final int id;
    private final String action;
    private final Uri data;
    /**
     * Milliseconds from scheduling to the first firing; the scheduler adds it to elapsedRealtime.
     */
    private final long delay;
    /**
     * Repeat period in milliseconds, passed to setInexactRepeating, so real firings may drift from
     * it.
     */
    private final long interval;
    private final Class<? extends BroadcastReceiver> receiver;

    private Alarm(Builder builder)
    {
        id = builder.id;
        action = builder.action;
        data = builder.data;
        delay = builder.delay;
        interval = builder.interval;
        receiver = builder.receiver;
    }

    public int getId()
    {
        return id;
    }

    public String getAction()
    {
        return action;
    }

    public Uri getData()
    {
        return data;
    }

    public long getDelay()
    {
        return delay;
    }

    public long getInterval()
    {
        return interval;
    }

    public Class<? extends BroadcastReceiver> getReceiver()
    {
        return receiver;
    }

    public static class Builder
    {

        /**
         * Unset fields keep Java defaults: id 0, null action, data and receiver, and zero delay
         * and interval.
         */
        private int id;
        private String action;
        private Uri data;
        private long delay;
        private long interval;
        private Class<? extends BroadcastReceiver> receiver;

        public Builder id(int id)
        {
            this.id = id;
            return this;
        }

        public Builder action(String action)
        {
            this.action = action;
            return this;
        }

        public Builder data(Uri data)
        {
            this.data = data;
            return this;
        }

        public Builder delay(long delay)
        {
            this.delay = delay;
            return this;
        }

        public Builder interval(long interval)
        {
            this.interval = interval;
            return this;
        }

        public Builder receiver(Class<? extends BroadcastReceiver> receiver)
        {
            this.receiver = receiver;
            return this;
        }

        public Alarm build()
        {
            return new Alarm(this);
        }
    }
}
