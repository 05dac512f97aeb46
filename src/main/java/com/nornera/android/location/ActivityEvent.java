package com.nornera.android.location;

/**
 * Marks the result of an activity-recognition request.
 */
public interface ActivityEvent extends CallbackResult
{
}
