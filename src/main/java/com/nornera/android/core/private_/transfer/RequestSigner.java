package com.nornera.android.core.private_.transfer;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Signs a request's body with the SecretProvider's secret as HMAC-SHA256 (on Sha256Digest, with
 * ByteUtils' xor and concat for the key pads), sent hex-encoded in the X-Signature header.
 */
public class RequestSigner
{

    public static final String SIGNATURE_HEADER = "X-Signature";

    private static final int BLOCK_SIZE = 64;

    private final boolean enabled;

    public RequestSigner(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void sign(HttpRequest request, SecretProvider secretProvider)
    {
        String secret = secretProvider == null ? null : secretProvider.getSecret();
        if (secret == null)
        {
            return;
        }
        byte[] mac = hmac(secret.getBytes(StandardCharsets.UTF_8), request.getBody());
        StringBuilder hex = new StringBuilder();
        for (byte b : mac)
        {
            hex.append(String.format("%02x", b));
        }
        request.getHeaders().put(SIGNATURE_HEADER, hex.toString());
    }

    static byte[] hmac(byte[] key, byte[] message)
    {
        if (key.length > BLOCK_SIZE)
        {
            key = new Sha256Digest().digest(key);
        }
        key = Arrays.copyOf(key, BLOCK_SIZE);
        byte[] innerPad = new byte[BLOCK_SIZE];
        byte[] outerPad = new byte[BLOCK_SIZE];
        Arrays.fill(innerPad, (byte) 0x36);
        Arrays.fill(outerPad, (byte) 0x5c);
        byte[] inner = new Sha256Digest().digest(ByteUtils.concat(ByteUtils.xor(key, innerPad), message));
        return new Sha256Digest().digest(ByteUtils.concat(ByteUtils.xor(key, outerPad), inner));
    }
}
