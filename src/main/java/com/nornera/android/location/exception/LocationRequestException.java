/*
 * A DataException subtype with only a message, catchable apart from the other location exceptions.
 */
package com.nornera.android.location.exception;

import com.nornera.android.core.private_.transfer.DataException;

public class LocationRequestException extends DataException
{

    public LocationRequestException(String message)
    {
        super(message);
    }
}
