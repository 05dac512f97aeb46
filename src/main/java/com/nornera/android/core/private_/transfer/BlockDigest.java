package com.nornera.android.core.private_.transfer;

/**
 * A digest fed in fixed-size blocks: update buffers the input and hands each full block to
 * processBlock; digest() hands the leftover bytes to digest(leftover, count) and then resets.
 */
public abstract class BlockDigest
{

    private final byte[] buffer;

    private int count;

    protected BlockDigest(int blockSize)
    {
        buffer = new byte[blockSize];
    }

    public void reset()
    {
        count = 0;
    }

    public void update(byte[] input)
    {
        update(input, 0, input.length);
    }

    public void update(byte[] input, int offset, int length)
    {
        for (int i = offset; i < offset + length; i++)
        {
            buffer[count++] = input[i];
            if (count == buffer.length)
            {
                processBlock(buffer);
                count = 0;
            }
        }
    }

    public byte[] digest()
    {
        byte[] result = digest(buffer, count);
        reset();
        return result;
    }

    public byte[] digest(byte[] input)
    {
        update(input);
        return digest();
    }

    protected abstract void processBlock(byte[] block);

    protected abstract byte[] digest(byte[] leftover, int leftoverCount);
}
