package com.nornera.android.core.private_.transfer;

/**
 * A request that RequestExecutor runs: it builds its HttpRequest, reads the reply, turns an error
 * reply into an exception and hears the statistics of each attempt through onRequestPerformed.
 */
public abstract class Request
{

    private boolean compress;

    public void setCompress(boolean compress)
    {
        this.compress = compress;
    }

    public boolean isCompress()
    {
        return compress;
    }

    public abstract HttpRequest createRequest();

    public abstract Object parseResponse(byte[] response) throws Exception;

    public abstract DataException parseError(int statusCode, byte[] response);

    public void onRequestPerformed(NetworkError stats)
    {
    }
}
