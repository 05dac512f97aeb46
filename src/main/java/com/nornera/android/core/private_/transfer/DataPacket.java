/*
 * Holds serialized bytes together with a type code and a flags value that RecordRequestor reads to
 * choose the request headers.
 */
package com.nornera.android.core.private_.transfer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DataPacket {

    public static final int TYPE_NONE = 0;

    public static final int TYPE_RECORDS = 1;

    public static final int TYPE_DUMP = 2;

    public static final int TYPE_ERROR = 3;

    /**
     * Both marker annotations are empty and kept only in source, so they never reach the compiled
     * class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PacketTypeDef {}

    /**
     * The flags slot holds one of these priorities; only PRIORITY_HIGH adds the extra headers in
     * RecordRequestor.
     */
    public static final int DEFAULT_PRIORITY = 100;

    public static final int PRIORITY_HIGH = 101;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PacketFlagDef {}

    private byte[] bytes;

    private int type;

    private int flags;

    /**
     * Packets built this way get DEFAULT_PRIORITY.
     */
    public DataPacket (byte[] bytes, int type)
    {
        this(bytes, type, DEFAULT_PRIORITY);
    }

    public DataPacket (byte[] bytes, int type, int flags)
    {
        this.bytes = bytes;
        this.type = type;
        this.flags = flags;
    }

    public int getType()
    {
        return type;
    }

    public int getFlags()
    {
        return flags;
    }

    public byte[] getBytes()
    {
        return bytes;
    }
}
