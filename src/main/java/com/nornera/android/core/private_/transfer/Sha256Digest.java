/*
 * Computes a SHA-256 hash over data taken in 64-byte blocks: processBlock compresses each full
 * block into hashState and counts its bytes, and digest pads the final partial block with a 0x80
 * byte, zeros and the total length in bits, compresses the one or two resulting blocks and returns
 * the eight state words as 32 big-endian bytes. reset restores the initial state and the byte
 * count, and the constructor calls it so a new instance starts ready. The schedule and working
 * arrays are reused by every compression, so an instance holds mutable state between calls.
 */
package com.nornera.android.core.private_.transfer;

import java.nio.ByteBuffer;

public class Sha256Digest extends BlockDigest
{
    // bytes
    private static final int BLOCK_SIZE = 64;

    /**
     * One constant is added in each of the 64 compression rounds.
     */
    private static final int ROUND_CONSTANTS[] = {
            0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
            0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
            0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
            0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
            0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
            0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
            0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
            0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
    };

    private static final int INITIAL_HASH[] = {
            0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19
    };

    private final int[] messageSchedule;
    private final int[] hashState;
    private final int[] workingState;

    /**
     * Total bytes hashed so far; padMessage turns it into the bit length written into the last
     * eight bytes of padding.
     */
    private long byteCount;

    public Sha256Digest()
    {
        super(BLOCK_SIZE);
        messageSchedule = new int[64];
        hashState = new int[8];
        workingState = new int[8];
        byteCount = 0;
        reset();
    }

    @Override
    public void reset()
    {
        super.reset();
        System.arraycopy(INITIAL_HASH, 0, hashState, 0, INITIAL_HASH.length);
        byteCount = 0;
    }

    @Override
    protected void processBlock(byte[] currentBlock)
    {
        compress(currentBlock, 0);
        byteCount += BLOCK_SIZE;
    }

    @Override
    protected byte[] digest(byte[] leftoverBytes, int leftoverCount)
    {
        // Counted before padding, because padMessage writes the final length from byteCount.
        byteCount += leftoverCount;
        byte[] padded = padMessage(leftoverBytes, leftoverCount);

        int offset = 0;

        // Padding spills into a second block when 56 or more bytes are left over: 56 + 9 = 65
        // rounds up to 128, so the first 64 bytes are compressed here and the rest below. The
        // extra 64 that processBlock adds to byteCount comes after the length is written, so the
        // output is unaffected.
        if (padded.length > BLOCK_SIZE)
        {
            processBlock(padded);
            offset = BLOCK_SIZE;
        }

        compress(padded, offset);

        // Eight state words of four bytes each give a 32-byte result, written big-endian by
        // ByteBuffer.
        ByteBuffer buffer = ByteBuffer.allocate(hashState.length * Integer.BYTES);

        for (int v : hashState)
        {
            buffer.putInt(v);
        }

        return buffer.array();
    }


    protected void compress(byte[] block, int offset)
    {
        ByteBuffer buffer = ByteBuffer.wrap(block, offset, BLOCK_SIZE);

        // The first 16 schedule words are the block's 64 bytes read as big-endian ints; the
        // remaining 48 are mixed from earlier words.
        for (int i = 0; i < 16; i++)
            messageSchedule[i] = buffer.getInt();

        for (int t = 16; t < messageSchedule.length; t++)
        {
            // int addition wraps, which gives the modulo 2^32 sums every round relies on.
            messageSchedule[t] = smallSigma1(messageSchedule[t - 2]) + messageSchedule[t - 7]
                    + smallSigma0(messageSchedule[t - 15]) + messageSchedule[t - 16];
        }

        System.arraycopy(hashState, 0, workingState, 0, hashState.length);

        for (int t = 0; t < messageSchedule.length; t++)
        {
            int t1 = workingState[7] + bigSigma1(workingState[4]) + choose(workingState[4], workingState[5], workingState[6])
                    + ROUND_CONSTANTS[t] + messageSchedule[t];

            int t2 = bigSigma0(workingState[0]) + majority(workingState[0], workingState[1], workingState[2]);

            // Shifting every working word up one slot drops the last one, so afterwards index 4
            // holds the old index 3 word, which gets t1 added, and index 0 takes t1 + t2.
            System.arraycopy(workingState, 0, workingState, 1, workingState.length - 1);

            workingState[4] = workingState[4] + t1;
            workingState[0] = t1 + t2;
        }

        // Adding the compressed words back into hashState chains this block onto the result of all
        // earlier blocks.
        for (int i = 0; i < hashState.length; i++)
        {
            hashState[i] += workingState[i];
        }
    }

    protected byte[] padMessage(byte[] message, int count)
    {
        int sizeWithoutPadding = count + 1 + 8;
        // Worked sizes: count 20 gives 29, padded to 64; count 55 gives exactly 64 with no zero
        // bytes; count 56 gives 65, padded to 128.
        int amountToPad = (BLOCK_SIZE - sizeWithoutPadding % BLOCK_SIZE) % BLOCK_SIZE;
        int padding = sizeWithoutPadding + amountToPad;
        byte[] padded = new byte[padding];

        System.arraycopy(message, 0, padded, 0, count);

        // append a 1 bit to the end.
        padded[count] = (byte) 0x80;

        long bits = byteCount * 8L;
        // The length goes in the last eight bytes, after the 0x80 marker and amountToPad zero
        // bytes, which the new array already holds.
        ByteBuffer buffer = ByteBuffer.wrap(padded, count + 1 + amountToPad, 8);
        buffer.putLong(bits);

        return padded;
    }

    private static int bigSigma0(int i)
    {
        return Integer.rotateRight(i, 2) ^ Integer.rotateRight(i, 13) ^ Integer.rotateRight(i, 22);
    }

    private static int bigSigma1(int i)
    {
        return Integer.rotateRight(i, 6) ^ Integer.rotateRight(i, 11) ^ Integer.rotateRight(i, 25);
    }

    private static int smallSigma0(int i)
    {
        return Integer.rotateRight(i, 7) ^ Integer.rotateRight(i, 18) ^ (i >>> 3);
    }

    private static int smallSigma1(int i)
    {
        return Integer.rotateRight(i, 17) ^ Integer.rotateRight(i, 19) ^ (i >>> 10);
    }

    /**
     * Each result bit comes from y where x has a 1 and from z where x has a 0.
     */
    private static int choose(int x, int y, int z)
    {
        return (x & y) | (~x & z);
    }

    /**
     * Each result bit is the value held by at least two of the three inputs.
     */
    private static int majority(int x, int y, int z)
    {
        return (x & y) | (x & z) | (y & z);
    }
}
