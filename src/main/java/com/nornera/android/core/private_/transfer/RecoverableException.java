/*
 * Base for the errors DataException.isUnrecoverable reports as false; ResponseException and
 * TransientException extend it.
 */
package com.nornera.android.core.private_.transfer;

public class RecoverableException extends DataException
{

    private static final long serialVersionUID = 379313514765849112L;

    public RecoverableException()
    {
    }

    public RecoverableException(String message)
    {
        super(message);
    }

    public RecoverableException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
