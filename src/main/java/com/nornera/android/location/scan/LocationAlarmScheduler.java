/*
 * Schedules and cancels one repeating alarm, delivered to LocationReceiver through the injected
 * AlarmScheduler. schedule and cancel refer to the same alarm only through the shared id 22, so
 * the two must change together. LocationModules schedules the alarm when location tracking is
 * enabled and cancels it otherwise.
 */
package com.nornera.android.location.scan;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.internal.Alarm;
import com.nornera.android.core.internal.AlarmScheduler;
import com.nornera.android.core.log.Logger;
import com.nornera.android.location.LocationReceiver;
import com.nornera.android.location.geofencing.ActionUris;

import java.util.concurrent.TimeUnit;

public class LocationAlarmScheduler implements PeriodicTask
{
    private static final String TAG = Logger.createTag(LocationAlarmScheduler.class);
    final static long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    private AlarmScheduler alarmScheduler;

    public LocationAlarmScheduler(Context context, AlarmScheduler alarmScheduler)
    {
        AppContext.init(context);
        this.alarmScheduler = alarmScheduler;
    }

    @Override
    public void schedule()
    {
        // The alarm first fires one day after scheduling and then once a day. The same action
        // string serves as the intent action and as the input for the data URI.
        Alarm alarm = new Alarm.Builder()
                .id(22)
                .action("com.nornera.android.location.MSY0AJP77I4S62CTELCR")
                .data(ActionUris.forAction("com.nornera.android.location.MSY0AJP77I4S62CTELCR"))
                .delay(ONE_DAY_MILLIS)
                .interval(ONE_DAY_MILLIS)
                .receiver(LocationReceiver.class)
                .build();

        alarmScheduler.schedule(alarm);
    }

    @Override
    public void cancel()
    {
        // Must match the id given to the builder in schedule, or the alarm stays scheduled.
        alarmScheduler.cancel(22);
    }
}
