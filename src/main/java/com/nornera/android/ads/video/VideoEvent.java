package com.nornera.android.ads.video;

import java.util.Locale;

/**
 * The playback events of a video ad; each reads as its lowercase name.
 */
public enum VideoEvent {
    ;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
