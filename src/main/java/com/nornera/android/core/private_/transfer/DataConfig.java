/*
 * Settings for one stored, periodically uploaded record collection. It implements
 * DataControllerConfig for its controller and adds storage details. Only the request source,
 * database name, collection name, version, cycle interval, batch size and opt-out lists have
 * setters; every other field is final. equals and hashCode both compare the toString text, so two
 * configs are equal when every printed field matches.
 */
package com.nornera.android.core.private_.transfer;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Storage and upload settings of one collection of records (analytics, critical errors): where
 * it is stored, where and how often it is sent, and which events are left out or sent at once.
 */
public class DataConfig implements DataControllerConfig
{

    /**
     * Final and true with no setter, so isEnabled returns true for every instance.
     */
    private final boolean enabled = true;
    private RequestSource requestSource;
    private final String storageDirectory = "nornera";
    private String databaseName;
    private String collectionName;
    private int databaseVersion;
    /**
     * 512 * 1024 evaluates to 524288.
     */
    private final long maxStorageSize = 512 * 1024;
    /**
     * Final null; getSecret returns null for every instance.
     */
    private final String secret = null;
    private final boolean encryptionEnabled = false;
    private final boolean compressEnabled = true;
    /**
     * Default cycle: 15 * 60 * 1000 = 900000, which is fifteen minutes in milliseconds, the unit
     * CyclicScheduler uses for its interval.
     */
    private long cycleInterval = 15 * 60 * 1000;
    private final boolean batchingEnabled = true;
    /**
     * Default cap of 64 * 1024 = 65536, below the fixed maxBodySize of 256 * 1024 = 262144. Only
     * this cap has a setter.
     */
    private long batchMaxSize = 64 * 1024;
    private final long maxBodySize = 256 * 1024;
    /**
     * Both opt-out lists stay null until set, so their getters return null rather than an empty
     * list.
     */
    private List<String> optOutEvents;
    private List<String> optOutExtendedEvents;
    /**
     * Starts empty, and getPersistedEventTypes hands out this same set, so callers add event names
     * to it directly.
     */
    private final Collection<String> persistedEventTypes = new HashSet<>();

    /**
     * The controller id: the collection name.
     */
    @Override
    public String getId()
    {
        // With no collection name set, the id is null.
        return collectionName;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public RequestSource getRequestSource()
    {
        return requestSource;
    }

    public void setRequestSource(RequestSource requestSource)
    {
        this.requestSource = requestSource;
    }

    public String getStorageDirectory()
    {
        return storageDirectory;
    }

    public String getDatabaseName()
    {
        return databaseName;
    }

    public void setDatabaseName(String databaseName)
    {
        this.databaseName = databaseName;
    }

    public String getCollectionName()
    {
        return collectionName;
    }

    public void setCollectionName(String collectionName)
    {
        this.collectionName = collectionName;
    }

    public int getDatabaseVersion()
    {
        return databaseVersion;
    }

    public void setDatabaseVersion(int databaseVersion)
    {
        this.databaseVersion = databaseVersion;
    }

    public long getMaxStorageSize()
    {
        return maxStorageSize;
    }

    public String getSecret()
    {
        return secret;
    }

    public boolean isEncryptionEnabled()
    {
        return encryptionEnabled;
    }

    public boolean isCompressEnabled()
    {
        return compressEnabled;
    }

    @Override
    public long getCycleInterval()
    {
        return cycleInterval;
    }

    public void setCycleInterval(long cycleInterval)
    {
        this.cycleInterval = cycleInterval;
    }

    @Override
    public boolean isBatchingEnabled()
    {
        return batchingEnabled;
    }

    @Override
    public long getBatchMaxSize()
    {
        return batchMaxSize;
    }

    public void setBatchMaxSize(long batchMaxSize)
    {
        this.batchMaxSize = batchMaxSize;
    }

    @Override
    public long getMaxBodySize()
    {
        return maxBodySize;
    }

    public List<String> getOptOutEvents()
    {
        return optOutEvents;
    }

    public void setOptOutEvents(List<String> optOutEvents)
    {
        this.optOutEvents = optOutEvents;
    }

    public List<String> getOptOutExtendedEvents()
    {
        return optOutExtendedEvents;
    }

    public void setOptOutExtendedEvents(List<String> optOutExtendedEvents)
    {
        this.optOutExtendedEvents = optOutExtendedEvents;
    }

    /**
     * Event names sent at once instead of waiting for the next cycle.
     */
    public Collection<String> getPersistedEventTypes()
    {
        return persistedEventTypes;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof DataConfig))
        {
            return false;
        }
        DataConfig that = (DataConfig) o;
        // String comparison covers every field that toString prints; secret is not among them, so
        // it plays no part in equality.
        return Objects.equals(toString(), that.toString());
    }

    @Override
    public int hashCode()
    {
        // Matches equals because both come from the same string. Since most fields have setters,
        // changing one after the config is put into a hash-based collection changes its hash.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        // Nested values print through their own toString: requestSource and the two lists, and the
        // persisted set in its iteration order.
        return "DataConfig{id=" + getId() + ", enabled=" + enabled + ", requestSource=" + requestSource
                + ", storageDirectory=" + storageDirectory + ", databaseName=" + databaseName
                + ", collectionName=" + collectionName + ", databaseVersion=" + databaseVersion
                + ", maxStorageSize=" + maxStorageSize + ", encryptionEnabled=" + encryptionEnabled
                + ", compressEnabled=" + compressEnabled + ", cycleInterval=" + cycleInterval
                + ", batchingEnabled=" + batchingEnabled + ", batchMaxSize=" + batchMaxSize
                + ", maxBodySize=" + maxBodySize + ", optOutEvents=" + optOutEvents
                + ", optOutExtendedEvents=" + optOutExtendedEvents
                + ", persistedEventTypes=" + persistedEventTypes + "}";
    }
}
