/*
 * Static helpers for byte arrays: joining two arrays end to end, writing an int as four big-endian
 * bytes through ByteBuffer, and XOR-ing two arrays byte by byte.
 */
package com.nornera.android.core.private_.transfer;

import java.nio.ByteBuffer;

public class ByteUtils
{
    public static byte[] concat(byte[] a, byte[] b)
    {
        int aLen = a.length;
        int bLen = b.length;
        byte[] c = new byte[aLen + bLen];
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);
        return c;
    }

    public static byte[] intToBytes(int value)
    {
        return ByteBuffer.allocate(Integer.BYTES).putInt(value).array();
    }

    public static byte[] xor(byte[] a, byte[] b) {
        // The result is as long as the shorter input, so the extra bytes of the longer array are
        // dropped.
        byte[] result = new byte[Math.min(a.length, b.length)];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (a[i] ^ b[i]);
        }
        return result;
    }
}
