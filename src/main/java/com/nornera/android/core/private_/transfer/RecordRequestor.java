/*
 * Sends a DataPacket through RequestExecutor and relays the raw response bytes to the caller. Each
 * send builds a TypedRequest whose createRequest sets the packet as body, picks headers from the
 * packet's type and flags, and signs the request last when a signer is set and enabled.
 * Per-request stats go to the optional ErrorReporter, and response errors are parsed by the
 * ErrorParser given to the builder.
 */
package com.nornera.android.core.private_.transfer;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.Logger;

import java.util.HashMap;

public class RecordRequestor implements Requestor<byte[]>
{

    private static final String TAG = Logger.createTag(RecordRequestor.class);

    private final RequestSigner signer;

    private final ErrorParser errorParser;

    private final ErrorReporter errorReporter;

    private final SecretProvider secretProvider;

    /**
     * Applied to every request this instance sends; the builder defaults it to true.
     */
    private boolean compress;

    public RecordRequestor(RequestorBuilder builder)
    {
        // Initialized here because createRequest and onRequestPerformed read AppContext.getContext().
        AppContext.init(builder.context);
        errorParser = builder.errorParser;
        errorReporter = builder.errorReporter;
        signer = builder.signer;
        secretProvider = builder.secretProvider;
        compress = builder.compress;
    }

    @Override
    public void send(final DataPacket packet, final RequestSource source, final ResultCallback<byte[]> callback)
    {
        // parseResponse hands back the body bytes unchanged, so callers get exactly what the
        // server returned.
        Request request = new TypedRequest<byte[]>(errorParser)
        {
            @Override
            public Object parseResponse(byte[] response)
            {
                return response;
            }

            @Override
            public HttpRequest createRequest()
            {
                HttpRequest request = new HttpRequest(AppContext.getContext(), source);
                request.setBody(packet.getBytes());

                HashMap<String, String> headers = new HashMap<>();
                // Only record and dump packets are labeled as JSON; packets of other types go out
                // with no Content-Type.
                if (packet.getType() == DataPacket.TYPE_RECORDS ||
                        packet.getType() == DataPacket.TYPE_DUMP)
                {
                    headers.put("Content-Type", "application/json");
                }

                // The flags value is compared exactly, so packets made with DEFAULT_PRIORITY, as
                // JsonProcessor makes them, get no extra headers.
                if (packet.getFlags() == DataPacket.PRIORITY_HIGH)
                {
                    headers.putAll(HeaderProvider.getHeaders());
                }

                request.setHeaders(headers);

                // Runs after body and headers are set, so the signer sees the finished request; a
                // null or disabled signer leaves the request unsigned.
                if (signer != null && signer.isEnabled())
                {
                    signer.sign(request, secretProvider);
                }

                return request;
            }

            @Override
            public void onRequestPerformed(NetworkError stats)
            {

                if (errorReporter != null)
                {
                    errorReporter.onRequestPerformed(AppContext.getContext(), stats);
                }
            }
        };

        request.setCompress(compress);

        // The wrapper lets send be called with a null callback; results are then dropped.
        RequestExecutor.execute(request, new ResultCallback<byte[]>()
        {
            @Override
            public void onSuccess(byte[] bytes)
            {
                if (callback != null)
                {
                    callback.onSuccess(bytes);
                }
            }

            @Override
            public void onError(DataException exception)
            {
                if (callback != null)
                {
                    callback.onError(exception);
                }
            }
        });

    }

    /**
     * Only compress has a non-null default; build checks nothing, so any part left unset reaches
     * the constructor as null.
     */
    public static class RequestorBuilder
    {

        private Context context;

        private ErrorParser errorParser;

        private RequestSigner signer;

        private ErrorReporter errorReporter = null;

        private SecretProvider secretProvider;

        private boolean compress = true;

        public RequestorBuilder setContext(Context context)
        {
            this.context = context;
            return this;
        }

        public RequestorBuilder setErrorParser(ErrorParser errorParser)
        {
            this.errorParser = errorParser;
            return this;
        }

        public RequestorBuilder setSigner(RequestSigner signer)
        {
            this.signer = signer;
            return this;
        }

        public RequestorBuilder setErrorReporter(ErrorReporter errorReporter)
        {
            this.errorReporter = errorReporter;
            return this;
        }

        public RequestorBuilder setSecretProvider(SecretProvider secretProvider)
        {
            this.secretProvider = secretProvider;
            return this;
        }

        public RequestorBuilder setCompress(boolean compress)
        {
            this.compress = compress;
            return this;
        }

        public RecordRequestor build()
        {
            return new RecordRequestor(this);
        }
    }

}
