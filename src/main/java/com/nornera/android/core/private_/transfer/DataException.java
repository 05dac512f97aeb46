/*
 * Base checked exception of the transfer code, optionally carrying the JSON response that produced
 * it; describe turns any throwable into one line of text.
 */
package com.nornera.android.core.private_.transfer;

import org.json.JSONObject;

public class DataException extends Exception {

    private static final long serialVersionUID = 7852792954976249038L;

    /**
     * Transient, so it is lost when the exception is serialized.
     */
    private transient JSONObject response;

    public DataException() {
    }

    public DataException(String detailMessage) {
        super(detailMessage);
    }

    public DataException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DataException(Throwable throwable) {
        super(throwable);
    }

    public String getDescription() {
        return describe(this);
    }

    /**
     * Prefers the message, then recurses into the cause; e.g. new DataException(new
     * IOException("timeout")) has the message "java.io.IOException: timeout" and gives
     * "DataException: java.io.IOException: timeout", while null gives "null".
     */
    public static String describe(Throwable t) {
        if(t != null)
        {
            if (t.getMessage() != null) {
                return t.getClass().getSimpleName() + ": " + t.getMessage();
            }
            else if (t.getCause() != null) {
                return t.getClass().getSimpleName() + ": Cause: " + describe(t.getCause());
            }
        }
        return t + "";
    }

    public JSONObject getResponse()
    {
        return response;
    }

    public void setResponse(JSONObject response)
    {
        this.response = response;
    }

    /**
     * True for UnrecoverableException, for any throwable outside the DataException tree and for
     * null; false for every other DataException.
     */
    public static boolean isUnrecoverable(Throwable throwable)
    {
        return throwable instanceof UnrecoverableException ||
                !(throwable instanceof DataException);
    }

}
