package com.nornera.android.core.private_.transfer;

import java.nio.ByteBuffer;

public class Sha256Digest extends BlockDigest
{
    // bytes
    private static final int BLOCK_SIZE = 64;

    private static final int ROUND_CONSTANTS[] = {
    };

    private static final int INITIAL_HASH[] = {
    };

    private final int[] messageSchedule;
    private final int[] hashState;
    private final int[] workingState;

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
        byteCount += 64L;
    }

    @Override
    protected byte[] digest(byte[] leftoverBytes, int leftoverCount)
    {
        byteCount += leftoverCount;
        byte[] padded = padMessage(leftoverBytes, leftoverCount);

        int offset = 0;

        if (padded.length > 64)
        {
            processBlock(padded);
            offset = 64;
        }

        compress(padded, offset);

        ByteBuffer buffer = ByteBuffer.allocate(hashState.length * 4);

        for (int v : hashState)
        {
            buffer.putInt(v);
        }

        return buffer.array();
    }


    protected void compress(byte[] m, int offset)
    {
        ByteBuffer buffer = ByteBuffer.wrap(m, offset, 64);

        for (int i = 0; i < 16; i++)
            messageSchedule[i] = buffer.getInt();

        for (int t = 16; t < messageSchedule.length; t++)
        {
            messageSchedule[t] = smallSigma1(messageSchedule[t - 2]) + messageSchedule[t - 7]
                    + smallSigma0(messageSchedule[t - 15]) + messageSchedule[t - 16];
        }

        System.arraycopy(hashState, 0, workingState, 0, hashState.length);

        for (int t = 0; t < messageSchedule.length; t++)
        {
            int t1 = workingState[7] + bigSigma1(workingState[4]) + choose(workingState[4], workingState[5], workingState[6])
                    + ROUND_CONSTANTS[t] + messageSchedule[t];

            int t2 = bigSigma0(workingState[0]) + majority(workingState[0], workingState[1], workingState[2]);

            System.arraycopy(workingState, 0, workingState, 1, workingState.length - 1);

            workingState[4] = workingState[4] + t1;
            workingState[0] = t1 + t2;
        }

        for (int i = 0; i < hashState.length; i++)
        {
            hashState[i] += workingState[i];
        }
    }

    protected byte[] padMessage(byte[] message, int count)
    {
        int sizeWithoutPadding = count + 1 + 8;
        int amountToPad = (BLOCK_SIZE - sizeWithoutPadding % BLOCK_SIZE) % BLOCK_SIZE;
        int padding = sizeWithoutPadding + amountToPad;
        byte[] padded = new byte[padding];

        System.arraycopy(message, 0, padded, 0, count);

        // append a 1 bit to the end.
        padded[count] = (byte) 0x80;

        long bits = byteCount * 8L;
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

    private static int choose(int x, int y, int z)
    {
        return (x & y) | (~x & z);
    }

    private static int majority(int x, int y, int z)
    {
        return (x & y) | (x & z) | (y & z);
    }
}
