/*
 * A RecoverableException, so isUnrecoverable is false for it; it may wrap an Exception as its
 * cause.
 */
package com.nornera.android.core.private_.transfer;

public class TransientException extends RecoverableException
{

    private static final long serialVersionUID = 6679959297712544088L;

    public TransientException()
    {
    }

    public TransientException(String message)
    {
        super(message);
    }

    public TransientException(String message, Exception cause)
    {
        super(message, cause);
    }
}
