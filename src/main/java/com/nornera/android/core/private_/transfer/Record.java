package com.nornera.android.core.private_.transfer;

import java.io.Serializable;
import java.util.Map;

/**
 * One event to upload: its data map, timestamp and name. Storage gives it an id and a size (the
 * bytes it takes in storage) when it is stored or loaded.
 */
public class Record implements Serializable
{

    private static final long serialVersionUID = 1L;

    private int id;

    private long size;

    private final Long timestamp;

    private final Map<String, Serializable> data;

    private final String name;

    public Record(Long timestamp, Map<String, Serializable> data, String name)
    {
        this.timestamp = timestamp;
        this.data = data;
        this.name = name;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public long getSize()
    {
        return size;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public Long getTimestamp()
    {
        return timestamp;
    }

    public Map<String, Serializable> getData()
    {
        return data;
    }

    public String getName()
    {
        return name;
    }
}
