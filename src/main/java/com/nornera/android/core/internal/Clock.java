/*
 * Abstracts the current time behind now(), letting callers supply their own source.
 */
package com.nornera.android.core.internal;

public interface Clock
{

    long now();
}
