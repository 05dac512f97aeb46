package com.nornera.android.ads;

/**
 * Why a load failed. A refusal from the ad server ("ads.invalid_request", for example) gets the
 * value of the same name.
 */
public enum AdError {
    INTERNAL_ERROR,
    INVALID_SDK_VERSION,
    INVALID_REQUEST,
    NETWORK_ERROR
}
