package com.fyber.requesters;

import com.fyber.ads.AdFormat;

/**
 * Stand-in for Fyber's request callback: onAdAvailable when an ad is ready, with the intent that
 * plays it; onRequestError when the request failed; onAdNotAvailable when no ad is available.
 */
public interface RequestCallback {
    void onAdAvailable(android.content.Intent intent);

    void onRequestError(RequestError error);

    void onAdNotAvailable(AdFormat adFormat);
}
