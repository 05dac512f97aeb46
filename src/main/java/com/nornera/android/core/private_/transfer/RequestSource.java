package com.nornera.android.core.private_.transfer;

import java.net.URI;

/**
 * An endpoint of the nornera servers. The Java system property "nornera.server" (such as
 * "http://127.0.0.1:8080") points every endpoint at that server, keeping each URL's path; unset,
 * the code's own URL is used.
 */
public class RequestSource
{

    public static final String SERVER_PROPERTY = "nornera.server";

    private final String url;

    private RequestSource(String url)
    {
        this.url = url;
    }

    public static RequestSource fromUrl(String url)
    {
        return new RequestSource(url);
    }

    public RequestSource copy()
    {
        return new RequestSource(url);
    }

    public String getUrl()
    {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty())
        {
            return url;
        }
        String path = URI.create(url).getRawPath();
        return server.replaceAll("/+$", "") + (path == null ? "" : path);
    }
}
