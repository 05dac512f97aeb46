package com.nornera.android.core.internal;

/**
 * The whole numbers from min to max, both included.
 */
public class ValueRange
{

    private final int min;

    private final int max;

    public ValueRange(int min, int max)
    {
        this.min = min;
        this.max = max;
    }

    public boolean contains(int value)
    {
        return value >= min && value <= max;
    }
}
