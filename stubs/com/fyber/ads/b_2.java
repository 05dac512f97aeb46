package com.fyber.ads;

/**
 * Stand-in for Fyber's ad formats, under the name the code calls it.
 */
public enum b_2 {
    REWARDED_VIDEO
}
