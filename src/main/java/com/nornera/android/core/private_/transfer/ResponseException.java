/*
 * A RecoverableException that only takes a message.
 */
package com.nornera.android.core.private_.transfer;

public class ResponseException extends RecoverableException
{

    private static final long serialVersionUID = 5832245813862527327L;

    public ResponseException(String message)
    {
        super(message);
    }
}
