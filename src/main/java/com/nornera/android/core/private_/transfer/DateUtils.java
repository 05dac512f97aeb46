package com.nornera.android.core.private_.transfer;

import java.text.DateFormat;
import java.util.Date;

public final class DateUtils
{

    private DateUtils()
    {
    }

    /**
     * Formats with the primary format, or with the secondary one when the primary fails.
     */
    public static String formatDate(Date date, DateFormat primary, DateFormat secondary)
    {
        try
        {
            synchronized (primary)
            {
                return primary.format(date);
            }
        }
        catch (RuntimeException e)
        {
            synchronized (secondary)
            {
                return secondary.format(date);
            }
        }
    }
}
