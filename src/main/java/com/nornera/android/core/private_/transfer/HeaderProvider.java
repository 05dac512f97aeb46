package com.nornera.android.core.private_.transfer;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers that describe the device, sent with high-priority packets.
 */
public final class HeaderProvider
{

    private HeaderProvider()
    {
    }

    public static Map<String, String> getHeaders()
    {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Device-Model", String.valueOf(Build.MODEL));
        headers.put("X-Os-Version", String.valueOf(Build.VERSION.SDK_INT));
        return headers;
    }
}
