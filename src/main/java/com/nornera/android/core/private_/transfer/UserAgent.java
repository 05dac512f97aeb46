package com.nornera.android.core.private_.transfer;

import android.content.Context;
import android.webkit.WebSettings;

public final class UserAgent
{

    private UserAgent()
    {
    }

    /**
     * The WebView's user agent, or the HTTP stack's when no WebView can be asked.
     */
    public static String getUserAgent(Context context)
    {
        try
        {
            return WebSettings.getDefaultUserAgent(context);
        }
        catch (RuntimeException e)
        {
            return System.getProperty("http.agent");
        }
    }
}
