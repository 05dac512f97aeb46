/*
 * A DataException subtype that carries only a message, so callers can catch it apart from other
 * data errors.
 */
package com.nornera.android.location.exception;

import com.nornera.android.core.private_.transfer.DataException;

public class LocationNotFoundException extends DataException
{

    public LocationNotFoundException(String message)
    {
        super(message);
    }
}
