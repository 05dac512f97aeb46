package com.nornera.android.core.private_.transfer;

/**
 * What one performed request measured, failed or not: RequestLogMapper turns it into the
 * request_performed event.
 */
public class NetworkError
{

    String requestLabel;
    String serviceUrl;
    Long requestDuration;
    Integer requestBodySize;
    Integer responseBodySize;
    String requestError;
    String requestErrorMessage;
    Integer statusCode;
    String connectionSubtype;
    String connectionType;
    String contentType;
    Boolean cached;

    public String getRequestLabel()
    {
        return requestLabel;
    }

    public String getServiceUrl()
    {
        return serviceUrl;
    }

    public Long getRequestDuration()
    {
        return requestDuration;
    }

    public Integer getRequestBodySize()
    {
        return requestBodySize;
    }

    public Integer getResponseBodySize()
    {
        return responseBodySize;
    }

    public String getRequestError()
    {
        return requestError;
    }

    public String getRequestErrorMessage()
    {
        return requestErrorMessage;
    }

    public Integer getStatusCode()
    {
        return statusCode;
    }

    public String getConnectionSubtype()
    {
        return connectionSubtype;
    }

    public String getConnectionType()
    {
        return connectionType;
    }

    public String getContentType()
    {
        return contentType;
    }

    public Boolean getCached()
    {
        return cached;
    }
}
