/*
 * Turns a failed reply into a DataException. The body is decoded as UTF-8 JSON and handed to the
 * ErrorParser. When there is no parser, or the parser finds nothing, a generic ResponseException
 * carrying the status code is returned instead.
 */
package com.nornera.android.core.private_.transfer;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A request whose error replies are read by an ErrorParser: {"errors":["type.code#detail"]}
 * becomes the exception of the handler registered for the type.
 */
public abstract class TypedRequest<T> extends Request
{

    private final ErrorParser errorParser;

    public TypedRequest(ErrorParser errorParser)
    {
        this.errorParser = errorParser;
    }

    @Override
    public DataException parseError(int statusCode, byte[] response)
    {
        // A null body becomes the empty string. That string is not a JSON object, so it ends in
        // the invalid-response branch below.
        String text = response == null ? "" : new String(response, StandardCharsets.UTF_8);
        try
        {
            // A missing parser and a parser that returns null are treated alike: both fall through
            // to the status-only exception at the end.
            DataException error = errorParser == null ? null : errorParser.parseResponseError(new JSONObject(text));
            if (error != null)
            {
                return error;
            }
        }
        catch (JSONException e)
        {
            // Any JSONException raised in the try lands here, and the raw text is kept in the
            // message. For example, status 500 with body oops gives "Invalid error response (500):
            // oops".
            return new ResponseException("Invalid error response (" + statusCode + "): " + text);
        }
        return new ResponseException("Request failed with status " + statusCode);
    }
}
