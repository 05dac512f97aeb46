package com.nornera.android.location;

/**
 * The result that a producer hands back to a ComponentCallback.
 */
public interface CallbackResult
{
}
