/*
 * Runs one call to the ad server. send builds the JSON body from the params and the profile
 * provider and hands this request to RequestExecutor; createRequest posts the body that send
 * stored, so send must run first. parseResponse turns the reply into the parser's result. Results
 * and errors reach the subclass's onResponse or onFailure on the main thread, except a body that
 * cannot be built, which fails at once.
 */
package com.nornera.android.ads.core;

import android.content.Context;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.ads.private_.AdRequestParams;
import com.nornera.android.ads.profile.ProfileProvider;
import com.nornera.android.core.private_.transfer.DataException;
import com.nornera.android.core.private_.transfer.ErrorParser;
import com.nornera.android.core.private_.transfer.HttpRequest;
import com.nornera.android.core.private_.transfer.RequestExecutor;
import com.nornera.android.core.private_.transfer.RequestSource;
import com.nornera.android.core.private_.transfer.ResultCallback;
import com.nornera.android.core.private_.transfer.Schedulers;
import com.nornera.android.core.private_.transfer.TransientException;
import com.nornera.android.core.private_.transfer.TypedRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One ad request: posts the request body, with its ad unit id, to the ad server, reads the reply
 * with the parser, and answers on the main thread with the result or the {@link AdError}. An
 * error reply of the server, such as "ads.invalid_request", gives the AdError of the same name.
 */
public abstract class AdServerRequest<T> extends TypedRequest<T> {

    private static final RequestSource AD_REQUEST_URL = RequestSource
            .fromUrl("https://ads.adserver.example/api/v3/ad_request");

    private static final ErrorParser errorParser = new ErrorParser();

    static {
        // With this handler registered, server errors of type "ads" arrive as
        // AdvertisementException, the only kind that toAdError maps by name.
        errorParser.addHandler(AdvertisementException.ERROR_HANDLER);
    }

    private final Context context;
    private final AdRequestParams params;
    private final ResponseParser parser;
    /**
     * Set by send and read by createRequest; null until send has built it.
     */
    private byte[] body;

    public AdServerRequest(Context context, AdRequestParams params, ResponseParser parser) {
        super(errorParser);
        this.context = context;
        this.params = params;
        this.parser = parser;
    }

    public abstract void onResponse(T result);

    public abstract void onFailure(AdError error);

    void send(ProfileProvider profileProvider) {
        try {
            JSONObject json = params.buildJson(context, profileProvider);
            // putOpt skips a null value, so with no id the body goes without ad_unit_id.
            json.putOpt("ad_unit_id", params.getAdUnitId());
            body = json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (DataException | JSONException e) {
            // This failure is reported directly on the calling thread, not posted to the main
            // thread like the ones below.
            onFailure(AdError.INTERNAL_ERROR);
            return;
        }
        RequestExecutor.execute(this, new ResultCallback<T>() {
            @Override
            public void onSuccess(final T result) {
                Schedulers.main().execute(new Runnable() {
                    @Override
                    public void run() {
                        onResponse(result);
                    }
                });
            }

            @Override
            public void onError(DataException error) {
                // The error is mapped on the callback's thread before posting, so the runnable
                // only delivers it.
                final AdError adError = toAdError(error);
                Schedulers.main().execute(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(adError);
                    }
                });
            }
        });
    }

    @Override
    public HttpRequest createRequest() {
        HttpRequest request = new HttpRequest(context, AD_REQUEST_URL);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        request.setHeaders(headers);
        request.setBody(body);
        return request;
    }

    @Override
    public Object parseResponse(byte[] response) throws Exception {
        // The reply is decoded as UTF-8 and parsed as one JSON object; a JSONException or the
        // parser's exception is thrown from here.
        return parser.parseResponse(context, new JSONObject(new String(response, StandardCharsets.UTF_8)));
    }

    private static AdError toAdError(DataException error) {
        if (error instanceof AdvertisementException) {
            for (AdError adError : AdError.values()) {
                // The whole message must match: INVALID_REQUEST becomes "ads.invalid_request", and
                // Locale.US keeps the lowercasing the same under any device locale.
                if (("ads." + adError.name().toLowerCase(Locale.US)).equals(((AdvertisementException) error).getError()))
                    return adError;
            }
        }
        // An unmatched error such as "ads.no_fill" becomes INTERNAL_ERROR, unless it is a
        // TransientException, which becomes NETWORK_ERROR.
        return error instanceof TransientException ? AdError.NETWORK_ERROR : AdError.INTERNAL_ERROR;
    }
}
