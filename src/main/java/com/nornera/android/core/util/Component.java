package com.nornera.android.core.util;

/**
 * Marks a replaceable part of an SDK.
 */
public interface Component
{
}
