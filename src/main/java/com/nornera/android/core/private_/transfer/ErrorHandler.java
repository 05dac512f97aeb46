package com.nornera.android.core.private_.transfer;

import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.location.exception.LocationNotFoundException;
import com.nornera.android.location.exception.LocationRequestException;
import com.nornera.android.location.exception.LocationTimeoutException;

/**
 * Handles API error strings parsed by ErrorParser. canHandle gets only the type, the text before
 * the first '.', while handle gets the whole message with everything from '#' on removed. An
 * exception thrown by handle ends the parsing of that response.
 */
public abstract class ErrorHandler {

    /**
     * Checks if it is possible to handle the given error in this {@link ErrorHandler}
     *
     * @param type error event type
     * @return true if the {@link ErrorHandler} can handle the error, false otherwise
     */
    public abstract boolean canHandle(String type);

    public abstract void handle(String message) throws AdvertisementException, LocationNotFoundException, LocationTimeoutException, LocationRequestException;
}
