/*
 * Computes the next occurrence of a wall-clock hour and minute in the default time zone, with
 * seconds and milliseconds zeroed.
 */
package com.nornera.android.core.util;

import java.util.Calendar;

public final class CalendarUtils
{

    private CalendarUtils()
    {
    }

    /**
     * The next hour:minute to come: today's, or tomorrow's once today's has passed.
     */
    public static Calendar createCalendar(int hour, int minute)
    {
        Calendar now = Calendar.getInstance();
        // The clone keeps today's date and zone, so only the time fields change, while now stays
        // intact for the comparison.
        Calendar calendar = (Calendar) now.clone();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // For example, at 14:30:20, createCalendar(14, 30) gives 14:30:00 today. That is before
        // now, so the result moves to tomorrow at 14:30. At exactly 14:30:00.000 the time is not
        // before now, so today's occurrence is kept.
        if (calendar.before(now))
        {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar;
    }
}
