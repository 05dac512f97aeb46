/*
 * Tests RecordRequestor end to end against local HTTP servers. Error replies must come back
 * through the callback as the exception type a registered error handler picks, and non-JSON
 * replies as ResponseException. A signer must add an HMAC-SHA256 header computed over the exact
 * body bytes. The helper send builds a requestor, posts one fixed records packet and turns the
 * asynchronous callback into a return value through a CompletableFuture. The last test checks the
 * signer's HMAC and SHA-256 helpers against known outputs.
 */
package com.nornera.android.core.private_.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.server.NorneraServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Error replies into typed exceptions and request signing, through RecordRequestor. */
@RunWith(RobolectricTestRunner.class)
public class RecordRequestorTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The body is fixed bytes so the signing test can recompute the HMAC over exactly what was
     * sent.
     */
    private static final byte[] BODY = "{\"records\":[{\"event\":\"x\"}]}".getBytes(StandardCharsets.UTF_8);

    /** Sends BODY through a RecordRequestor with the ads error handler and waits for the outcome. */
    private Object send(RequestSigner signer, String url) throws Exception
    {
        ErrorParser parser = new ErrorParser();
        // With this handler registered, ads error codes map to AdvertisementException; a code it
        // does not claim falls back to a plain DataException, as the first test checks.
        parser.addHandler(AdvertisementException.ERROR_HANDLER);
        RecordRequestor requestor = new RecordRequestor.RequestorBuilder().setContext(context)
                .setErrorParser(parser).setSigner(signer).setSecretProvider(() -> "Jefe").build();
        // Both callbacks complete the same future, so the caller receives either the reply bytes
        // or the error object and tells them apart with instanceof.
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        requestor.send(new DataPacket(BODY, DataPacket.TYPE_RECORDS), RequestSource.fromUrl(url), new ResultCallback<byte[]>()
        {
            @Override
            public void onSuccess(byte[] result)
            {
                outcome.complete(result);
            }

            @Override
            public void onError(DataException error)
            {
                outcome.complete(error);
            }
        });
        // The 10 second bound turns a callback that never fires into a TimeoutException instead of
        // a hang.
        return outcome.get(10, TimeUnit.SECONDS);
    }

    /** A server that answers every request with the given status and body. */
    private static String replying(int status, String body) throws Exception
    {
        System.clearProperty(NorneraServer.SERVER_PROPERTY);
        // Port 0 lets the system pick a free port, which is read back from getAddress() to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body's byte length is passed as the response length, so the reply carries a
            // fixed Content-Length rather than chunked encoding.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ads";
    }

    @Test
    public void errorReplyReachesTheCallerAsTheTypedException() throws Exception
    {
        // The error string carries a suffix after '#'; the exception message is expected to keep
        // only the part before it, "ads.no_fill", while getResponse() keeps the whole reply JSON.
        Object outcome = send(null, replying(400, "{\"errors\":[\"ads.no_fill#1\"]}"));
        assertTrue(outcome instanceof AdvertisementException);
        assertEquals("ads.no_fill", ((AdvertisementException) outcome).getMessage());
        assertEquals("ads.no_fill#1", ((AdvertisementException) outcome).getResponse().getJSONArray("errors").getString(0));

        Object unknown = send(null, replying(400, "{\"errors\":[\"visits.closed#2\"]}"));
        // A code that no handler claims comes back as a DataException whose message is "Request
        // error: " followed by the raw string.
        assertEquals("Request error: visits.closed#2", ((DataException) unknown).getMessage());
    }

    @Test
    public void nonJsonErrorReplyIsAResponseException() throws Exception
    {
        Object outcome = send(null, replying(502, "<html>Bad gateway</html>"));
        assertTrue(outcome instanceof ResponseException);
        // The HTML body cannot be read as JSON, so only the status code is expected in the
        // message.
        assertTrue(((ResponseException) outcome).getMessage().contains("502"));
    }

    @Test
    public void signedRequestCarriesTheHmacOfItsBody() throws Exception
    {
        NorneraServer server = NorneraServer.start();
        try
        {
            // A signed request, then an unsigned one, go to the same path; get(0) and get(1) rely
            // on arrival order, which holds because send waits for each reply before returning.
            send(new RequestSigner(true), "https://sdk-analytics.locsdk.example/location/v2");
            send(new RequestSigner(false), "https://sdk-analytics.locsdk.example/location/v2");
            NorneraServer.Received signed = server.getReceived("/location/v2").get(0);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("Jefe".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two lowercase hex digits, the form in which the header value is
            // compared.
            for (byte b : mac.doFinal(BODY))
            {
                hex.append(String.format("%02x", b));
            }
            assertEquals(hex.toString(), signed.getHeader(RequestSigner.SIGNATURE_HEADER));
            // The unsigned request must carry no signature header at all, so getHeader returns
            // null rather than an empty value.
            assertEquals(null, server.getReceived("/location/v2").get(1).getHeader(RequestSigner.SIGNATURE_HEADER));
        }
        finally
        {
            server.stop();
        }
    }

    @Test
    public void signatureAndDigestOfKnownInputs() throws Exception
    {
        // RFC 4231, test case 2.
        byte[] mac = RequestSigner.hmac("Jefe".getBytes(StandardCharsets.UTF_8),
                "what do ya want for nothing?".getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac)
        {
            hex.append(String.format("%02x", b));
        }
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843", hex.toString());

        // Every length around the one- and two-block paddings, on one reused digest.
        Sha256Digest digest = new Sha256Digest();
        // Lengths 0 to 139 cross 55/56 bytes, where the 9 bytes of padding and length no longer
        // fit one 64-byte block, and 119/120, where three blocks are needed; any state left over
        // from one call would show up as a mismatch on the next.
        for (int length = 0; length < 140; length++)
        {
            byte[] input = new byte[length];
            for (int i = 0; i < length; i++)
            {
                // Multiplying by 7 and casting gives varied bytes that wrap past 127 into negative
                // values, so the input is never all zeros.
                input[i] = (byte) (i * 7);
            }
            // The platform's MessageDigest is the reference result each length is compared
            // against.
            assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(input), digest.digest(input));
        }
    }
}
