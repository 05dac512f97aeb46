package com.nornera.android.location;

/**
 * The error that a producer hands back to a ComponentCallback instead of a result.
 */
public class LocationError
{
    private final String message;

    public LocationError(String message)
    {
        this.message = message;
    }

    @Override
    public String toString()
    {
        return "LocationError{" + message + '}';
    }
}
