package com.nornera.android.core.private_.transfer;

/**
 * Width and height of an ad, in dp.
 */
public class AdSize
{

    public final int width;

    public final int height;

    public AdSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
