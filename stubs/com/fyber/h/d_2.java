package com.fyber.h;

/**
 * Stand-in for Fyber's request callback, under the name the code calls it: a(Intent) when an ad
 * is ready, with the intent that plays it; a(e_2) when the request failed; a(b_2) when no ad is
 * available.
 */
public interface d_2 {
    void a(android.content.Intent intent);

    void a(e_2 error);

    void a(com.fyber.ads.b_2 adFormat);
}
