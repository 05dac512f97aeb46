package com.nornera.android.core.private_.transfer;

/**
 * A source of profile data handed to BaseProfileCollector; nothing is read from it yet.
 */
public interface ProfileSupplier
{
}
