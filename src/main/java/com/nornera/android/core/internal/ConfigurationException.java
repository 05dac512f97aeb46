package com.nornera.android.core.internal;

/**
 * An SDK was started with settings it cannot run with.
 */
public class ConfigurationException extends Exception
{

    public ConfigurationException(String message)
    {
        super(message);
    }
}
