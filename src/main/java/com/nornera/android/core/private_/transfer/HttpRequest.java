package com.nornera.android.core.private_.transfer;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A POST to a RequestSource: its body and headers, readable and changeable by a RequestSigner.
 */
public class HttpRequest
{

    private final Context context;

    private final RequestSource source;

    private byte[] body = new byte[0];

    private Map<String, String> headers = new HashMap<>();

    public HttpRequest(Context context, RequestSource source)
    {
        this.context = context;
        this.source = source;
    }

    public Context getContext()
    {
        return context;
    }

    public String getUrl()
    {
        return source.getUrl();
    }

    public byte[] getBody()
    {
        return body;
    }

    public void setBody(byte[] body)
    {
        this.body = body;
    }

    public Map<String, String> getHeaders()
    {
        return headers;
    }

    public void setHeaders(Map<String, String> headers)
    {
        this.headers = headers;
    }
}
