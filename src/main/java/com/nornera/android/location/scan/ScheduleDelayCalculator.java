package com.nornera.android.location.scan;

import com.nornera.android.core.util.CalendarUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Calculates the next configurable delay in milliseconds.
 * Use {@link #getNextDelay()} to obtain this information.
 */
public class ScheduleDelayCalculator
{

  /**
   * 10 minutes, i.e. 600,000 ms.
   */
  static final int maxJitterMillis = (int) TimeUnit.MINUTES.toMillis(10);
  Set<Calendar> calendars;

  public ScheduleDelayCalculator(Set<ScheduleEntry> schedules)
  {
    calendars = new HashSet<Calendar>();
    loadCalendars(schedules);
  }

  /**
   * Calculates the next delay and returns it.
   * If there are no upcoming triggers, returns Long.MAX_VALUE.
   *
   * @return The delay in milliseconds from the current time, or Long.MAX_VALUE if there's no next delay.
   */
  public long getNextDelay()
  {
    // Calendars are fixed at construction, so triggers that have passed since then are skipped
    // rather than moved forward.
    final long now = System.currentTimeMillis();
    long next = Long.MAX_VALUE;
    for (Calendar calendar : calendars)
    {
      final long calendarTime = calendar.getTimeInMillis();
      // Triggers at or before now are ignored; if every one is past, the result is Long.MAX_VALUE.
      if (now < calendarTime)
      {
        final long delay = calendarTime - now;
        if (delay < next)
        {
          next = delay;
        }
      }
    }
    return addJitter(next);
  }

  private long addJitter(long numMillis)
  {
    // Uniform from 0 to 600,000 ms inclusive. Example: a trigger 30 min away gives a delay between
    // 1,800,000 and 2,400,000 ms.
    int jitter = new Random().nextInt(maxJitterMillis + 1);
    // Long.MAX_VALUE is returned unjittered; adding jitter to it would overflow to a negative
    // delay.
    return numMillis != Long.MAX_VALUE ? numMillis + jitter : Long.MAX_VALUE;
  }

  private void loadCalendars(Set<ScheduleEntry> schedules)
  {
    for (ScheduleEntry schedule : schedules)
    {
      calendars.add(CalendarUtils.createCalendar(schedule.getHour(), schedule.getMinute()));
    }
  }
}
