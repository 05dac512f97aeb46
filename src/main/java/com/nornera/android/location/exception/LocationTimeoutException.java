/*
 * A DataException subtype holding just a message, so a catch can single out this case.
 */
package com.nornera.android.location.exception;

import com.nornera.android.core.private_.transfer.DataException;

public class LocationTimeoutException extends DataException
{

    public LocationTimeoutException(String message)
    {
        super(message);
    }
}
