package com.fyber.ads;

/**
 * Stand-in for Fyber's ad formats.
 */
public enum AdFormat {
    REWARDED_VIDEO
}
