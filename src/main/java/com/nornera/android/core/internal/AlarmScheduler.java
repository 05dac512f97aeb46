/*
 * Schedules Alarms as inexact repeating broadcasts on elapsed-realtime time and cancels them by
 * id. Each PendingIntent is kept in a static map shared by all instances, so one instance can
 * cancel what another scheduled.
 */
package com.nornera.android.core.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sets and cancels Alarms on Android's AlarmManager, each as a broadcast to its receiver.
 */
public class AlarmScheduler
{

    private static final Map<Integer, PendingIntent> scheduled = new ConcurrentHashMap<>();

    private final Context context;

    public AlarmScheduler(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public void schedule(Alarm alarm)
    {
        Intent intent = new Intent(alarm.getAction(), alarm.getData(), context, alarm.getReceiver());
        // The alarm id is the request code. FLAG_UPDATE_CURRENT refreshes a matching pending
        // intent, and FLAG_IMMUTABLE keeps its receivers from changing it.
        PendingIntent pending = PendingIntent.getBroadcast(context, alarm.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager().setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + alarm.getDelay(), alarm.getInterval(), pending);
        scheduled.put(alarm.getId(), pending);
    }

    public void cancel(int id)
    {
        // Only alarms scheduled here since the process started are in the map; an unknown id is
        // ignored.
        PendingIntent pending = scheduled.remove(id);
        if (pending != null)
        {
            manager().cancel(pending);
        }
    }

    private AlarmManager manager()
    {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
