package com.nornera.android.ads.exception;

import com.nornera.android.core.private_.transfer.DataException;
import com.nornera.android.core.private_.transfer.ErrorHandler;

/**
 * An error of the ad server, such as "ads.no_fill"; ERROR_HANDLER turns the server's "ads" errors
 * into this exception.
 */
public class AdvertisementException extends DataException
{

    public static final ErrorHandler ERROR_HANDLER = new ErrorHandler()
    {
        @Override
        public boolean canHandle(String type)
        {
            return "ads".equals(type);
        }

        @Override
        public void handle(String message) throws AdvertisementException
        {
            throw new AdvertisementException(message);
        }
    };

    public AdvertisementException(String message)
    {
        super(message);
    }

    /**
     * The error as the server named it, e.g. "ads.no_fill".
     */
    public String getError()
    {
        return getMessage();
    }
}
