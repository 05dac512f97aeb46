/*
 * Unchecked exception carrying only a message, outside the DataException tree.
 */
package com.nornera.android.core.private_.transfer;

public class DataRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 8425068375794108161L;

    public DataRuntimeException(String detailMessage) {
        super(detailMessage);
    }
}
