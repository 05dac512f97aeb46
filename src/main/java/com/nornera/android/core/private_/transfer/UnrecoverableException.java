/*
 * A DataException for which isUnrecoverable always reports true.
 */
package com.nornera.android.core.private_.transfer;

public class UnrecoverableException extends DataException
{

    private static final long serialVersionUID = 965524162439211216L;

    public UnrecoverableException()
    {
    }

    public UnrecoverableException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public UnrecoverableException(String message)
    {
        super(message);
    }

    /**
     * Uses describe to form the message, e.g. a cause IOException("closed") gives "IOException:
     * closed".
     */
    public UnrecoverableException(Throwable cause)
    {
        this(describe(cause), cause);
    }
}
