package com.nornera.android.core.private_.transfer;

/**
 * One storage operation as FileStorage reports it to its listener.
 */
public class StorageStats
{

    public static final int INSERT = 1;
    public static final int TRIM = 2;
    public static final int DUMP = 3;
    public static final int CLEAN = 4;
    public static final int TRIM_ERROR = 5;

    private final String storageName;
    private final int storageVersion;
    private final long sizeBefore;
    private final long sizeAfter;
    private final int entriesBefore;
    private final int entriesAfter;
    private final int operation;

    public StorageStats(String storageName, int storageVersion, long sizeBefore, long sizeAfter,
                        int entriesBefore, int entriesAfter, int operation)
    {
        this.storageName = storageName;
        this.storageVersion = storageVersion;
        this.sizeBefore = sizeBefore;
        this.sizeAfter = sizeAfter;
        this.entriesBefore = entriesBefore;
        this.entriesAfter = entriesAfter;
        this.operation = operation;
    }

    public String getStorageName()
    {
        return storageName;
    }

    public int getStorageVersion()
    {
        return storageVersion;
    }

    public long getSizeBefore()
    {
        return sizeBefore;
    }

    public long getSizeAfter()
    {
        return sizeAfter;
    }

    public int getEntriesBefore()
    {
        return entriesBefore;
    }

    public int getEntriesAfter()
    {
        return entriesAfter;
    }

    public int getOperation()
    {
        return operation;
    }
}
