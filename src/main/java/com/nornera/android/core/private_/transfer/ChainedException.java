/*
 * A DataException that only adds constructors taking a message and, optionally, the Exception that
 * caused it.
 */
package com.nornera.android.core.private_.transfer;

public class ChainedException extends DataException
{

    private static final long serialVersionUID = -8016750570813760376L;

    public ChainedException(String message, Exception cause)
    {
        super(message, cause);
    }

    public ChainedException(String message)
    {
        super(message);
    }
}
